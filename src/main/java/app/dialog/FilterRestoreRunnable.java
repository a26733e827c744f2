/*
 * Runs after a filter row becomes the active one and moves focus onto that row's selected item. It
 * first reopens the row's layout to child focus, then looks up the holder at the adapter's
 * selected position. If that item is not bound yet, it scrolls there and posts a follow-up scroll
 * runnable; otherwise it focuses the holder's view directly. A kind adapter takes priority, and
 * the year adapter is used only when no kind adapter was given.
 */
package app.dialog;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.adapter.KindFilterAdapter;
import app.adapter.KindFilterAdapter.KindViewHolder;
import app.adapter.KindScrollRunnable;
import app.adapter.YearFilterAdapter;
import app.adapter.YearFilterAdapter.YearViewHolder;
import app.adapter.YearScrollRunnable;

import utils.ViewUtils;

public final class FilterRestoreRunnable implements Runnable {
    @NonNull
    public final LinearLayout layout;
    @Nullable
    public final KindFilterAdapter kindAdapter;
    @Nullable
    public final YearFilterAdapter yearAdapter;


    public FilterRestoreRunnable(@NonNull LinearLayout layout, @Nullable KindFilterAdapter kindAdapter, @Nullable YearFilterAdapter yearAdapter) {
        this.layout = layout;
        this.kindAdapter = kindAdapter;
        this.yearAdapter = yearAdapter;
    }

    // 恢复控件焦点
    @Override
    public void run() {
        LinearLayout layout = this.layout;
        // Undoes the FOCUS_BLOCK_DESCENDANTS that is set when a row loses focus; without this, no
        // child in the row could take focus.
        layout.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        KindFilterAdapter kindAdapter = this.kindAdapter;
        if (kindAdapter != null) {
            int position = kindAdapter.selectedPosition;
            // Skips a selection that is unset or out of range; for example, -1 or a position equal
            // to count does nothing.
            if (position >= 0 && position < kindAdapter.count) {
                // Returns null when the item is off screen or not yet bound; the cached
                // selectedHolder is overwritten either way.
                kindAdapter.selectedHolder = (KindViewHolder) kindAdapter.recyclerView.findViewHolderForAdapterPosition(position);
                if (kindAdapter.selectedHolder == null) {
                    // Scrolls first so the item gets bound, and posts the follow-up so it runs
                    // after that layout pass, when the holder can be found.
                    kindAdapter.recyclerView.scrollToPosition(position);
                    kindAdapter.recyclerView.post(new KindScrollRunnable(kindAdapter, position));
                } else {
                    ViewUtils.setFocus(kindAdapter.selectedHolder.itemView, true, true);

                }
            }
        } else {
            YearFilterAdapter yearAdapter = this.yearAdapter;
            if (yearAdapter != null) {
                int position = yearAdapter.selectedPosition;
                if (position >= 0 && position < yearAdapter.count) {
                    // Same steps as the kind branch, using the year adapter's own holder type and
                    // scroll runnable.
                    yearAdapter.selectedHolder = (YearViewHolder) yearAdapter.recyclerView.findViewHolderForAdapterPosition(position);
                    if (yearAdapter.selectedHolder == null) {
                        yearAdapter.recyclerView.scrollToPosition(position);
                        yearAdapter.recyclerView.post(new YearScrollRunnable(yearAdapter, position));
                    } else {
                        ViewUtils.setFocus(yearAdapter.selectedHolder.itemView, true, true);
                    }
                }
            }

        }
    }
}
