/*
 * Runs one MainActivity focus action when posted, chosen by type: 0 focuses the menu's fav entry,
 * 1 restores list focus, and any other value highlights the selected kind.
 */
package app.main.menu;

import com.rendara.utils.Utils;
import com.live.cherrytv.MainActivity;

public final class MenuTaskRunnable implements Runnable{
    public final int type;
    public final MainActivity activity;

    public MenuTaskRunnable(MainActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (type) {
            case 0:
                Utils.changeViewFocus(activity.menuLayoutBinding.menuFav, true, true);
                break;
            case 1:
                MainActivity.restoreListFocus(activity);
                break;
            default:
                MainActivity.highlightSelKind(activity);
                break;
        }
    }
}
