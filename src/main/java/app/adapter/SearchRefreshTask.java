package app.adapter;

public final class SearchRefreshTask implements Runnable {

    public final SearchMovieAdapter adapter;
    public final int position = 0;

    public SearchRefreshTask(SearchMovieAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void run() {
        adapter.focusPosition = position;
        // 393216 == ViewGroup.FOCUS_BLOCK_DESCENDANTS
        if (adapter.itemCount > 0 && adapter.parentView.getDescendantFocusability() != 393216) {
            adapter.focusItem(position);
        }
    }
}
