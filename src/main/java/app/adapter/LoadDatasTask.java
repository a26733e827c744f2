/*
 * Brings the movie grid's focusPosition back into range and focuses that item, unless the grid is
 * empty or its parent blocks descendant focus.
 */
package app.adapter;

import android.view.ViewGroup;

import com.rendara.utils.MLog;

public final class LoadDatasTask implements Runnable {

    public final MainMovieAdapter adapter;

    public LoadDatasTask(MainMovieAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void run() {
        MLog.d("u", "loadDatas " + adapter.focusPosition);
        // Example: with itemCount 5, -1 becomes initialPosition 0 and 7 becomes 4; with itemCount
        // 0, 3 becomes -1.
        if (adapter.focusPosition < 0) {
            adapter.focusPosition =  MainMovieAdapter.initialPosition;
        } else if (adapter.focusPosition >= adapter.itemCount) {
            adapter.focusPosition = adapter.itemCount - 1;
        }
        if (adapter.itemCount > 0 && adapter.parentView.getDescendantFocusability() != ViewGroup.FOCUS_BLOCK_DESCENDANTS) {
            adapter.focusItem(adapter.focusPosition);
        }
    }
}
