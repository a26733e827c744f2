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
                Utils.changeViewFocus(activity.menuLayoutBinding.defaultFocusView, true, true);
                break;
            case 1:
                MainActivity.refreshListFocus(activity);
                break;
            default:
                MainActivity.highlightSelectedKind(activity);
                break;
        }
    }
}
