/*
 * Posted by SearchMovieAdapter.setMovies to move focus to the first cell once the new cells are
 * laid out.
 */
package app.adapter;

import android.view.ViewGroup;

public final class SearchRefreshTask implements Runnable {

    public final SearchMovieAdapter adapter;
    public final int position = 0;

    public SearchRefreshTask(SearchMovieAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void run() {
        // Stored as 0 even when no cell can take focus.
        adapter.focusPosition = position;
        if (adapter.itemCount > 0 && adapter.parentView.getDescendantFocusability() != ViewGroup.FOCUS_BLOCK_DESCENDANTS) {
            adapter.focusItem(position);
        }
    }
}
