package app.adapter;

// after an episode page is loaded: bring the episode the focus goes to (focusIndex) into view; the focus itself
// moves there only when the user goes down to the list (EpisodeAdapter.focusItem)
public final class EpisodeFocusRunnable implements Runnable {
    public final EpisodeAdapter adapter;
    public final int focus;

    public EpisodeFocusRunnable(EpisodeAdapter adapter, int focus) {
        this.adapter = adapter;
        this.focus = focus;
    }

    @Override
    public void run() {
        // focusIndex can lie past the end when the loaded page has fewer episodes, and the list
        // may not be attached yet; in both cases nothing is scrolled.
        if (adapter.recyclerView != null && adapter.focusIndex < adapter.itemCount) {
            adapter.recyclerView.scrollToPosition(adapter.focusIndex);
        }
    }
}
