/*
 * Shows a list of KindInfo names in a RecyclerView and passes row clicks, focus changes, key-downs
 * and long clicks to the registered OnAdapterItemListener objects, along with the row's adapter
 * position. Every bound row shares the same four listener instances. Each one holds a back
 * reference to this adapter and calls the static dispatchEvent, which finds the position through
 * the attached recyclerView. That field is set only in onAttachedToRecyclerView, so once any
 * listener is registered, events need the adapter to be attached first. focusItem moves focus to a
 * row and scrolls first when that row has no view holder yet.
 */
package ui.adapters;

import android.graphics.Color;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dreamvod.cr.peach.R;
import com.rendara.listeners.OnAdapterItemListener;
import com.rendara.utils.MLog;
import com.rendara.utils.RecyclerViewAdapterItemEvent;
import com.rendara.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import kind.KindInfo;

public final class KindAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // Data holders
    public List<KindInfo> kinds;
    /**
     * Listeners are called in the order they were registered, and addAdapterItemListener keeps
     * each one in the list only once.
     */
    public ArrayList listeners = new ArrayList();	// item listeners
    /**
     * Null until onAttachedToRecyclerView runs. dispatchEvent and focusItem both depend on it.
     */
    public RecyclerView recyclerView;

    // Listeners
    public KindAdapter.KindClickListener clickListener = new KindAdapter.KindClickListener(this);
    /**
     * One instance of each listener type per adapter serves every row, so the listeners work out
     * which row fired from the View they receive, not from state of their own.
     */
    public KindAdapter.KindFocusListener focusListener = new KindAdapter.KindFocusListener(this);
    public KindAdapter.KindKeyListener keyListener = new KindAdapter.KindKeyListener(this);
    public KindAdapter.KindLongClickListener longClickListener = new KindAdapter.KindLongClickListener(this);

    // Click listener.
    public static final class KindClickListener implements View.OnClickListener {
        public KindAdapter adapter;

        public KindClickListener (KindAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onClick(View v) {
            // if adapter is null then return
            if (adapter == null)
                return;

            dispatchEvent(adapter, RecyclerViewAdapterItemEvent.CLICK, v, null, -1);
        }
    }

    // Focus listener.
    public static final class KindFocusListener implements View.OnFocusChangeListener {
        public KindAdapter adapter;

        public KindFocusListener (KindAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // if adapter is null then return
            if (adapter == null)
                return;

            ((ViewGroup) v).getChildAt(0).setSelected(hasFocus);

            // Runs on both gaining and losing focus. Moving focus from row 2 to row 3 can
            // therefore call onItemSelected for both rows.
            dispatchEvent(adapter, RecyclerViewAdapterItemEvent.SELECTED, v, null, -1);
        }
    }

    // Key listener.
    public static final class KindKeyListener implements View.OnKeyListener {
        public KindAdapter adapter;

        public KindKeyListener (KindAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // if adapter is not null
            if (adapter != null && event.getAction() == KeyEvent.ACTION_DOWN) {
                dispatchEvent(adapter, RecyclerViewAdapterItemEvent.KEYCODE, v, event, keyCode);
            }
            // Returning false leaves the key unconsumed, so the framework's own handling of the
            // key, such as focus navigation, still runs after the listeners are told.
            return false;
        }
    }

    // Long click listener.
    public static final class KindLongClickListener implements View.OnLongClickListener {
        public KindAdapter adapter;

        public KindLongClickListener (KindAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public boolean onLongClick(View v) {
            // if adapter is not null
            if (adapter != null)
                dispatchEvent(adapter, RecyclerViewAdapterItemEvent.LONG_CLICK, v, null, -1);

            // Returning true consumes the long press, so the row does not also report a click when
            // the press is released.
            return true;
        }
    }

    // Dispatch event to listeners.
    public static void dispatchEvent(KindAdapter theAdapter, RecyclerViewAdapterItemEvent theEvent, View theView, KeyEvent theKey, int code) {
        int sz = theAdapter.listeners == null ? 0 : theAdapter.listeners.size();
        for (int i = 0; i < sz; i++) {
            OnAdapterItemListener listener = (OnAdapterItemListener) theAdapter.listeners.get(i);
            // Worked out again for each listener. It is RecyclerView.NO_POSITION (-1) when the
            // view is not a current child or its position is pending a layout, and listeners
            // receive that value unchanged.
            int vPos = theAdapter.recyclerView.getChildAdapterPosition(theView);
            MLog.d("c", "sendEvent vPos " + vPos + " " + theView);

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

    public final static class KindViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;

        public KindViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.kind_name);
        }
    }

    // add an item listener
    public void addAdapterItemListener(OnAdapterItemListener theListener) {
        // indexOf compares with equals, so a listener equal to one already registered is not added
        // a second time.
        if (theListener != null && listeners != null && listeners.indexOf(theListener) < 0)
            listeners.add(theListener);
    }

    // remove an item listener
    public void delAdapterItemListener(OnAdapterItemListener theListener) {
        if (theListener != null && listeners != null && listeners.indexOf(theListener) >= 0)
            listeners.remove(theListener);
    }

    // on create view holder
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Passing the parent with attachToRoot false applies the layout's own layout params, while
        // leaving the RecyclerView to add the view itself.
        return new KindAdapter.KindViewHolder(inflater.inflate(R.layout.kind_item, parent, false));
    }

    // on bind view holder
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        KindViewHolder viewHolder = (KindViewHolder) holder;
        // clear defaults
        viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
        // Rows are recycled, so the background and text color are reset on every bind. This stops
        // a color set on a view while it showed one kind from carrying over to another.
        viewHolder.nameText.setTextColor(Color.WHITE);
        // getItemCount reports 0 while kinds is null, so this line is only reached once kinds
        // holds at least position + 1 entries.
        KindInfo item = kinds.get(position);
        viewHolder.nameText.setText(item.name);

        // Set the listeners
        viewHolder.itemView.setOnClickListener(clickListener);   // set click listener
        viewHolder.itemView.setOnFocusChangeListener(focusListener); // set focus listener
        viewHolder.itemView.setOnKeyListener(keyListener); // set key listener
        viewHolder.itemView.setOnLongClickListener(longClickListener); // set long click listener
    }

    // get item count
    @Override
    public int getItemCount() {
        // A null kinds list shows as an empty list rather than failing.
        return kinds == null ? 0 : kinds.size();
    }

    // attach to recycler view.
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Change the item focus status
     *
     * @param pos the item position
     */
    public void focusItem(final int pos) {
        // find the position view holder
        final KindAdapter.KindViewHolder viewHolder = recyclerView == null ? null : (KindAdapter.KindViewHolder) recyclerView.findViewHolderForAdapterPosition(pos);
        // if view holder is null then
        if (viewHolder == null) {
            // With no RecyclerView attached, there is nothing to scroll or focus, so the request
            // is dropped.
            if (recyclerView == null)
                return;

            // When the row is off screen (for example pos 20 with rows 0 to 8 visible),
            // scrollToPosition only takes effect on the next layout pass. A lookup made straight
            // away would still return null, so the focus change is posted to run after that
            // layout.
            recyclerView.scrollToPosition(pos);
            // to make sure the children are created
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    // Looked up again after the scroll. If the holder is still missing, focus is
                    // left where it was and no error is raised.
                    KindAdapter.KindViewHolder viewHolder = recyclerView == null ? null : (KindAdapter.KindViewHolder) recyclerView.findViewHolderForAdapterPosition(pos);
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
