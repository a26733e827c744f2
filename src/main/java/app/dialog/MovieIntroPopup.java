/*
 * Builds, but does not show, a full-screen popup that displays a block of text; the caller is the
 * one that shows the popup. When the popup closes, PopupDismissListener drops both references held
 * here and returns focus to the anchor view. After that, popup and introView are null.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dreamvod.cr.peach.R;

public final class MovieIntroPopup {
    public View introView;
    public PopupWindow popup;

    // 构造函数，初始化弹出窗口
    public MovieIntroPopup(@NonNull Context context, @Nullable View anchorView, @NonNull String text) {
        introView = LayoutInflater.from(context).inflate(R.layout.movies_details_intro_layout, null);
        ((TextView) introView.findViewById(R.id.movies_details_intro_text_v)).setText(text);
        popup = new PopupWindow(introView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Outside touches close the popup, and because it is focusable, key events such as back go
        // to the popup and not to the screen behind it.
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        popup.setTouchable(true);
        // A bitmap drawable with no bitmap draws nothing but gives the window a non-null
        // background, which older platform versions of PopupWindow need before outside touches and
        // back can dismiss it.
        popup.setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null));
        popup.setOnDismissListener(new PopupDismissListener(this, anchorView));
    }
}
