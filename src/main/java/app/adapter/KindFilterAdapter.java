/*
 * Backs a filter row with a list of VODKind names, using FilterRowAdapter for layout, selection
 * and events. setData replaces the list, resets the selection to the first item and rebinds;
 * getItem returns null instead of throwing for a missing list or an out-of-range position.
 */
package app.adapter;

import android.view.View;

import com.vallarex.VODKind;

import java.util.ArrayList;

// one row of the VOD filter (category, area or language): "all" first, then the kinds
public final class KindFilterAdapter extends FilterRowAdapter<KindFilterAdapter.KindViewHolder> {
    public ArrayList<VODKind> kinds;

    public KindFilterAdapter(int itemWidth) {
        super(itemWidth);
    }

    public final void setData(ArrayList<VODKind> data) {
        kinds = data;
        count = data == null ? 0 : data.size();
        // New data always starts with the first item selected, and the old holder is dropped so it
        // is not used for the new list.
        selectedPosition = 0;
        selectedHolder = null;
        notifyDataSetChanged();
    }

    public final VODKind getItem(int position) {
        return kinds != null && position >= 0 && position < count ? kinds.get(position) : null;
    }

    @Override
    protected String text(int position) {
        // Safe only while count stays equal to the size of kinds, which setData keeps.
        return kinds.get(position).getName();
    }

    @Override
    protected KindViewHolder newHolder(View itemView) {
        return new KindViewHolder(itemView);
    }

    public static final class KindViewHolder extends RowHolder {
        public KindViewHolder(View itemView) {
            super(itemView);
        }
    }
}
