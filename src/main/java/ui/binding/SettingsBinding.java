/*
 * Binds a settings layout with a LinearLayout root and several RelativeLayout rows with text
 * views. Fifteen slots are mapped from the id table, and nine of them go to the base constructor
 * in its own order. The root container's tag is then cleared, the binding is stored on the root
 * and a rebind is scheduled.
 */
package ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.dreamvod.cr.peach.R;

public final class SettingsBinding extends CacheSettingsBinding {

    public long mDirtyFlags = -1;

    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.append(R.id.dec_set_root_v, 1);
        sViewsWithIds.append(R.id.de_text_v, 2);
        sViewsWithIds.append(R.id.de_right_arrow, 3);
        sViewsWithIds.append(R.id.set_psd_root_v, 4);
        sViewsWithIds.append(R.id.speed_root_v, 5);
        sViewsWithIds.append(R.id.speed_text_v, 6);
        sViewsWithIds.append(R.id.speed_set_right, 7);
        sViewsWithIds.append(R.id.clear_root_v, 8);
        sViewsWithIds.append(R.id.clear_text_v, 9);
        sViewsWithIds.append(R.id.clear_right, 10);
        sViewsWithIds.append(R.id.search_root_v, 11);
        sViewsWithIds.append(R.id.search_left, 12);
        sViewsWithIds.append(R.id.search_text_v, 13);
        sViewsWithIds.append(R.id.search_right, 14);
    }

    public SettingsBinding(View root) {
        this(root, ViewDataBinding.mapBindings(null, root, 15, null, sViewsWithIds));
    }

    private SettingsBinding(View root, Object[] bindings) {
        // The order is slot 8 clear_root_v, 9 clear_text_v, 2 de_text_v, 1 dec_set_root_v, 11
        // search_root_v, 13 search_text_v, 4 set_psd_root_v, 5 speed_root_v, 6 speed_text_v. Each
        // cast must match the layout's view type, or construction throws ClassCastException.
        super(root, (RelativeLayout) bindings[8], (TextView) bindings[9], (TextView) bindings[2],
                (RelativeLayout) bindings[1], (RelativeLayout) bindings[11], (TextView) bindings[13],
                (RelativeLayout) bindings[4], (RelativeLayout) bindings[5], (TextView) bindings[6]);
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
