/*
 * Shows the names of the VODKind list given to setKinds, with selectedIndex as the chosen kind.
 * When the focus leaves the column, markSelected sets the chosen item view's selected state;
 * resumeFocus clears it and can focus it again. pauseFocus, restoreFocus, setFocusBorderVisible,
 * setFocusFlag and selectPosition are aliases of these or of focusItem. release drops the
 * listeners and the data once the column is no longer shown.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dreamvod.cr.peach.R;
import com.vallarex.VODKind;

import java.util.ArrayList;
import java.util.List;

import listener.ItemEventListener;
import utils.ViewUtils;

// the left kind column of the favourites / history / search screens (VODKind names); the chosen kind stays marked
// while the focus is elsewhere
public final class KindAdapter extends RecyclerView.Adapter {
    public Context context;
    public RecyclerView recyclerView;
    public LayoutInflater inflater;
    public List<VODKind> kinds;
    public int itemCount;
    /**
     * Not checked against the list in setKinds; getSelectedKind returns null for an index out of
     * range, e.g. setKinds of three kinds with 5 gives null.
     */
    public int selectedIndex;
    public KindHolder selectedHolder;
    public ArrayList<ItemEventListener> listeners = new ArrayList<>();
    public ItemListener itemListener = new ItemListener(listeners);

    public KindAdapter(Context context, RecyclerView recyclerView) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.inflater = LayoutInflater.from(context);
    }

    public void addRvItemListener(ItemEventListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public final void setKinds(List<VODKind> list, int selected) {
        kinds = list;
        // A null list counts as zero kinds.
        itemCount = list == null ? 0 : list.size();
        selectedIndex = selected;
        notifyDataSetChanged();
    }

    public final VODKind getSelectedKind() {
        return kinds != null && selectedIndex >= 0 && selectedIndex < itemCount ? kinds.get(selectedIndex) : null;
    }

    // moves the focus to item position (scrolling to it first when it is not laid out)
    public final void focusItem(final int position) {
        // Out-of-range positions, including any position with an empty list, are ignored.
        if (position < 0 || position >= itemCount) {
            return;
        }
        KindHolder holder = (KindHolder) recyclerView.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            // The posted task runs after the scroll request and focuses the kind only if its
            // holder is found by then.
            recyclerView.scrollToPosition(position);
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    KindHolder h = recyclerView == null ? null : (KindHolder) recyclerView.findViewHolderForAdapterPosition(position);
                    if (h != null) {
                        ViewUtils.setFocus(h.itemView, true, true);
                    }
                }
            });
            return;
        }
        ViewUtils.setFocus(holder.itemView, true, true);
    }

    public final void selectPosition(int position) {
        focusItem(position);
    }

    // the focus leaves the list: keep the chosen kind marked
    public final void markSelected() {
        // Nothing is marked when the chosen kind's row is not laid out.
        selectedHolder = (KindHolder) recyclerView.findViewHolderForAdapterPosition(selectedIndex);
        if (selectedHolder != null) {
            selectedHolder.itemView.setSelected(true);
        }
    }

    public final void pauseFocus() {
        markSelected();
    }

    public final void restoreFocus() {
        markSelected();
    }

    // the focus comes back: unmark the chosen kind and, when asked, focus it
    public final void resumeFocus(boolean focus) {
        // Looks the holder up again rather than trusting selectedHolder, since the chosen row may
        // have been rebound since markSelected.
        selectedHolder = (KindHolder) recyclerView.findViewHolderForAdapterPosition(selectedIndex);
        if (selectedHolder != null) {
            selectedHolder.itemView.setSelected(false);
            if (focus) {
                ViewUtils.setFocus(selectedHolder.itemView, true, true);
            }
        }
    }

    public final void setFocusBorderVisible(boolean focus) {
        resumeFocus(focus);
    }

    public final void setFocusFlag(boolean focus) {
        resumeFocus(focus);
    }

    public final void release() {
        // Clears the adapter's list and cuts the ItemListener's link to it, so a listener added
        // after release is never called.
        listeners.clear();
        itemListener.listeners = null;
        selectedHolder = null;
        // Call only when the column is no longer shown: onBindViewHolder reads kinds, which is
        // null after this.
        kinds = null;
    }

    public final void clearReferences() {
        release();
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new KindHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.main_kind_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        KindHolder holder = (KindHolder) viewHolder;
        holder.textView.setText(kinds.get(position).getName());
        holder.itemView.setOnClickListener(itemListener);
        holder.itemView.setOnFocusChangeListener(itemListener);
        holder.itemView.setOnKeyListener(itemListener);
    }

    public static final class KindHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public KindHolder(View itemView) {
            super(itemView);
            // Unlike the other holders, the text is a child view found inside the item layout.
            textView = (TextView) itemView.findViewById(R.id.main_kind_text_item);
        }
    }
}
