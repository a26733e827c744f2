/*
 * Binds a player overlay with a RelativeLayout root, a loading image and a buffer speed text. Five
 * slots are mapped, and the constructor passes slots 4, 1 and 0 to the base. It then clears the
 * container's tag, stores the binding on the root and schedules a rebind.
 */
package ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.dreamvod.cr.peach.R;

public final class PlayerOverlay extends PlayerOverlayBase {

    public long mDirtyFlags = -1;

    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.append(R.id.loading_img, 1);
        sViewsWithIds.append(R.id.buffer_tips, 2);
        sViewsWithIds.append(R.id.loading_line, 3);
        sViewsWithIds.append(R.id.buffer_speed, 4);
    }

    public PlayerOverlay(View root) {
        this(root, ViewDataBinding.mapBindings(null, root, 5, null, sViewsWithIds));
    }

    private PlayerOverlay(View root, Object[] bindings) {
        // Slot 4 is buffer_speed and becomes bufferSpeed, slot 1 is loading_img and becomes
        // loadingImage, and slot 0 becomes rootLayout.
        super(root, (TextView) bindings[4], (ImageView) bindings[1], (RelativeLayout) bindings[0]);
        rootLayout.setTag(null);
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        synchronized(this) {
            // hasPendingBindings returns true until the scheduled pass resets this to 0.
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
