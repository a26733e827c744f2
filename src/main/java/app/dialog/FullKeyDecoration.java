/*
 * Spaces the keys of a keyboard grid in a RecyclerView. It picks one of two right/bottom gap
 * pairs, both read from dimension resources: one pair for the full keyboard layout and one for the
 * T9 layout. The public isFullKeyboard flag decides which pair is used.
 */
package app.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dreamvod.cr.peach.R;

public final class FullKeyDecoration extends RecyclerView.ItemDecoration {
    // 是否为全键盘布局，否则为T9布局
    public boolean isFullKeyboard;
    /**
     * All four values are in pixels and are truncated from the resources' float values when the
     * decoration is built.
     */
    public int fullRightOffset, fullBottomOffset, t9RightOffset, t9BottomOffset;

    public FullKeyDecoration(Context context) {
        Resources resources = context.getResources();
        fullRightOffset = (int) resources.getDimension(R.dimen.full_key_left_offset_full);
        fullBottomOffset = (int) resources.getDimension(R.dimen.full_key_bottom_offset_full);
        t9RightOffset = (int) resources.getDimension(R.dimen.full_key_left_offset_t9);
        t9BottomOffset = (int) resources.getDimension(R.dimen.full_key_bottom_offset_t9);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // The flag is read for each item during layout, so after changing it the RecyclerView has
        // to lay out its items again before the new gaps show.
        if (isFullKeyboard) {
            outRect.right += fullRightOffset;
            outRect.bottom += fullBottomOffset;
        } else {
            outRect.right += t9RightOffset;
            outRect.bottom += t9BottomOffset;
        }
    }
}
