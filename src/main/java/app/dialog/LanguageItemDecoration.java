/*
 * Puts the same bottom gap below every item of a RecyclerView, so stacked items are evenly spaced;
 * the gap is a pixel dimension resource read once.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dreamvod.cr.peach.R;

public final class LanguageItemDecoration extends RecyclerView.ItemDecoration {
    public int bottomOffset;

    public LanguageItemDecoration(@NonNull Context context) {
        this.bottomOffset = (int)context.getResources().getDimension(R.dimen.language_item_bottom_offset);
    }

    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // After the base call outRect starts at zero, so the gap is exactly bottomOffset and no
        // side gaps are added.
        outRect.bottom += this.bottomOffset;
    }
}
