/*
 * RecyclerView adapter for a column of category entries, each a SuperTextView inflated from
 * main_ckind_item. Click, key and focus events go through three shared listener objects that keep
 * a back reference to the adapter. Each listener passes the event and the item's adapter position
 * to every registered ItemEventListener. selectedIndex is the one shared selection state:
 * markSelectedText paints that row in main_kind_text_color, restoreFocus paints it white, and
 * handleReEntry also moves focus back to it.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.coorchice.library.SuperTextView;
import com.dreamvod.cr.peach.R;
import com.rendara.utils.MLog;

import java.util.ArrayList;

import listener.ItemEventListener;
import utils.ViewUtils;

public final class CategoryAdapter extends RecyclerView.Adapter {
    public LayoutInflater inflater;
    public int selectedIndex;
    public RecyclerView recyclerView;
    /**
     * Kept equal to listeners.size() by addRvItemListener and delRvItemListener; the dispatch
     * loops iterate up to this count, so it must change only through those two methods.
     */
    public int listenerCount;
    public ArrayList listeners;
    public ItemClickListener clickListener;
    public ItemKeyListener keyListener;
    public ItemFocusListener focusListener;// 焦点事件
    public int textColor;

    public CategoryAdapter(Context context, RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.inflater = LayoutInflater.from(context);
        this.clearReferences();
        // Each adapter builds its own set of listener objects, whose adapter field points back to
        // this instance.
        this.clickListener = new ItemClickListener(this);
        this.keyListener = new ItemKeyListener(this);
        this.focusListener = new ItemFocusListener(this);// 焦点事件
        this.listeners = new ArrayList();
        // The colour is resolved once here and reused each time markSelectedText paints the
        // selected row.
        this.textColor = context.getResources().getColor(R.color.main_kind_text_color);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryAdapter.KindViewHolder(this.inflater.inflate(R.layout.main_ckind_item, parent, false));
    }

    @Override
    public final int getItemCount() {
        return 0;
    }

    public final void addRvItemListener(ItemEventListener listener) {
        // The indexOf guard keeps duplicates out: adding the same listener twice leaves it in the
        // list once, so it gets each event once. A null listener is ignored.
        if (listener != null && this.listeners != null && this.listeners.indexOf(listener) < 0) {
            this.listeners.add(listener);
            ++this.listenerCount;
        }

    }

    public final void delRvItemListener(ItemEventListener listener) {
        // Removing a null or unregistered listener changes nothing, so listenerCount stays equal
        // to the list size.
        if (listener != null && this.listeners != null && this.listeners.indexOf(listener) >= 0) {
            this.listeners.remove(listener);
            --this.listenerCount;
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CategoryAdapter.KindViewHolder kindVH = (CategoryAdapter.KindViewHolder) holder;
        throw null;
    }

    public final void markSelectedText() {
        MLog.d("d", "marketFocusV selIndex " + selectedIndex);
        // findViewHolderForAdapterPosition returns null when the row at selectedIndex is not laid
        // out, for example when scrolled off, and then no row is recoloured.
        CategoryAdapter.KindViewHolder kindVH = (CategoryAdapter.KindViewHolder) recyclerView.findViewHolderForAdapterPosition(selectedIndex);
        if (kindVH != null) {
            kindVH.textView.setTextColor(textColor);
        }
    }

    /**
     * Sets each listener's adapter field to null, which turns any listener still attached to a
     * view into a no-op, since every callback first checks adapter != null. The adapter's own
     * fields are also set to null.
     */
    public final void clearReferences() {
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
    }

    public final void restoreFocus(final boolean focus) {
        MLog.d("d", "resumeFocusV selIndex " + selectedIndex);
        // The lookup is the same as in markSelectedText, so this undoes that colour on the same
        // row, again only if the row is currently laid out.
        CategoryAdapter.KindViewHolder kindVH = (CategoryAdapter.KindViewHolder) recyclerView.findViewHolderForAdapterPosition(selectedIndex);
        if (kindVH != null) {
            kindVH.textView.setTextColor(Color.WHITE);
        }
    }

    public static final class KindViewHolder extends RecyclerView.ViewHolder {
        public SuperTextView textView;
        public KindViewHolder(View view) {
            super(view);
            // The inflated root itself is cast, so the root of main_ckind_item must be a
            // SuperTextView or this cast throws ClassCastException.
            this.textView = (SuperTextView) view;
        }
    }

    public static final class ItemClickListener implements View.OnClickListener {
        public CategoryAdapter adapter;

        public ItemClickListener(CategoryAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public final void onClick(final View view) {
            if (adapter != null) {
                try {
                    // getChildAdapterPosition gives the row's current position, or
                    // RecyclerView.NO_POSITION (-1) if the view is no longer bound; that value is
                    // passed on unchanged. An exception from any listener is swallowed, and it
                    // ends the loop, so later listeners miss that click.
                    int position = adapter.recyclerView.getChildAdapterPosition(view);
                    for (int index = 0; index < adapter.listenerCount; ++index) {
                        ((ItemEventListener) adapter.listeners.get(index)).onItemClick(view, position);
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    public static final class ItemFocusListener implements View.OnFocusChangeListener {
        public CategoryAdapter adapter;

        public ItemFocusListener(CategoryAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public final void onFocusChange(final View view, final boolean hasFocus) {
            if (adapter != null) {
                // Only focus gain is reported; losing focus sends nothing to the listeners.
                if (hasFocus) {
                    try {
                        int position = adapter.recyclerView.getChildAdapterPosition(view);
                        for (int index = 0; index < adapter.listenerCount; ++index) {
                            ((ItemEventListener) adapter.listeners.get(index)).onItemSelected(view, position);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    public static final class ItemKeyListener implements View.OnKeyListener {
        public CategoryAdapter adapter;

        public ItemKeyListener(CategoryAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public final boolean onKey(final View view, final int keyCode, final KeyEvent event) {
            // Every action except ACTION_UP passes, so holding a key calls onItemKey on each
            // repeat of ACTION_DOWN.
            if (event.getAction() != KeyEvent.ACTION_UP) {
                if (adapter != null) {
                    try {
                        int position = adapter.recyclerView.getChildAdapterPosition(view);
                        for (int index = 0; index < adapter.listenerCount; ++index) {
                            ((ItemEventListener) adapter.listeners.get(index)).onItemKey(position, keyCode);
                        }
                    } catch (Exception e) {
                    }
                }
            }
            // Returning false leaves the key unconsumed, so the framework's normal focus movement
            // still runs after the listeners.
            return false;
        }
    }

    public final int getSelectedIndex() {
        return selectedIndex;
    }

    public final void setSelectedIndex(int index) {
        // Only stores the index; no row is repainted until markSelectedText, restoreFocus or
        // handleReEntry runs.
        selectedIndex = index;
    }

    // the same as getSelectedIndex() / setSelectedIndex()
    public final int getFocusedPosition() {
        return selectedIndex;
    }

    public final void setFocusedPosition(int index) {
        selectedIndex = index;
    }

    // the focus leaves the column: the same as markSelectedText()
    public final void unfocusCurrent() {
        markSelectedText();
    }

    // the screen comes back with the focus in this column: focus the chosen kind
    public final void handleReEntry() {
        // The row is painted white first and then given focus; both steps do nothing if the row at
        // selectedIndex has no view holder.
        restoreFocus(true);
        CategoryAdapter.KindViewHolder kindVH = (CategoryAdapter.KindViewHolder) recyclerView.findViewHolderForAdapterPosition(selectedIndex);
        if (kindVH != null) {
            ViewUtils.setFocus(kindVH.itemView, true, true);
        }
    }
}
