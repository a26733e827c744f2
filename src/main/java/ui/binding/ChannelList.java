/*
 * Binds a two-list layout: a kind section and a channel section, each a LinearLayout around a
 * RecyclerView. It maps five slots and passes four of them to the base fields. It then clears the
 * tag of the slot 0 LinearLayout without storing it, and schedules one rebind.
 */
package ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dreamvod.cr.peach.R;

public final class ChannelList extends ChannelListBase {

    public long mDirtyFlags = -1;

    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.append(R.id.kind_layout, 1);
        sViewsWithIds.append(R.id.kind_list, 2);
        sViewsWithIds.append(R.id.chal_layout, 3);
        sViewsWithIds.append(R.id.chal_list, 4);
    }

    public ChannelList(View root) {
        this(root, ViewDataBinding.mapBindings(null, root, 5, null, sViewsWithIds));
    }

    private ChannelList(View root, Object[] bindings) {
        // Argument order is slot 3, 4, 1, 2, so chalLayout gets chal_layout and kindList gets
        // kind_list; reordering the id table needs this line changed too.
        super(root, (LinearLayout) bindings[3], (RecyclerView) bindings[4], (LinearLayout) bindings[1],
                (RecyclerView) bindings[2]);
        ((LinearLayout) bindings[0]).setTag(null);
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        synchronized(this) {
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    // Clears the dirty flags.
    @Override
    public final void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    // Reports whether any binding is still dirty.
    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }
}
