package ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.library.R$id;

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
        this(root, ViewDataBinding.M(root, 4, sViewsWithIds));
    }

    private LoadingOverlay(View root, Object[] bindings) {
        super(root, (RelativeLayout) bindings[0]);
        rootLayout.setTag(null);
        root.setTag(R$id.dataBinding, this);
        synchronized(this) {
            mDirtyFlags = 1;
        }
        N();
    }

    // Clears the dirty flags.
    @Override
    public final void G() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    // Reports whether any binding is still dirty.
    @Override
    public final boolean J() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }
}
