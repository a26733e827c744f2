package app.adapter;

import utils.ViewUtils;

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
        adapter.selectedHolder = (KindFilterAdapter.KindViewHolder) adapter.recyclerView.findViewHolderForAdapterPosition(position);
        if (adapter.selectedHolder != null) {
            ViewUtils.setFocus(adapter.selectedHolder.itemView, true, true);
        }
    }
}
