/*
 * Binds the main screen layout with a RelativeLayout root. Ten slots are mapped from the id table,
 * and seven views, four FrameLayouts and three others, are passed to the base constructor in its
 * parameter order. Afterwards the root container's tag is cleared, the binding is stored on the
 * root and one rebind is scheduled.
 */
package ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.dreamvod.cr.peach.R;

public final class MainBinding extends MainBindingBase {

    public long mDirtyFlags = -1;

    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.append(R.id.start_v, 1);
        sViewsWithIds.append(R.id.main_time, 2);
        sViewsWithIds.append(R.id.main_am, 3);
        sViewsWithIds.append(R.id.main_btn_root_v, 4);
        // The four app ids take slots 5 to 8, which the constructor passes first as the
        // FrameLayout arguments.
        sViewsWithIds.append(R.id.app_01, 5);
        sViewsWithIds.append(R.id.app_02, 6);
        sViewsWithIds.append(R.id.app_03, 7);
        sViewsWithIds.append(R.id.app_04, 8);
        sViewsWithIds.append(R.id.main_fragment_container, 9);
    }

    public MainBinding(View root) {
        this(root, ViewDataBinding.mapBindings(null, root, 10, null, sViewsWithIds));
    }

    private MainBinding(View root, Object[] bindings) {
        // After the app slots come slot 3 (main_am), then 4 (main_btn_root_v), then 2 (main_time);
        // each cast must match the layout's view type, or construction throws ClassCastException.
        super(root, (FrameLayout) bindings[5], (FrameLayout) bindings[6],
                (FrameLayout) bindings[7], (FrameLayout) bindings[8], (TextView) bindings[3],
                (LinearLayout) bindings[4], (TextView) bindings[2]);
        ((RelativeLayout) bindings[0]).setTag(null);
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
