/*
 * Shows one page of numbered episode buttons in a RecyclerView and forwards clicks, key presses
 * and focus gains on them to registered ItemEventListener objects. Each row displays an absolute
 * episode number, derived from the page's start index. loadDatas sets the page range and the
 * selected episode, rebinds the rows and posts a focus task. selectPosition and unselectCurrent
 * recolor the highlighted row, and setSelection moves focus to a row inside the page. The three
 * nested listener objects are shared by every bound row and reach the adapter through their
 * adapter field, so onAttachedToRecyclerView must have stored recyclerView before loadDatas,
 * setSelection or any row event runs.
 */
package app.adapter;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dreamvod.cr.peach.R;
import com.rendara.utils.MLog;

import java.util.ArrayList;

import utils.ViewUtils;
import listener.ItemEventListener;

public final class EpisodeAdapter extends RecyclerView.Adapter {

    private static final String TAG = "o";

    public RecyclerView recyclerView;
    public EpisodeKeyListener keyListener;
    public EpisodeFocusListener focusListener;
    public EpisodeClickListener clickListener;
    /**
     * Resolved once from resources in the constructor; rows that are not selected are drawn opaque
     * white instead.
     */
    public int selectedColor;
    public ArrayList listeners;
    /**
     * Mirrors listeners.size(): add and remove change both together, and every dispatch loop
     * iterates up to this count.
     */
    public int listenerCount;

    /**
     * startIndex and endIndex are absolute episode indices with endIndex exclusive, and itemCount
     * is their difference, so loadDatas(40, 80, ...) yields 40 rows.
     */
    public int itemCount;
    public int startIndex;
    public int endIndex;
    public int focusIndex;
    public int selectedPosition;

    /**
     * The holder last bound or found showing selectedPosition, used by unselectCurrent; loadDatas
     * clears it.
     */
    public EpisodeHolder selectedHolder;
    public EpisodeHolder targetHolder;
    public Context context;
    public ArrayList items;

    public EpisodeAdapter(Context ctx) {
        context = ctx;
        if (clickListener != null) {
            clickListener.adapter = null;
            clickListener = null;
        }
        if (keyListener != null) {
            keyListener.adapter = null;
            keyListener = null;
        }

        if (focusListener != null) {
            focusListener.adapter = null;
            focusListener = null;
        }

        clickListener = new EpisodeClickListener(this);
        keyListener = new EpisodeKeyListener(this);
        focusListener = new EpisodeFocusListener(this);

        listeners = new ArrayList();

        selectedColor = ctx.getResources().getColor(R.color.main_kind_text_color);
    }

    /**
     * Null and already registered listeners (matched by indexOf) are ignored, so each listener is
     * called once per event.
     */
    public void addRvItemListener(ItemEventListener listener) {
        if (listener != null && listeners != null && listeners.indexOf(listener) < 0) {
            listeners.add(listener);
            listenerCount = listenerCount + 1;
        }
    }

    /**
     * Removing a listener that is not registered changes nothing, which keeps listenerCount equal
     * to the list size.
     */
    public void delRvItemListener(ItemEventListener listener) {
        if (listener != null && listeners != null && listeners.indexOf(listener) >= 0) {
            listeners.remove(listener);
            listenerCount = listenerCount - 1;
        }
    }

    public static final class EpisodeClickListener implements View.OnClickListener {
        public EpisodeAdapter adapter;

        public EpisodeClickListener(EpisodeAdapter a) {
            adapter = a;
        }

        @Override
        public void onClick(View v) {
            EpisodeAdapter a = adapter;
            if (a == null) {
                return;
            }
            try {
                // The position is the row within the current page, not the absolute episode, and
                // is RecyclerView.NO_POSITION if v is no longer a child. An exception from the
                // lookup or from a listener ends the loop and is dropped, so later listeners miss
                // this click.
                int pos = a.recyclerView.getChildAdapterPosition(v);
                ArrayList rt = a.listeners;
                int len = a.listenerCount;

                for (int i = 0; i < len; i++) {
                    ((ItemEventListener) rt.get(i)).onItemClick(v, pos);
                }
            } catch (Exception ex) {
                ;
            }
        }
    }

    public static final class EpisodeKeyListener implements View.OnKeyListener {
        public EpisodeAdapter adapter;

        public EpisodeKeyListener(EpisodeAdapter a) {
            adapter = a;
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Dispatches on every action except ACTION_UP, so a press reaches listeners on key
            // down, and again on each repeat if the key is held.
            if (event.getAction() != KeyEvent.ACTION_UP) {
                EpisodeAdapter a = adapter;
                if (a != null) {
                    try {
                        int pos = a.recyclerView.getChildAdapterPosition(v);

                        ArrayList rt = a.listeners;
                        int len = a.listenerCount;
                        for (int i = 0; i < len; i++) {
                            ((ItemEventListener) rt.get(i)).onItemKey(pos, keyCode);
                        }
                    } catch (Exception ex) {
                        ;
                    }
                }
            }
            // Returning false leaves the event unconsumed, so default focus navigation still runs
            // after the listeners are told.
            return false;
        }
    }

    public static final class EpisodeFocusListener implements View.OnFocusChangeListener {
        public EpisodeAdapter adapter;

        public EpisodeFocusListener(EpisodeAdapter a) {
            adapter = a;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            EpisodeAdapter a = adapter;

            if (a == null) {
                return;
            }

            // Only focus gains are forwarded; losing focus is ignored.
            if (hasFocus) {
                try {
                    int pos = a.recyclerView.getChildAdapterPosition(v);
                    ArrayList rt = a.listeners;
                    int len = a.listenerCount;

                    for (int i = 0; i < len; i++) {
                        ((ItemEventListener) rt.get(i)).onItemSelected(v, pos);
                    }
                } catch (Exception ex) {
                    ;
                }
            }
        }
    }

    public static final class EpisodeHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public EpisodeHolder(View v) {
            super(v);
            textView = (TextView) v;
        }

        public void updateSelection(EpisodeAdapter a, boolean selected) {
            textView.setTextColor(selected ? a.selectedColor : 0xFFFFFFFF);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView rv) {
        // Stored for position lookups, scrolling and posting; every listener and loadDatas depend
        // on it.
        recyclerView = rv;
    }


    @Override
    public int getItemCount() {
        // The page size set by loadDatas, zero until it is first called.
        return itemCount;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EpisodeHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.juji_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h2, int position) {
        EpisodeHolder h = (EpisodeHolder) h2;

        // Row position plus startIndex gives the absolute episode, and the label is one-based:
        // with startIndex 40, row 5 shows 46 and is highlighted when selectedPosition is 45.
        int realPos = startIndex + position;
        String txt = String.valueOf(realPos + 1);
        h.textView.setText(txt);
        boolean isSelect = (realPos == selectedPosition);

        if (isSelect) {
            // A recycled holder now showing another episode is recolored to white by
            // updateSelection below, so only the holder showing selectedPosition stays
            // highlighted.
            selectedHolder = h;
        }
        h.updateSelection(this, isSelect);

        final View v = h.textView;
        if (v != null) {
            // Listeners are set on every bind because holders are reused; the same shared
            // instances go to all rows.
            v.setOnClickListener(clickListener);
            h.textView.setOnFocusChangeListener(focusListener);
            h.textView.setOnKeyListener(keyListener);
        }
    }


    /**
     * focus is an absolute episode index, or -1 for none.
     */
    public void loadDatas(int startPos, int endPos, int focus) {
        MLog.d(TAG, String.format("loadDatas start=%d end=%d initPos=%d reqFocus=%b", startPos
                , endPos, focus, false));

        // Holders from the previous page are dropped before rebinding, so later recolors cannot
        // touch rows that now show other episodes.
        targetHolder = null;
        selectedHolder = null;
        startIndex = startPos;
        endIndex = endPos;
        itemCount = endIndex - startIndex;
        // position inside the loaded page of 40 items
        focusIndex = focus != -1 ? focus % 40 : 0;
        // selectedPosition keeps the absolute value, so focus 45 marks episode 46 while focusIndex
        // becomes 5; focus -1 sets focusIndex to 0 and matches no row.
        selectedPosition = focus;

        // The rebind is requested first, and the focus task is posted so that it runs later on the
        // UI thread, after this call returns.
        notifyDataSetChanged();
        recyclerView.post(new EpisodeFocusRunnable(this, focus));
    }


    /**
     * Recolors only the remembered holder; selectedPosition stays as it was, so a later rebind
     * highlights that episode again.
     */
    public void unselectCurrent() {
        if (selectedHolder != null) {
            selectedHolder.updateSelection(this, false);
        }
    }

    public void selectPosition(int pos) {
        boolean bInPage;
        selectedPosition = pos;

        // endIndex is exclusive. Outside the page only selectedPosition is recorded, and the row
        // is highlighted when a page containing it is bound.
        bInPage = pos >= startIndex && pos < endIndex;

        if (bInPage) {
            // pos % 40 maps the absolute episode to a row for 40-row pages, e.g. 85 becomes row 5
            // when startIndex is 80. If that row is not laid out, only a later bind colors it.
            selectedHolder = (EpisodeHolder) recyclerView.findViewHolderForAdapterPosition(pos % 40);
            if (selectedHolder != null) {
                selectedHolder.updateSelection(this, true);
            }
        }
    }


    /**
     * p is a row within the page, not an absolute episode; values outside 0 to itemCount - 1 are
     * ignored.
     */
    public void setSelection(final int p) {
        MLog.d(TAG, String.format("setSelection %d", p));
        if (p < 0 || p >= itemCount) {
            return;
        }
        targetHolder = (EpisodeHolder) recyclerView.findViewHolderForAdapterPosition(p);
        if (targetHolder == null) {
            // When the row is not laid out, scroll to it and retry the lookup in a posted task. If
            // the holder is still missing then, focus does not move and focusIndex keeps its
            // value.
            recyclerView.scrollToPosition(p);
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    targetHolder = (EpisodeHolder) recyclerView.findViewHolderForAdapterPosition(p);
                    if (targetHolder != null) {
                        focusIndex = p;
                        ViewUtils.setFocus(targetHolder.itemView, true, true);
                    }
                }
            });
        } else {
            focusIndex = p;
            ViewUtils.setFocus(targetHolder.itemView, true, true);
        }
    }

    // the same as setSelection()
    public void focusItem(int p) {
        setSelection(p);
    }
}
