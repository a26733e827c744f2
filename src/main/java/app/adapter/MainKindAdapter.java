/*
 * Backs the list of kinds. Each row shows a KindBean name, and the click, focus and key listener
 * objects attached at bind time turn row events into ItemEventListener calls that carry the row's
 * adapter position. setKinds swaps the data, notifies RecyclerView and posts KindRefreshTask,
 * which later moves focus to row 0. resumeFocus and selectFocusedItem look the holder up by
 * position and do nothing for rows that are not laid out, while focusItem scrolls to the row and
 * retries.
 */
package app.adapter;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallarex.KindBean;
import com.dreamvod.cr.peach.R;
import com.rendara.utils.MLog;

import java.util.ArrayList;
import java.util.List;

import utils.ViewUtils;
import listener.ItemEventListener;

public final class MainKindAdapter extends RecyclerView.Adapter {
    public KindClickListener clickListener;
    /**
     * Starts at 0. focusItem updates it only when a holder is found, while setFocusPosition and
     * KindRefreshTask store it directly.
     */
    public int focusPosition;
    public KindViewHolder focusedHolder;
    public KindFocusListener focusListener;
    public KindKeyListener keyListener;
    public LayoutInflater inflater;
    public List<KindBean> kinds;
    public RecyclerView recyclerView;
    /**
     * The RecyclerView's parent. KindRefreshTask reads its descendant focusability to choose
     * between real focus and only the selected look.
     */
    public ViewGroup parentView;

    public int itemCount;
    /**
     * The add and remove methods keep it equal to the size of listeners, and each dispatch loop
     * iterates up to this count.
     */
    public int listenerCount;
    public ArrayList listeners;

    public MainKindAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.parentView = (ViewGroup) recyclerView.getParent();
        this.inflater = LayoutInflater.from(recyclerView.getContext());
        clearListeners();
        // One instance of each listener is shared by every row, and it finds the row from the view
        // it receives.
        this.clickListener = new KindClickListener(this);
        this.keyListener = new KindKeyListener(this);
        this.focusListener = new KindFocusListener(this);
        this.listeners = new ArrayList();
    }

    /**
     * Null and an instance that is already registered are ignored, so each listener is called once
     * per event, in registration order.
     */
    public void addRvItemListener(ItemEventListener itemEventListener) {
        if (itemEventListener != null && this.listeners != null && this.listeners.indexOf(itemEventListener) < 0) {
            this.listeners.add(itemEventListener);
            this.listenerCount++;
        }
    }

    public void delRvItemListener(ItemEventListener itemEventListener) {
        if (itemEventListener != null && this.listeners != null && this.listeners.indexOf(itemEventListener) >= 0) {
            this.listeners.remove(itemEventListener);
            this.listenerCount--;
        }
    }

    @Override
    public final int getItemCount() {
        return this.itemCount;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new KindViewHolder(this.inflater.inflate(R.layout.main_kind_item, viewGroup, false));
    }

    public static final class KindViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public KindViewHolder(View itemView) {
            super(itemView);
            this.titleView = (TextView) itemView.findViewById(R.id.main_kind_text_item);
        }

        public final void setHighlighted(boolean highlighted) {
            ViewUtils.setFocus(this.itemView, true, true);
            if (this.titleView != null) {
                this.titleView.setSelected(true);
            }
        }
    }

    public static final class KindClickListener implements View.OnClickListener {
        public MainKindAdapter adapter;

        public KindClickListener(MainKindAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public final void onClick(View view) {
            if (this.adapter == null) {
                return;
            }
            // An exception from any listener is swallowed and ends the loop, so listeners after it
            // get no call for this event.
            try {
                // This can be RecyclerView.NO_POSITION (-1) for a view that has no current adapter
                // position, and it is passed on unchanged.
                int position = this.adapter.recyclerView.getChildAdapterPosition(view);
                int count = this.adapter.listenerCount;
                int index = 0;
                while (index < count) {
                    ((ItemEventListener) this.adapter.listeners.get(index++)).onItemClick(view, position);
                }
            } catch (Exception e) {
            }
        }
    }

    public static final class KindFocusListener implements View.OnFocusChangeListener {
        public MainKindAdapter adapter;

        public KindFocusListener(MainKindAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public final void onFocusChange(View view, boolean hasFocus) {
            if (this.adapter == null) {
                return;
            }
            try {
                int curPosition = this.adapter.recyclerView.getChildAdapterPosition(view);
                KindViewHolder holder = (KindViewHolder) this.adapter.recyclerView.findViewHolderForAdapterPosition(curPosition);
                // The title's selected state follows focus, lighting on gain and clearing on loss,
                // while listeners hear only gains.
                if (holder != null && holder.titleView != null) {
                    holder.titleView.setSelected(hasFocus);
                }
                if (hasFocus) {
                    int count = this.adapter.listenerCount;
                    for (int i = 0; i < count; ++i) {
                        ((ItemEventListener) this.adapter.listeners.get(i)).onItemSelected(view, curPosition);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    public static final class KindKeyListener implements View.OnKeyListener {
        public MainKindAdapter adapter;

        public KindKeyListener(MainKindAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public final boolean onKey(View view, int keyCode, KeyEvent event) {
            // Every action except ACTION_UP is handled, so a held key's repeat events each call
            // onItemKey again.
            if (event.getAction() != KeyEvent.ACTION_UP && this.adapter != null) {
                try {
                    int curPosition = this.adapter.recyclerView.getChildAdapterPosition(view);
                    int count = this.adapter.listenerCount;
                    for (int i = 0; i < count; ++i) {
                        ((ItemEventListener) this.adapter.listeners.get(i)).onItemKey(curPosition, keyCode);
                    }
                } catch (Exception e) {
                }
            }
            // Returning false leaves the event unconsumed, so the framework's own focus navigation
            // still runs after the listeners.
            return false;
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        KindViewHolder holder = (KindViewHolder) viewHolder;
        String name = this.kinds.get(position).getName();
        holder.titleView.setText(name);
        if (holder.itemView != null) {
            // The listeners are set on every bind, so a recycled view always carries this
            // adapter's current listener fields.
            holder.itemView.setOnClickListener(this.clickListener);
            holder.itemView.setOnFocusChangeListener(this.focusListener);
            holder.itemView.setOnKeyListener(this.keyListener);
        }
    }

    public final void setKinds(List<KindBean> kindList, int kindSize) {
        // When a different list is passed, the previous list object is cleared, so a caller still
        // holding it sees it emptied. Example: setKinds(a, n) followed by setKinds(b, m) leaves a
        // empty, while passing a again keeps its entries.
        if (this.kinds != null && this.kinds != kindList) {
            this.kinds.clear();
            this.kinds = null;
        }
        this.kinds = kindList;
        this.itemCount = kindList == null ? 0 : kindList.size();
        notifyDataSetChanged();
        // The task is posted rather than run now, so the refresh sees the holders laid out after
        // notifyDataSetChanged.
        this.recyclerView.post(new KindRefreshTask(this));
    }

    /**
     * Applies only the selected look, not focus, to the row at focusPosition. Nothing happens if
     * that row has no holder on screen.
     */
    public final void selectFocusedItem() {
        this.focusedHolder = (KindViewHolder) this.recyclerView.findViewHolderForAdapterPosition(this.focusPosition);
        if (this.focusedHolder != null) {
            this.focusedHolder.titleView.setSelected(true);
            this.focusedHolder.itemView.setSelected(true);
        }
    }

    /**
     * Cuts each listener's link back to this adapter and drops the fields. Views that still hold a
     * listener then return at its null check, and later binds attach null listeners.
     */
    public final void clearListeners() {
        if (this.clickListener != null) {
            this.clickListener.adapter = null;
            this.clickListener = null;
        }
        if (this.keyListener != null) {
            this.keyListener.adapter = null;
            this.keyListener = null;
        }
        if (this.focusListener != null) {
            this.focusListener.adapter = null;
            this.focusListener = null;
        }
    }

    /**
     * Clears the selected look of the row at focusPosition, then, when focus is true, gives it
     * focus and a selected title through setHighlighted. Rows that are off screen are left alone.
     */
    public final void resumeFocus(boolean focus) {
        this.focusedHolder = (KindViewHolder) this.recyclerView.findViewHolderForAdapterPosition(this.focusPosition);
        MLog.d("r", "resumeFocusV " + this.focusedHolder);
        if (this.focusedHolder != null) {
            this.focusedHolder.titleView.setSelected(false);
            this.focusedHolder.itemView.setSelected(false);
            if (focus) {
                this.focusedHolder.setHighlighted(true);
            }
        }
    }

    /**
     * Positions out of range are ignored, and focusPosition changes only once a holder for the
     * position exists.
     */
    public final void focusItem(int position) {
        if (position >= 0 && position < this.itemCount) {
            this.focusedHolder = (KindViewHolder) this.recyclerView.findViewHolderForAdapterPosition(position);
            if (this.focusedHolder == null) {
                // The holder is not laid out yet: scroll to it and retry once the layout pass ran.
                this.recyclerView.scrollToPosition(position);
                // Example: with itemCount 30 and row 25 off screen, scrollToPosition(25) runs, and
                // this posted task finds the holder after layout and sets focusPosition to 25. If
                // it still finds none, nothing changes.
                this.recyclerView.post(new Runnable() {
                    @Override
                    public final void run() {
                        MainKindAdapter.this.focusedHolder = (KindViewHolder) MainKindAdapter.this.recyclerView.findViewHolderForAdapterPosition(position);
                        if (MainKindAdapter.this.focusedHolder != null) {
                            MainKindAdapter.this.focusPosition = position;
                            MainKindAdapter.this.focusedHolder.setHighlighted(true);
                        }
                    }
                });
                return;
            }

            this.focusPosition = position;
            this.focusedHolder.setHighlighted(true);
        }
    }

    /**
     * Yields null instead of throwing for a bad index or when kinds is null.
     */
    public final KindBean getKindAt(int i) {
        try {
            return kinds.get(i);
        } catch (Exception e) {
            return null;
        }
    }

    public final int getFocusPosition() {
        return this.focusPosition;
    }

    /**
     * Only stores the value; unlike focusItem, it does not move focus or touch any holder.
     */
    public final void setFocusPosition(int position) {
        this.focusPosition = position;
    }

    // the focus comes back to the kind column: the same as resumeFocus(true)
    public final void markSelectedText() {
        resumeFocus(true);
    }
}
