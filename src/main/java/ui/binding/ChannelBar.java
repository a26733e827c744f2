/*
 * Binds a channel bar layout: a LinearLayout holding a channel id TextView and a MarqueeText name.
 * It builds the view array once, hands it to the base fields, then marks itself dirty and
 * schedules a rebind.
 */
package ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.dreamvod.cr.peach.R;
import com.live.utils.MarqueeText;

public final class ChannelBar extends ChannelBarBase {

    public long mDirtyFlags = -1;

    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // In the array from mapBindings the id view lands in slot 1 and the name view in slot 2;
        // slot 0 is left for the container.
        sViewsWithIds.append(R.id.bottom_chal_id_v, 1);
        sViewsWithIds.append(R.id.bottom_chal_name_v, 2);
    }

    public ChannelBar(View root) {
        this(root, ViewDataBinding.mapBindings(null, root, 3, null, sViewsWithIds));
    }

    private ChannelBar(View root, Object[] bindings) {
        super(root, (TextView) bindings[1], (MarqueeText) bindings[2], (LinearLayout) bindings[0]);
        chalBottomV.setTag(null);
        // Stores the binding under the data-binding key so the library can find it again from the
        // root view.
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
