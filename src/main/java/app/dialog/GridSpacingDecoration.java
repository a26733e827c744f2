/*
 * Gives every grid item the same gap on its right and bottom edges only, read once from a
 * dimension resource.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dreamvod.cr.peach.R;

// the space between the posters of a grid
public final class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    public final int spacing;

    public GridSpacingDecoration(Context context) {
        // getDimension returns pixels as a float, and the cast truncates, so 12.7 px becomes 12.
        spacing = (int) context.getResources().getDimension(R.dimen.vod_movie_spacing);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.right = spacing;
        outRect.bottom = spacing;
    }
}
