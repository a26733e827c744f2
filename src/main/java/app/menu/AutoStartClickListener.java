/*
 * Toggles the saved "AutoStart" flag when its view is clicked, then updates the TextView label,
 * shows the same text as a toast and posts message 31 to the MainActivity handler held by the
 * shared MenuState.
 */
package app.menu;

import android.view.View;
import android.widget.TextView;

import com.dreamvod.cr.peach.R;
import com.rendara.utils.Utils;
import com.live.cherrytv.MainActivity;

import model.Prefs;

public final class AutoStartClickListener implements View.OnClickListener {
    public final TextView textView;
    public final MenuState state;

    @Override
    public final void onClick(View v) {
        if (Prefs.getInstance().isAutoStart()) {
            Prefs.getInstance();
            Prefs.editor.putBoolean("AutoStart", false).commit();
        } else {
            Prefs.getInstance();
            Prefs.editor.putBoolean("AutoStart", true).commit();
        }
        // The flag is read back after the commit instead of being taken from the branch, so the
        // label shows the stored value: turn_on when true, turn_off when false.
        String isTurnOn = textView.getContext().getString(Prefs.getInstance().isAutoStart() ? R.string.turn_on : R.string.turn_off);
        String tipZh = textView.getContext().getString(R.string.auto_start, isTurnOn);

        textView.setText(tipZh);
        MainActivity.showToast(tipZh);

        Utils.sendMsg(state.activity.getMhandle(), 31);
    }

    public AutoStartClickListener(final MenuState state, final TextView startTextView) {
        this.state = state;
        textView = startTextView;
    }
}
