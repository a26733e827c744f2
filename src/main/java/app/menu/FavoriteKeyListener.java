/*
 * Key listener on the view that leads into the favourites list. The menu key sets menuOpen and
 * posts message 31. D-pad left, when the favourites adapter has items, clears menuOpen, blocks
 * focus in the view's parent group, hands focus to the favourites group and then focuses the
 * adapter's selectedPos. Key-up events are ignored, and it returns false on every path, so the
 * event is never consumed.
 */
package app.menu;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.rendara.utils.MLog;
import com.rendara.utils.Utils;

import ui.adapters.FavoriteAdapter;

public final class FavoriteKeyListener implements View.OnKeyListener {
    public final FavoriteAdapter favAdapter;
    public final ViewGroup group;
    public final MenuState state;
    public final View view;

    @Override
    public final boolean onKey(View v, int kc, KeyEvent event) {
        boolean consumed = false;
        if (event.getAction() == KeyEvent.ACTION_UP) {
            return false;
        }

        if (kc == KeyEvent.KEYCODE_MENU) {
            state.menuOpen = true;
            Utils.sendMsg(state.activity.getMhandle(), 31);
        } else if (kc == KeyEvent.KEYCODE_DPAD_LEFT) {
            if (favAdapter.getItemCount() > 0) {
                // menuOpen is cleared before focus leaves, because MenuFocusListener hides the
                // favourites list on focus loss only while the flag is true. This keeps the list
                // visible while the user moves into it.
                state.menuOpen = false;
                ViewGroup favGroup = (ViewGroup) view.getParent();
                Utils.changeViewFocus(favGroup, false, false);
                favGroup.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

                Utils.changeViewFocus(group, true, false);
                MLog.d("l", "fav sel Index " + favAdapter.selectedPos);

                // Posted so that opening the group to its children and focusing the item run after
                // the current focus change has settled.
                favGroup.post(new Runnable() {
                    @Override
                    public void run() {
                        group.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                        MLog.d("l", "fav sel Index " + favAdapter.selectedPos);
                        favAdapter.focusItem(favAdapter.selectedPos);
                    }
                });
            }
        }

        return consumed;
    }

    public FavoriteKeyListener(final MenuState state, final FavoriteAdapter favAdapter, final View view, final ViewGroup group) {
        this.state = state;
        this.favAdapter = favAdapter;
        this.view = view;
        this.group = group;
    }
}
