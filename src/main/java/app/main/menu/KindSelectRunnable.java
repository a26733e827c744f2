/*
 * When run while the menu popup is still showing, loads the channels of the kind at index into the
 * favourites adapter and then hands focus on by posting a MenuFocusRunnable. Focus is blocked on
 * the list while its data changes. An empty result posts type 3, which focuses the menu's fav
 * entry. Otherwise the list is re-enabled and type 4 focuses the selected item, or the first one.
 */
package app.main.menu;

import android.view.ViewGroup;

import com.rendara.utils.Utils;
import com.live.cherrytv.MainActivity;

import java.util.ArrayList;

import channel.ChalItem;
import utils.AppMain;

public final class KindSelectRunnable implements Runnable{
    public final MainActivity.FavTask owner;
    public final int index;

    public KindSelectRunnable(MainActivity.FavTask owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void run() {
        // Skips all work if the popup was dismissed between posting and running.
        if (owner.activity.menuWindow.isShowing() == false)
            return;

        Utils.changeViewFocus(owner.activity.menuLayoutBinding.menuFavList, false, false);
        owner.activity.menuLayoutBinding.menuFavList.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        // Looked up by the name of the kind at position index in kindKeys.
        ArrayList<ChalItem> channels = AppMain.kindVals.get(AppMain.kindKeys.get(index).name);
        MainActivity.getFavAdapter(owner.activity).setChannels(channels, 0);

        if (MainActivity.getFavAdapter(owner.activity).getItemCount() == 0) {
            if (owner.activity.menuLayoutBinding.menuLayout.isShown()) {
                // If the menu layout is not shown, nothing is posted and focus stays blocked.
                owner.activity.menuLayoutBinding.menuFavList.post(new MenuFocusRunnable(owner, 3));
            }
        } else {
            Utils.changeViewFocus(owner.activity.menuLayoutBinding.menuFavList, true, false);
            owner.activity.menuLayoutBinding.menuFavList.post(new MenuFocusRunnable(owner, 4));
        }
    }
}
