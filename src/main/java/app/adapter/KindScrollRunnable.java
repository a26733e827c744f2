package app.adapter;

// after scrolling a filter row to its selected kind: focus that item
public final class KindScrollRunnable implements Runnable {
    public final KindFilterAdapter adapter;
    public final int position;

    public KindScrollRunnable(KindFilterAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void run() {
        // This is posted after the scroll, so the item is laid out when it is looked up.
        adapter.focusScrolled(position);
    }
}
