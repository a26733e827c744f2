/*
 * Binds a layout holding a scroll text view inside a LinearLayout root, and keeps no view fields.
 * Unlike the other bindings it calls super first and maps its two slots afterwards.
 */
package ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import com.dreamvod.cr.peach.R;

public final class ScrollText extends ScrollBase {

    public long mDirtyFlags = -1;

    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.append(R.id.scroll_text, 1);
    }

    public ScrollText(View root) {
        super(root);
        // Slot 1 holds scroll_text and slot 0 the LinearLayout container, whose tag is cleared
        // next.
        Object[] bindings = ViewDataBinding.mapBindings(null, root, 2, null, sViewsWithIds);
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
