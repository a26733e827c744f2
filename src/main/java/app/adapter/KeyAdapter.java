/*
 * Shows keys[i] as one key for each i below itemCount; the caller sets keys and itemCount, then
 * calls refresh to rebind all keys. focusItem moves the focus to a key, scrolling first when the
 * key is not laid out; focusKey, setFocusPosition and selectPosition all just call it. The
 * RecyclerView is passed in the constructor rather than taken on attach.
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

// the on-screen search keyboard: one key per item (full keyboard, or T9 keys of several letters)
public final class KeyAdapter extends RecyclerView.Adapter {
    public RecyclerView recyclerView;
    public String[] keys;
    public boolean isFullKeyboard;
    public int itemCount;
    public int focusPosition;
    public ArrayList<ItemEventListener> listeners = new ArrayList<>();
    public ItemListener itemListener = new ItemListener(listeners);

    public KeyAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void addRvItemListener(ItemEventListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public final void refresh() {
        notifyDataSetChanged();
    }

    // moves the focus to key position (scrolling to it first when it is not laid out)
    public final void focusItem(final int position) {
        // Out-of-range positions are ignored and leave focusPosition unchanged.
        if (position < 0 || position >= itemCount) {
            return;
        }
        // Recorded before the focus is known to land, even when the delayed lookup later finds no
        // holder.
        focusPosition = position;
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            // scrollToPosition only requests the scroll; the posted task runs later on the UI
            // thread and focuses the key only if its holder is found then.
            recyclerView.scrollToPosition(position);
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    RecyclerView.ViewHolder h = recyclerView.findViewHolderForAdapterPosition(position);
                    if (h != null) {
                        ViewUtils.setFocus(h.itemView, true, true);
                    }
                }
            });
            return;
        }
        ViewUtils.setFocus(holder.itemView, true, true);
    }

    public final void focusKey(int position) {
        focusItem(position);
    }

    public final void setFocusPosition(int position) {
        focusItem(position);
    }

    public final void selectPosition(int position) {
        focusItem(position);
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new KeyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.search_key_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        KeyHolder holder = (KeyHolder) viewHolder;
        // keys must hold at least itemCount entries.
        holder.textView.setText(keys[position]);
        holder.itemView.setOnClickListener(itemListener);
        holder.itemView.setOnFocusChangeListener(itemListener);
        holder.itemView.setOnKeyListener(itemListener);
    }

    public static final class KeyHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public KeyHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView;
        }
    }
}
