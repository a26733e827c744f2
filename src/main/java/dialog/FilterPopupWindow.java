package dialog;

import android.widget.PopupWindow;

import app.dalretix.MainFragment;
import app.dialog.VodFilterPopup;

// the filter pop-up of the main screen: the VOD filter rows, fed through the fragment's handler (msg 23)
public class FilterPopupWindow {
    public PopupWindow popupWindow;

    public FilterPopupWindow(MainFragment fragment) {
        // The helper is stored on the fragment first, so the fragment and this wrapper share the
        // same popup window.
        fragment.filterPopupHelper = new VodFilterPopup(fragment, fragment.handler);
        popupWindow = fragment.filterPopupHelper.popupWindow;
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}
