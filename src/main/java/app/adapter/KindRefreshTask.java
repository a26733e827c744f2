/*
 * Posted by MainKindAdapter.setKinds to reset the kind column's focus to row 0 after the new rows
 * are laid out.
 */
package app.adapter;

import android.view.ViewGroup;

public final class KindRefreshTask implements Runnable {

    public final MainKindAdapter adapter;
    public final int position = 0;

    public KindRefreshTask(MainKindAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void run() {
        if (adapter.itemCount > 0) {
            // If descendant focus is blocked, it only marks as selected the row at the old
            // focusPosition, not row 0.
            if (adapter.parentView.getDescendantFocusability() == ViewGroup.FOCUS_BLOCK_DESCENDANTS) {
                adapter.selectFocusedItem();
            } else {
                adapter.focusItem(position);
            }
        }
        adapter.focusPosition = position;
    }
}
