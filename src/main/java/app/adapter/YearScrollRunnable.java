package app.adapter;

// after scrolling the year row to its selected year: focus that item
public final class YearScrollRunnable implements Runnable {
    public final YearFilterAdapter adapter;
    public final int position;

    public YearScrollRunnable(YearFilterAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void run() {
        // This is posted after the scroll, so the item is laid out when it is looked up.
        adapter.focusScrolled(position);
    }
}
