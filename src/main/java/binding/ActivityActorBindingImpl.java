/*
 * Concrete binding for the actor layout. A static id table tells mapBindings which slot each view
 * fills, and the constructor passes those slots to the base fields and schedules one rebind.
 * executeBindings only clears the dirty flag, since no variables exist.
 */
package binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.leanback.widget.HorizontalGridView;

import com.dreamvod.cr.peach.R;

public final class ActivityActorBindingImpl extends ActivityActorBinding {

    public long mDirtyFlags = -1;

    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Slot numbers here must match the indexes read in the private constructor; slot 0 is not
        // in this table.
        sViewsWithIds.append(R.id.actor_header_v, 1);
        sViewsWithIds.append(R.id.main_time, 2);
        sViewsWithIds.append(R.id.main_am, 3);
        sViewsWithIds.append(R.id.actor_hgv, 4);
    }

    public ActivityActorBindingImpl(View root) {
        this(root, ViewDataBinding.mapBindings(null, root, 5, null, sViewsWithIds));
    }

    private ActivityActorBindingImpl(View root, Object[] bindings) {
        super(root, (HorizontalGridView) bindings[4], (TextView) bindings[3], (TextView) bindings[2],
                (LinearLayout) bindings[1]);
        ((View) bindings[0]).setTag(null);
        // Tags the root with this binding so the data binding library can find it from the view.
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        synchronized (this) {
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public final void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }
}
