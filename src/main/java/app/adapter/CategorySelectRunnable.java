/*
 * Posted job that resets the category list selection to the first row, since position is fixed at
 * 0. When the list has rows and its parent blocks descendant focus, it only recolours that row.
 * Otherwise it moves focus there through selectPosition.
 */
package app.adapter;

import android.view.ViewGroup;

public final class CategorySelectRunnable implements Runnable {
    public final CategoryListAdapter adapter;
    public final int position = 0;
    public CategorySelectRunnable(final CategoryListAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public final void run() {
        // selectedIndex is reset even when the list is empty, so a later markSelectedText or
        // restoreFocus targets row 0.
        adapter.selectedIndex = position;
        if (adapter.itemCount > 0) {
            if (adapter.parent.getDescendantFocusability() == ViewGroup.FOCUS_BLOCK_DESCENDANTS) {
                adapter.markSelectedText();
            } else {
                adapter.selectPosition(position);
            }
        }
    }
}
