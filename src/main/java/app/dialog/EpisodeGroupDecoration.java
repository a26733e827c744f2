/*
 * Adds a fixed right-hand gap after every item of a RecyclerView; the gap size comes from a
 * dimension resource that is read once, when the decoration is built.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dreamvod.cr.peach.R;

public final class EpisodeGroupDecoration extends RecyclerView.ItemDecoration {
    public int rightOffset;

    public EpisodeGroupDecoration(@NonNull Context context) {
        // getDimension returns pixels as a float, and the cast truncates it, so 12.75 becomes 12.
        this.rightOffset = (int)context.getResources().getDimension(R.dimen.juji_category_right_offset);
    }
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // The base call sets outRect to zero, so the item's right gap is exactly rightOffset, the
        // last item included.
        outRect.right += this.rightOffset;
    }
}
