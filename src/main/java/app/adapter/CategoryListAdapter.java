/*
 * Adapter for a list of category names shown as SuperTextView rows. Callers set the public names
 * and itemCount fields, then notify; onBindViewHolder reads names.get(position) for each row below
 * itemCount. Shared click, key and focus listener objects pass events to the registered
 * ItemEventListeners along with the row position. selectedIndex tracks the chosen row:
 * markSelectedText colours it with main_kind_text_color, restoreFocus turns it white and focuses
 * it, and selectPosition scrolls to it if needed before focusing. CategorySelectRunnable reads
 * parent to choose between these paths.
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
import java.util.List;

import listener.ItemEventListener;
import utils.ViewUtils;

public final class CategoryListAdapter extends RecyclerView.Adapter {
    public ViewGroup parent;
    public ListViewHolder selectedHolder;
    public List<String> names;
    public LayoutInflater inflater;
    /**
     * Must not exceed names.size(), or binding the last rows throws IndexOutOfBoundsException from
     * names.get.
     */
    public int itemCount;
    public int selectedIndex;
    public RecyclerView recyclerView;
    public int listenerCount;
    public ArrayList listeners;
    public ItemClickListener clickListener;
    public ItemKeyListener keyListener;
    public ItemFocusListener focusListener;// 焦点事件
    public int textColor;

    public CategoryListAdapter(Context context, RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // The parent is read once here, so the RecyclerView must already be in its parent;
        // otherwise this is null and CategorySelectRunnable's getDescendantFocusability call
        // throws NullPointerException.
        this.parent = (ViewGroup) recyclerView.getParent();
        this.inflater = LayoutInflater.from(context);

        this.clearReferences();
        this.clickListener = new ItemClickListener(this);
        this.keyListener = new ItemKeyListener(this);
        this.focusListener = new ItemFocusListener(this);// 焦点事件
        this.listeners = new ArrayList();
        // Resolved once and reused by markSelectedText to paint the selected row.
        this.textColor = context.getResources().getColor(R.color.main_kind_text_color);
    }

    public final void addRvItemListener(ItemEventListener listener) {
        // Duplicates and null are ignored, so each registered listener receives every event
        // exactly once.
        if (listener != null && this.listeners != null && this.listeners.indexOf(listener) < 0) {
            this.listeners.add(listener);
            ++this.listenerCount;
        }

    }

    public final void delRvItemListener(ItemEventListener listener) {
        if (listener != null && this.listeners != null && this.listeners.indexOf(listener) >= 0) {
            this.listeners.remove(listener);
            --this.listenerCount;
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ListViewHolder(this.inflater.inflate(R.layout.main_ckind_item, parent, false));
    }

    @Override
    public final int getItemCount() {
        return this.itemCount;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ListViewHolder kindVH = (ListViewHolder) holder;
        kindVH.textView.setText(names.get(position));
        // Every bind resets the text to white, so a row coloured by markSelectedText turns white
        // again once it is rebound, for example after scrolling off and back.
        kindVH.textView.setTextColor(Color.WHITE);
        View itemView = kindVH.textView;
        if (itemView != null) {
            // The same three listener objects are set on every row; the row is found at event time
            // through getChildAdapterPosition, so recycled views carry no per-row state.
            itemView.setOnClickListener(clickListener);
            kindVH.textView.setOnFocusChangeListener(focusListener);
            kindVH.textView.setOnKeyListener(keyListener);
        }
    }

    public final void markSelectedText() {
        MLog.d("f", "marketFocusV selIndex " + selectedIndex);
        // Returns null when the row at selectedIndex is not laid out, and then the colour is left
        // unchanged.
        ListViewHolder kindVH = (ListViewHolder) recyclerView.findViewHolderForAdapterPosition(selectedIndex);
        if (kindVH != null) {
            kindVH.textView.setTextColor(textColor);
        }
    }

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

    public final void restoreFocus() {
        MLog.d("f", "resumeFocusV selIndex " + selectedIndex);
        final ListViewHolder kindVH = (ListViewHolder) recyclerView.findViewHolderForAdapterPosition(selectedIndex);
        if (kindVH != null) {
            kindVH.textView.setTextColor(Color.WHITE);
            // The focus request is posted so it runs after the work already queued on the view,
            // such as the pending redraw, rather than inside this call.
            kindVH.textView.post(new Runnable() {
                @Override
                public final void run() {
                    kindVH.setFocused(true);
                }
            });
        }
    }

    /**
     * Positions outside 0 to itemCount - 1 are ignored. With itemCount 5, position 7 does nothing,
     * and position 3 with its row on screen sets selectedIndex to 3 and focuses it at once. If row
     * 3 is off screen, scrollToPosition brings it into layout, and the posted runnable looks it up
     * again after the layout pass.
     */
    public final void selectPosition(final int position) {
        if (position >= 0 && position < itemCount) {
            selectedHolder = (ListViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
            if (selectedHolder == null) {
                recyclerView.scrollToPosition(position);
                recyclerView.post(new Runnable() {
                    @Override
                    public final void run() {
                        selectedHolder = (ListViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
                        if (selectedHolder != null) {
                            // selectedIndex changes only once a holder is found; if the second
                            // lookup also fails, the old index stays and nothing is focused.
                            selectedIndex = position;
                            selectedHolder.setFocused(true);
                        }
                    }
                });
            } else {
                selectedIndex = position;
                selectedHolder.setFocused(true);
            }
        }
    }

    public static final class ListViewHolder extends RecyclerView.ViewHolder {
        public SuperTextView textView;
        public ListViewHolder(View view) {
            super(view);
            this.textView = (SuperTextView) view;
        }

        public final void setFocused(boolean focused) {
            // Focus goes to the row's text view, which is also the item root, through the shared
            // ViewUtils helper.
            ViewUtils.setFocus(this.textView, true, true);
        }
    }

    public static final class ItemClickListener implements View.OnClickListener {
        public CategoryListAdapter adapter;

        public ItemClickListener(CategoryListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public final void onClick(final View view) {
            if (adapter != null) {
                try {
                    // NO_POSITION (-1) is passed on when the view is no longer bound. An exception
                    // from a listener is swallowed and skips the listeners after it.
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
        public CategoryListAdapter adapter;

        public ItemFocusListener(CategoryListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public final void onFocusChange(final View view, final boolean hasFocus) {
            if (adapter != null) {
                // Only focus gain reaches the listeners; focus loss is dropped.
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
        public CategoryListAdapter adapter;

        public ItemKeyListener(CategoryListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public final boolean onKey(final View view, final int keyCode, final KeyEvent event) {
            // Key down and key repeats are dispatched, key up is not.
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
            // Returning false leaves the key to the default handling, so D-pad focus movement
            // still happens.
            return false;
        }
    }

    // the same as restoreFocus()
    public final void focusCurrent() {
        restoreFocus();
    }
}
