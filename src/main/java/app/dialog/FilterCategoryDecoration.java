/*
 * Gives every item in a filter row the same right-hand gap, read once in pixels from a dimension
 * resource.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dreamvod.cr.peach.R;

public final class FilterCategoryDecoration extends RecyclerView.ItemDecoration {
    public int rightOffset;

    public FilterCategoryDecoration(Context context) {
        rightOffset = (int) context.getResources().getDimension(R.dimen.filter_category_item_right_offset);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // The base call resets outRect to zero, so the gap equals rightOffset, which is truncated
        // from the resource's float; 10.6 becomes 10.
        outRect.right += rightOffset;
    }
}
