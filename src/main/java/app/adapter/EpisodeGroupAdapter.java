/*
 * Feeds a list of group titles given to loadKinds, one TextView per title, and tracks two indexes:
 * selectedGroup, whose title is drawn in selectedColor, and selectedKind, which selectKind scrolls
 * to or focuses. recyclerView is only set once the adapter is attached, so setSelection and
 * selectKind change no views before that. Clicks, focus and keys of every item go through one
 * shared ItemListener to the listeners added with addRvItemListener.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dreamvod.cr.peach.R;

import java.util.ArrayList;
import java.util.List;

import listener.ItemEventListener;
import utils.ViewUtils;

// the episode groups of the detail page ("1-40", "41-80"...): selectedGroup holds the playing episode and is coloured,
// selectedKind is the group whose episodes are listed
public final class EpisodeGroupAdapter extends RecyclerView.Adapter {
    public Context context;
    public RecyclerView recyclerView;
    public List<String> titles;
    public ArrayList items;
    public int kindCount;
    /**
     * -1 means none: no position matches it, so nothing is focused by selectKind.
     */
    public int selectedKind = -1;
    /**
     * -1 means none, so onBindViewHolder colours no title white-only rows stay white.
     */
    public int selectedGroup = -1;
    /**
     * The holder last coloured as selected, set both by setSelection and by onBindViewHolder when
     * the selected row is bound.
     */
    public GroupHolder selectionCallback;
    public int selectedColor;
    public ArrayList<ItemEventListener> listeners = new ArrayList<>();
    public ItemListener itemListener = new ItemListener(listeners);

    public EpisodeGroupAdapter(Context context) {
        this.context = context;
        // The colour is read once here and reused for every bind.
        this.selectedColor = context.getResources().getColor(R.color.main_kind_text_color);
    }

    public void addRvItemListener(ItemEventListener listener) {
        // Null and duplicate listeners are skipped, so each listener is called once per event.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void delRvItemListener(ItemEventListener listener) {
        listeners.remove(listener);
    }

    public final void loadKinds(List<String> list) {
        titles = list;
        // A null list counts as zero groups, so onBindViewHolder never reads titles then.
        kindCount = list == null ? 0 : list.size();
        notifyDataSetChanged();
    }

    // the group of the playing episode
    public final void setSelection(int group) {
        selectedGroup = group;
        // findViewHolderForAdapterPosition gives null when the group's row is not laid out; that
        // row is then coloured later by onBindViewHolder, which compares against selectedGroup.
        selectionCallback = recyclerView == null || group < 0 ? null : (GroupHolder) recyclerView.findViewHolderForAdapterPosition(group);
        if (selectionCallback != null) {
            selectionCallback.onSelect(this, true);
        }
    }

    // the group whose episodes are listed; focuses it (-1: none)
    public final void selectKind(int group) {
        selectedKind = group;
        if (group >= 0 && recyclerView != null) {
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(group);
            // A row that is not laid out is only scrolled to here; the focus is not moved in this
            // call.
            if (holder == null) {
                recyclerView.scrollToPosition(group);
            } else {
                ViewUtils.setFocus(holder.itemView, true, true);
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView rv) {
        recyclerView = rv;
    }

    @Override
    public int getItemCount() {
        return kindCount;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GroupHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.juji_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        GroupHolder holder = (GroupHolder) viewHolder;
        holder.textView.setText(titles.get(position));
        // Holders are recycled, so both cases set the colour: a reused holder must not keep the
        // colour of its last row.
        boolean selected = position == selectedGroup;
        if (selected) {
            selectionCallback = holder;
        }
        holder.onSelect(this, selected);
        holder.itemView.setOnClickListener(itemListener);
        holder.itemView.setOnFocusChangeListener(itemListener);
        holder.itemView.setOnKeyListener(itemListener);
    }

    public static final class GroupHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public GroupHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView;
        }

        public final void onSelect(EpisodeGroupAdapter adapter, boolean selected) {
            // Unselected titles are opaque white.
            textView.setTextColor(selected ? adapter.selectedColor : 0xFFFFFFFF);
        }
    }
}
