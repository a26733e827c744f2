/*
 * Spaces RecyclerView items with a right gap and a bottom gap. Both sizes are read in pixels from
 * dimension resources when the decoration is built, then reused for every item.
 */
package app.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dreamvod.cr.peach.R;

public final class EpisodeItemDecoration extends RecyclerView.ItemDecoration {
    public int rightOffset, bottomOffset;

    public EpisodeItemDecoration(@NonNull Context context) {
        Resources resources = context.getResources();
        // The cast truncates fractional pixel sizes, so 8.5 becomes 8.
        this.rightOffset = (int)resources.getDimension(R.dimen.juji_item_right_offset);
        this.bottomOffset = (int)resources.getDimension(R.dimen.juji_item_bottom_offset);
    }
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The default implementation clears outRect to zero, so each item gets exactly rightOffset
        // to its right and bottomOffset below it.
        super.getItemOffsets(outRect, view, parent, state);
        outRect.right += this.rightOffset;
        outRect.bottom += this.bottomOffset;
    }
}
