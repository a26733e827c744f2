/*
 * Closes the MainActivity menu on every touch event, whatever its action.
 */
package app.main.menu;

import android.view.MotionEvent;
import android.view.View;

import com.live.cherrytv.MainActivity;

public final class MenuTouchListener implements View.OnTouchListener{
    public final MainActivity activity;

    public MenuTouchListener(MainActivity activity) { this.activity = activity; }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        MainActivity.closeMenu(activity);
        // Returning true consumes the event, so the view does no further handling of it.
        return true;
    }
}
