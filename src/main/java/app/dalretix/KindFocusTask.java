package app.dalretix;

// left from the keyboard: focus the selected search kind
public final class KindFocusTask implements Runnable {
    public final SearchFragment2.KeyboardKeyListener listener;

    public KindFocusTask(SearchFragment2.KeyboardKeyListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // The selected index is read when the task runs, not when it was posted.
        listener.fragment.kindAdapter.focusItem(listener.fragment.kindAdapter.selectedIndex);
    }
}
