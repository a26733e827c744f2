/*
 * Runnable that asks one view holder's item view for focus when it runs; the holder must not be
 * null at construction, or run throws NullPointerException.
 */
package app.adapter;

import androidx.recyclerview.widget.RecyclerView;

public final class ItemFocusRunnable implements Runnable {
    public final RecyclerView.ViewHolder holder;
    public ItemFocusRunnable(final RecyclerView.ViewHolder holder) {
        super();
        this.holder = holder;
    }

    @Override
    public final void run() {
        holder.itemView.requestFocus();
    }
}
