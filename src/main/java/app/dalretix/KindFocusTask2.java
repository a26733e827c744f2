package app.dalretix;

// left from the results: focus the selected search kind
public final class KindFocusTask2 implements Runnable {
    public final SearchFragment2.ResultItemListener listener;

    public KindFocusTask2(SearchFragment2.ResultItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // The selected index is read when the task runs, not when it was posted.
        listener.fragment.kindAdapter.focusItem(listener.fragment.kindAdapter.selectedIndex);
    }
}
