package app.adapter;

public final class KindRefreshTask implements Runnable {

    public final MainKindAdapter adapter;
    public final int position = 0;

    public KindRefreshTask(MainKindAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void run() {
        if (adapter.itemCount > 0) {
            // 393216 == ViewGroup.FOCUS_BLOCK_DESCENDANTS
            if (adapter.parentView.getDescendantFocusability() == 393216) {
                adapter.selectFocusedItem();
            } else {
                adapter.focusItem(position);
            }
        }
        adapter.focusPosition = position;
    }
}
