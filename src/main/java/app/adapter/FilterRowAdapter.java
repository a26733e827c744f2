/*
 * Base of one filter row: subclasses give the text of each position and their own holder, while
 * this class inflates each item at the fixed itemWidth, binds the text, marks the item at
 * selectedPosition and routes clicks, focus and keys through one shared ItemListener.
 * selectedHolder follows whichever holder was last bound as selected or last found by
 * focusScrolled. focusScrolled needs the adapter to be attached, since it reads recyclerView.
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

// one row of the VOD filter pop-up (KindFilterAdapter, YearFilterAdapter): "all" first, then its items; the selected
// item is coloured and kept in selectedHolder
public abstract class FilterRowAdapter<H extends FilterRowAdapter.RowHolder> extends RecyclerView.Adapter {
    public int itemWidth;
    public int count;
    /**
     * Defaults to 0, the first item of the row.
     */
    public int selectedPosition;
    public H selectedHolder;
    public RecyclerView recyclerView;
    public ArrayList<ItemEventListener> listeners = new ArrayList<>();
    public ItemListener itemListener = new ItemListener(listeners);

    public FilterRowAdapter(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    public void addRvItemListener(ItemEventListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    // the text of the item at position
    protected abstract String text(int position);

    protected abstract H newHolder(View itemView);

    // after scrolling the row to position (KindScrollRunnable, YearScrollRunnable): focus that item
    @SuppressWarnings("unchecked")
    public final void focusScrolled(int position) {
        // Called after the row has scrolled, so the holder should be laid out; if it is still null
        // nothing is focused and selectedHolder becomes null. recyclerView must already be set by
        // onAttachedToRecyclerView.
        selectedHolder = (H) recyclerView.findViewHolderForAdapterPosition(position);
        if (selectedHolder != null) {
            ViewUtils.setFocus(selectedHolder.itemView, true, true);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView rv) {
        recyclerView = rv;
    }

    @Override
    public int getItemCount() {
        return count;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.vod_filter_item, parent, false);
        // The width is forced on the layout params so every item of the row has the same width
        // whatever its text.
        v.getLayoutParams().width = itemWidth;
        return newHolder(v);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        H holder = (H) viewHolder;
        holder.textView.setText(text(position));
        // Recycled holders are re-marked on every bind, so only the holder at selectedPosition
        // shows as selected.
        boolean selected = position == selectedPosition;
        if (selected) {
            selectedHolder = holder;
        }
        holder.markSelected(this, selected);
        holder.itemView.setOnClickListener(itemListener);
        holder.itemView.setOnFocusChangeListener(itemListener);
        holder.itemView.setOnKeyListener(itemListener);
    }

    public static class RowHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public RowHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView;
        }

        public final void markSelected(FilterRowAdapter adapter, boolean selected) {
            // The selected state is set as well as the colour, so state-based backgrounds of the
            // item can follow it.
            textView.setSelected(selected);
            textView.setTextColor(selected ? textView.getResources().getColor(R.color.main_kind_text_color) : 0xFFFFFFFF);
        }
    }
}
