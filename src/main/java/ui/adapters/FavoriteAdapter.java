package ui.adapters;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dreamvod.cr.peach.R;
import com.rendara.listeners.OnAdapterItemListener;
import com.rendara.utils.MLog;
import com.rendara.utils.RecyclerViewAdapterItemEvent;
import com.rendara.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import channel.ChalItem;
import utils.AppMain;

/**
 * Adapter for the favourite channel rows. Each row's click, focus, key and long click goes through
 * dispatchEvent to every registered listener, along with the row's adapter position.
 */
public final class FavoriteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int BASE_INDEX = 0;

    // Data holders
    public ArrayList items = new ArrayList();  // all epg items
    /**
     * Holds OnAdapterItemListener objects. addAdapterItemListener keeps out nulls and duplicates.
     */
    public ArrayList listeners = new ArrayList();	// item listeners
    public RecyclerView recyclerView;
    /**
     * Set to -1 when setChannels finds nothing to scroll to.
     */
    public int selectedPos; // position to scroll to

    // Listeners
    public FavoriteClickListener clickListener = new FavoriteClickListener(this);
    public FavoriteFocusListener focusListener = new FavoriteFocusListener(this);
    public FavoriteKeyListener keyListener = new FavoriteKeyListener(this);
    public FavoriteLongClickListener longClickListener = new FavoriteLongClickListener(this);

    /**
     * Epg item click listener
     */
    public static final class FavoriteClickListener implements View.OnClickListener {
        public FavoriteAdapter adapter;

        public FavoriteClickListener(FavoriteAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onClick(View v) {
            MLog.d("b", "onClick");

            // if adapter is null then return
            if (adapter == null)
                return;

            dispatchEvent(adapter, RecyclerViewAdapterItemEvent.CLICK, v, null, -1);
        }
    }

    /**
     * Epg item focus listener.
     */
    public static final class FavoriteFocusListener implements View.OnFocusChangeListener {
        public FavoriteAdapter adapter;

        public FavoriteFocusListener(FavoriteAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // if adapter is null then return
            if (adapter == null)
                return;

            ((ViewGroup) v).getChildAt(2).setSelected(hasFocus);

            // Only gaining focus is reported. Losing focus just clears the selected state of the
            // row's third child, set above.
            if (hasFocus)
                dispatchEvent(adapter, RecyclerViewAdapterItemEvent.SELECTED, v, null, -1);
        }
    }

    /**
     * Epg item key listener.
     */
    public static final class FavoriteKeyListener implements View.OnKeyListener {
        public FavoriteAdapter adapter;

        public FavoriteKeyListener(FavoriteAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // if adapter is not null
            if (adapter != null && event.getAction() == KeyEvent.ACTION_DOWN) {
                // Only ACTION_DOWN is passed on, so a press is reported on the way down and not
                // again on release.
                dispatchEvent(adapter, RecyclerViewAdapterItemEvent.KEYCODE, v, event, keyCode);
            }
            // The key is never consumed, so the view's default handling, such as moving focus,
            // still runs.
            return false;
        }
    }

    /**
     * Epg item long click listener.
     */
    public static final class FavoriteLongClickListener implements View.OnLongClickListener {
        public FavoriteAdapter adapter;

        public FavoriteLongClickListener(FavoriteAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public boolean onLongClick(View v) {
            MLog.d("b", "onLongClick " + v);

            // if adapter is not null
            if (adapter != null)
                dispatchEvent(adapter, RecyclerViewAdapterItemEvent.LONG_CLICK, v, null, -1);

            // Consuming the long click stops the release from also firing onClick.
            return true;
        }
    }

    // Dispatch event to listeners.
    public static void dispatchEvent(FavoriteAdapter theAdapter, RecyclerViewAdapterItemEvent theEvent, View theView, KeyEvent theKey, int code) {
        // A null listener list dispatches nothing. recyclerView must already be set by
        // onAttachedToRecyclerView.
        int sz = theAdapter.listeners == null ? 0 : theAdapter.listeners.size();
        for (int i = 0; i < sz; i++) {
            OnAdapterItemListener listener = (OnAdapterItemListener) theAdapter.listeners.get(i);
            // Gives RecyclerView.NO_POSITION (-1) when the view is not a current child of the
            // list.
            int vPos = theAdapter.recyclerView.getChildAdapterPosition(theView);
            switch (theEvent) {
                case SELECTED:
                    listener.onItemSelected(theView, vPos);
                    break;
                case CLICK:
                    listener.onItemClick(theView, vPos);
                    break;
                case LONG_CLICK:
                    listener.onItemLongClick(theView, vPos);
                    break;
                case KEYCODE:
                    listener.onItemKeyCode(theView, code, theKey, vPos);
                    break;
            }
        }
    }

    /**
     * Epg item view holder
     */
    public final static class FavoriteViewHolder extends RecyclerView.ViewHolder {
        public ImageView playingIcon;
        public TextView numberText, nameText;

        /**
         * The epg_item layout must contain these three ids.
         */
        public FavoriteViewHolder(View view) {
            super(view);
            playingIcon = view.findViewById(R.id.channel_playing);
            numberText = view.findViewById(R.id.channel_num);
            nameText = view.findViewById(R.id.channelName);
        }
    }

    // add an epg item listener
    public void addAdapterItemListener(OnAdapterItemListener theListener) {
        // Nulls and listeners already present are ignored.
        if (theListener != null && listeners != null && listeners.indexOf(theListener) < 0)
            listeners.add(theListener);
    }

    // remove an epg item listener
    public void delAdapterItemListener(OnAdapterItemListener theListener) {
        if (theListener != null && listeners != null && listeners.indexOf(theListener) >= 0)
            listeners.remove(theListener);
    }

    // on create view holder
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Not attached to parent, because the RecyclerView adds the row itself.
        return new FavoriteViewHolder(inflater.inflate(R.layout.epg_item, parent, false));
    }

    // on bind view holder
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FavoriteViewHolder viewHolder = (FavoriteViewHolder) holder;
        ChalItem item = (ChalItem) items.get(position);
        // String.valueOf stops the int from being taken as a string resource id by setText(int).
        viewHolder.numberText.setText(String.valueOf(item.number));
        viewHolder.nameText.setText(item.name);

        // Set the listeners
        viewHolder.itemView.setOnClickListener(clickListener);   // set click listener
        // The same four listener instances are shared by every row and set again on each bind.
        viewHolder.itemView.setOnFocusChangeListener(focusListener); // set focus listener
        viewHolder.itemView.setOnKeyListener(keyListener); // set key listener
        viewHolder.itemView.setOnLongClickListener(longClickListener); // set long click listener

        // if current item is playing
        ChalItem chalItem = AppMain.curChal;
        // The playing channel shows the icon in place of its number. Both branches set both views
        // because holders are recycled.
        if (chalItem != null && chalItem.equals(item)) {
            viewHolder.playingIcon.setVisibility(View.VISIBLE);
            viewHolder.numberText.setVisibility(View.GONE);
        }
        else {
            viewHolder.playingIcon.setVisibility(View.GONE);
            viewHolder.numberText.setVisibility(View.VISIBLE);
        }
    }

    // get item count
    @Override
    public int getItemCount() {
        // A null item list counts as empty.
        return items == null ? 0 : items.size();
    }

    // the channel at pos, or null if the position is out of range
    public ChalItem getChalAt(int pos) {
        int count = getItemCount();
        // Out-of-range positions give null instead of throwing.
        if (count <= 0 || pos < 0 || count <= pos)
            return null;

        return (ChalItem) items.get(pos);
    }

    /**
     * Set the epg items
     *
     * @param theItems  items will be display
     * @param pos       a negative value scrolls to the playing channel
     */
    public void setChannels(List<ChalItem> theItems, int pos) {
        // Read before clearing so the removal notice covers every old row.
        final int oldCount = getItemCount();
        items.clear();
        notifyItemRangeRemoved(0, oldCount);
        // theItems must not be null. Its elements are copied, so later changes to the caller's
        // list do not show here.
        items.addAll(theItems);
        int newCount = getItemCount();

        // if pos is negative and there are items then find the playing position
        ChalItem curChal = AppMain.curChal;
        // A pos of 0 or more only clears selectedPos. The value of pos is not used otherwise.
        // indexOf uses equals and gives -1 when the playing channel is not in the list.
        if (pos < 0 && newCount > 0 && curChal != null)
            selectedPos = items.indexOf(curChal);
        else
            selectedPos = -1;

        notifyItemRangeInserted(0, newCount);

        // if is valid position then display
        if (selectedPos >= 0) {
            // And scroll
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    // Posted so the scroll happens after the inserted rows are laid out.
                    // selectedPos is read when the task runs, so a later setChannels changes the
                    // target.
                    recyclerView.scrollToPosition(selectedPos);
                }
            });
        }
    }

    // attach to recycler view.
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Needed by dispatchEvent, setChannels and focusItem. Until this runs, recyclerView is
        // null.
        this.recyclerView = recyclerView;
    }

    /**
     * Change the item focus status.
     *
     * @param pos the item position
     */
    public void focusItem(final int pos) {
        // find the position view holder
        final FavoriteViewHolder viewHolder = recyclerView == null ? null : (FavoriteViewHolder) recyclerView.findViewHolderForAdapterPosition(pos);
        // if view holder is null then
        if (viewHolder == null) {
            // No holder means the row is not laid out, for example when it is off screen.
            if (recyclerView == null)
                return;

            // Scroll first, then look again after the next layout. If the holder is still missing,
            // focus is left unchanged.
            recyclerView.scrollToPosition(pos);
            // to make sure the children are created
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    FavoriteViewHolder viewHolder = recyclerView == null ? null : (FavoriteViewHolder) recyclerView.findViewHolderForAdapterPosition(pos);
                    // if the view holder not null then request focus
                    if (viewHolder != null)
                        Utils.changeViewFocus(viewHolder.itemView, true, true);
                }
            });
        }
        else
            Utils.changeViewFocus(viewHolder.itemView, true, true);
    }
}
