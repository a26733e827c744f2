/*
 * Binds a loading layout whose root is a RelativeLayout, exposed through RootBase as rootLayout.
 * The constructor maps four slots and reads slot 0 as the root, clears its tag, tags the root with
 * this binding and schedules a rebind. executeBindings only resets the dirty flag.
 */
package ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

import com.dreamvod.cr.peach.R;

public final class LoadingOverlay extends RootBase {

    public long mDirtyFlags = -1;

    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.append(R.id.load_text, 1);
        sViewsWithIds.append(R.id.ceshi, 2);
        sViewsWithIds.append(R.id.start_progress_bar, 3);
    }

    public LoadingOverlay(View root) {
        this(root, ViewDataBinding.mapBindings(null, root, 4, null, sViewsWithIds));
    }

    private LoadingOverlay(View root, Object[] bindings) {
        super(root, (RelativeLayout) bindings[0]);
        rootLayout.setTag(null);
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        synchronized(this) {
            // 1 marks the initial bind as pending, so hasPendingBindings stays true until the
            // scheduled executeBindings sets it to 0.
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
