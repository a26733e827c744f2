/*
 * Cleans up a MovieIntroPopup when its window closes. It dismisses the window if it is still
 * referenced, drops the popup's window and view references, and gives focus back to the view that
 * opened the popup, if there was one.
 */
package app.dialog;

import android.view.View;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import utils.ViewUtils;

public final class PopupDismissListener implements PopupWindow.OnDismissListener {
    @NonNull
    public final MovieIntroPopup owner;
    @Nullable
    public final View anchorView;

    public PopupDismissListener(@NonNull MovieIntroPopup owner, @Nullable View anchorView) {
        this.owner = owner;
        this.anchorView = anchorView;
    }

    // 释放资源
    @Override
    public void onDismiss() {
        if (owner.popup != null) {
            owner.popup.dismiss();
        }
        // Both references are cleared even when popup was already null.
        owner.popup = null;
        owner.introView = null;
        if (anchorView != null) {
            // Puts focus back on the anchor, so D-pad navigation resumes from where the popup was
            // opened.
            ViewUtils.setFocus(anchorView, true, true);
        }
    }
}
