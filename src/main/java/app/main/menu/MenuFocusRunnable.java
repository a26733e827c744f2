/*
 * Performs one deferred UI step for a MainActivity.FavTask, chosen by type. Types 0 and 1 toast
 * the task's channel being added to or removed from favourites. Type 2 reloads the channel list
 * for the selected kind. The remaining types move focus inside the menu or the list panels. Type 2
 * chains on by posting type 5 or 6, and KindSelectRunnable posts 3 or 4. Each focusing step first
 * lifts the descendant-focus block on its container, then focuses an adapter item.
 */
package app.main.menu;

import android.view.ViewGroup;

import com.dreamvod.cr.peach.R;
import com.rendara.utils.Utils;
import com.live.cherrytv.MainActivity;

import java.util.ArrayList;

import channel.ChalItem;
import utils.AppMain;

public final class MenuFocusRunnable implements Runnable{
    public final int type;
    public final MainActivity.FavTask owner;

    public MenuFocusRunnable(MainActivity.FavTask owner, int type) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public void run() {
        switch (type) {
            case 0:
                // The message text is built by AppMain.toSer from the channel name and the fav_add
                // string.
                MainActivity.showToast(AppMain.toSer(owner.chal.name, AppMain.res().getString(R.string.fav_add)));
                break;
            case 1:
                MainActivity.showToast(AppMain.toSer(owner.chal.name, AppMain.res().getString(R.string.fav_del)));
                break;
            case 2:
                // Does nothing if the list was hidden before this task ran.
                if (MainActivity.isListHidden(owner.activity))
                    return;
                Utils.changeViewFocus(MainActivity.getListLayoutBinding(owner.activity).chalLayout, false, false);
                // While blocked, no child of the channel container can take focus during the
                // refill; case 6 lifts the block.
                MainActivity.getListLayoutBinding(owner.activity).chalLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                ArrayList<ChalItem> channels = AppMain.kindVals.get(AppMain.kindKeys.get(AppMain.selKindIndex).name);
                MainActivity.getChalAdapter(owner.activity).setChannels(channels, 0);
                // Decides by AppMain.chalNum rather than the adapter count. When it is zero, focus
                // goes back to the kind list only if that list is shown. Otherwise nothing is
                // posted.
                if (AppMain.chalNum == 0) {
                    if (MainActivity.getListLayoutBinding(owner.activity).kindLayout.isShown()) {
                        MainActivity.getListLayoutBinding(owner.activity).kindLayout.post(new MenuFocusRunnable(owner, 5));
                    }
                } else {
                    Utils.changeViewFocus(MainActivity.getListLayoutBinding(owner.activity).chalLayout, true, false);
                    MainActivity.getListLayoutBinding(owner.activity).chalLayout.post(new MenuFocusRunnable(owner, 6));
                }
                break;
            case 3:
                Utils.changeViewFocus(owner.activity.menuLayoutBinding.menuLayout, true, false);
                owner.activity.menuLayoutBinding.menuLayout.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                Utils.changeViewFocus(owner.activity.menuLayoutBinding.menuFav, true, true);
                break;
            case 4:
                owner.activity.menuLayoutBinding.menuFavList.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                // A negative selectedPos, meaning none selected, falls back to 0. For example, -1
                // gives 0 and 3 gives 3.
                MainActivity.getFavAdapter(owner.activity).focusItem(MainActivity.getFavAdapter(owner.activity).selectedPos >= 0 ? MainActivity.getFavAdapter(owner.activity).selectedPos : 0);
                break;
            case 5:
                Utils.changeViewFocus(MainActivity.getListLayoutBinding(owner.activity).kindLayout, true, false);
                MainActivity.getListLayoutBinding(owner.activity).kindLayout.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                MainActivity.getKindAdapter(owner.activity).focusItem(AppMain.selKindIndex);
                break;
            // Reached by type 6, as posted from case 2, and by any other unmatched value.
            default:
                MainActivity.getListLayoutBinding(owner.activity).chalLayout.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                MainActivity.getChalAdapter(owner.activity).focusItem(MainActivity.getChalAdapter(owner.activity).selectedPos >= 0 ? MainActivity.getChalAdapter(owner.activity).selectedPos : 0);
                break;
        }
    }
}
