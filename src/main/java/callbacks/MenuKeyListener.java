/*
 * Handles key presses on the home screen's menu dialog, acting on key-down only. Matched keys
 * close the dialog before any other action, and unmatched keys or views fall through to default
 * handling.
 */
package callbacks;

import android.view.KeyEvent;
import android.view.View;

import app.dalretix.FavOrHistoryFragment;

import com.dreamvod.cr.peach.R;
import com.zalvetor.MainActivity;

// Keys in the home screen's menu: MENU closes it, OK on favourites/history opens that list, on the settings entry the settings.
public final class MenuKeyListener implements View.OnKeyListener {
    public final MainActivity activity;

    public MenuKeyListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // Key-up events are not handled, so each action fires on the down event alone.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                MainActivity.getMenuDialog(activity).dismiss();
                return true;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                if (v.getId() == R.id.fav_img || v.getId() == R.id.his_img) {
                    MainActivity.getMenuDialog(activity).dismiss();
                    // The same view id picks the title: the favourites icon gives the fav_jl
                    // string and the history icon gives the history_jl string.
                    activity.changeFragment(new FavOrHistoryFragment(activity.getString(v.getId() == R.id.fav_img ? R.string.fav_jl : R.string.history_jl)));
                    return true;
                }
                if (v.getId() == R.id.menu_set_v) {
                    MainActivity.getMenuDialog(activity).dismiss();
                    activity.showSetDialog();
                    return true;
                }
                // OK on any other menu view is left to the default handling.
                return false;
            default:
                return false;
        }
    }
}
