/*
 * Shows the search history strings in records as items, with itemCount set by the caller
 * separately from the list. It is the only adapter here that also routes long presses through its
 * ItemListener; focusItem focuses a laid-out item without scrolling.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dreamvod.cr.peach.R;

import java.util.ArrayList;

import listener.ItemEventListener;
import utils.ViewUtils;

// the search history chips; a long press removes one
public final class RecordAdapter extends RecyclerView.Adapter {
    public RecyclerView recyclerView;
    public ArrayList<String> records = new ArrayList<>();
    /**
     * Must not exceed records.size(), since onBindViewHolder reads records.get(position).
     */
    public int itemCount;
    public ArrayList<ItemEventListener> listeners = new ArrayList<>();
    public ItemListener itemListener = new ItemListener(listeners);

    public void addRvItemListener(ItemEventListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public final void focusItem(int position) {
        // Nothing happens before the adapter is attached or when the item is not laid out; this
        // method does not scroll.
        RecyclerView.ViewHolder holder = recyclerView == null ? null : recyclerView.findViewHolderForAdapterPosition(position);
        if (holder != null) {
            ViewUtils.setFocus(holder.itemView, true, true);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView rv) {
        recyclerView = rv;
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecordHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.search_record_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        RecordHolder holder = (RecordHolder) viewHolder;
        holder.textView.setText(records.get(position));
        holder.itemView.setOnClickListener(itemListener);
        // The ItemListener returns true for long presses, so a long-pressed chip gets no click.
        holder.itemView.setOnLongClickListener(itemListener);
        holder.itemView.setOnFocusChangeListener(itemListener);
        holder.itemView.setOnKeyListener(itemListener);
    }

    public static final class RecordHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public RecordHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView;
        }
    }
}
