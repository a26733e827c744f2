/*
 * Is set as the click, focus and key listener of every item view of an adapter and forwards each
 * event, with the item's adapter position, to that adapter's ItemEventListener list. The list is
 * the adapter's own, so listeners added later are seen; a null list, as KindAdapter.release
 * leaves, turns every callback into a no-op.
 */
package app.adapter;

import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import listener.ItemEventListener;

// hands clicks, long clicks, focus and keys of a list's items to its adapter's registered listeners
public final class ItemListener implements View.OnClickListener, View.OnLongClickListener,
        View.OnFocusChangeListener, View.OnKeyListener {
    public List<ItemEventListener> listeners;

    public ItemListener(List<ItemEventListener> listeners) {
        this.listeners = listeners;
    }

    // the item views are the list's own children
    private static int position(View v) {
        // The view's parent must be a RecyclerView, else the cast throws; RecyclerView gives
        // NO_POSITION (-1) for a view it no longer binds.
        return ((RecyclerView) v.getParent()).getChildAdapterPosition(v);
    }

    @Override
    public void onClick(View v) {
        if (listeners == null) {
            return;
        }
        int pos = position(v);
        // A copy is walked so a listener may add or remove listeners during its callback without
        // breaking the loop.
        for (ItemEventListener l : new ArrayList<>(listeners)) {
            l.onItemClick(v, pos);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (listeners == null) {
            return false;
        }
        int pos = position(v);
        for (ItemEventListener l : new ArrayList<>(listeners)) {
            l.onItemLongClick(pos);
        }
        // Returning true consumes the long press, so no click is sent for the same press.
        return true;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only gaining focus is reported; losing it is ignored.
        if (listeners != null && hasFocus) {
            int pos = position(v);
            for (ItemEventListener l : new ArrayList<>(listeners)) {
                l.onItemSelected(v, pos);
            }
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Every event but ACTION_UP is reported, so a held key is reported once per repeat and its
        // release not at all.
        if (listeners != null && event.getAction() != KeyEvent.ACTION_UP) {
            int pos = position(v);
            for (ItemEventListener l : new ArrayList<>(listeners)) {
                l.onItemKey(pos, keyCode);
            }
        }
        // Always false, so the default key handling, such as moving the focus, still runs.
        return false;
    }
}
