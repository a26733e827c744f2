package app.adapter;

import utils.ViewUtils;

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
        adapter.selectedHolder = (YearFilterAdapter.YearViewHolder) adapter.recyclerView.findViewHolderForAdapterPosition(position);
        if (adapter.selectedHolder != null) {
            ViewUtils.setFocus(adapter.selectedHolder.itemView, true, true);
        }
    }
}
