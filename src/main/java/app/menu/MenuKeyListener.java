/*
 * Posts message 31 on key-down of the menu key and ignores key-up. The per-instance kind picks a
 * switch branch, but both branches run the same steps. It always returns false, so the event is
 * not consumed.
 */
package app.menu;

import android.view.KeyEvent;
import android.view.View;

import com.rendara.utils.Utils;

public final class MenuKeyListener implements View.OnKeyListener {
    public final MenuState state;
    /**
     * Kind 0 and any other value give the same behaviour.
     */
    public final int kind;

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        switch (kind) {
            case 0x0000: {
                if (event.getAction() != KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_MENU) {
                        Utils.sendMsg(state.activity.getMhandle(), 31);
                    }
                }
                break;
            }
            default: {
                if (event.getAction() != KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_MENU) {
                        Utils.sendMsg(state.activity.getMhandle(), 31);
                    }
                }
            }
        }
        return false;
    }

    public MenuKeyListener(MenuState state, int kind) {
        this.kind = kind;
        this.state = state;
    }
}
