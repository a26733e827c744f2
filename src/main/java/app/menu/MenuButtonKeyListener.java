/*
 * On key-down of the menu key, posts message 31 to the MainActivity handler. Key-up is ignored,
 * and false is returned on every path, so other handlers still receive the event.
 */
package app.menu;

import android.view.KeyEvent;
import android.view.View;

import com.rendara.utils.Utils;

public final class MenuButtonKeyListener implements View.OnKeyListener {
    public final MenuState state;

    @Override
    public final boolean onKey(View v, int kc, KeyEvent keyEvent) {
        boolean consumed = false;
        if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
            return false;
        }
        if (kc == KeyEvent.KEYCODE_MENU) {
            Utils.sendMsg(state.activity.getMhandle(), 31);
        }
        return consumed;
    }

    public MenuButtonKeyListener(MenuState state) {
        this.state = state;
    }
}
