/*
 * Runs one MainActivity cleanup when a popup is dismissed, chosen by type: 0 calls
 * sendHideListNow, 1 calls closeFavMenu, and any other value calls closeMenu.
 */
package app.main.menu;

import android.widget.PopupWindow;

import com.live.cherrytv.MainActivity;

public final class MenuDismissListener implements PopupWindow.OnDismissListener{
    public final int type;
    public final MainActivity activity;

    public MenuDismissListener(MainActivity activity,int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        switch (type) {
            case 0:
                MainActivity.sendHideListNow(activity);
                break;
            case 1:
                MainActivity.closeFavMenu(activity);
                break;
            // Covers every value other than 0 and 1, negatives included.
            default:
                MainActivity.closeMenu(activity);
                break;
        }
    }
}
