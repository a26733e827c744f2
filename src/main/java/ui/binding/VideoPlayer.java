/*
 * Binds a layout with several root views into one object. mapBindings walks every root to fill six
 * slots, and five of them go to the base. The constructor then clears the tags of slots 0 to 2,
 * stores the binding on each root and schedules one rebind.
 */
package ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.dreamvod.cr.peach.R;
import com.live.media.IjkVideoView;

public final class VideoPlayer extends VideoPlayerBase {

    public long mDirtyFlags = -1;

    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.append(R.id.background_image, 3);
        sViewsWithIds.append(R.id.start_progress_bar, 4);
        sViewsWithIds.append(R.id.load_text, 5);
    }

    public VideoPlayer(View[] roots) {
        this(roots, mapRoots(roots));
    }

    // Collects the bound views of every root into one array.
    private static Object[] mapRoots(View[] roots) {
        // Slots 3 to 5 come from the id table; slots 0 to 2 are not in it, so only binding tags on
        // the views fill them.
        return ViewDataBinding.mapBindings(null, roots, 6, null, sViewsWithIds);
    }

    private VideoPlayer(View[] roots, Object[] bindings) {
        // roots must be non-empty, since roots[0] becomes the binding root. Slot 5, id load_text,
        // goes to secondsText, while loadText takes slot 1.
        super(roots[0], (TextView) bindings[1], ((RelativeLayout) bindings[2]),
                (TextView) bindings[5], (ProgressBar) bindings[4], (IjkVideoView) bindings[0]);
        loadText.setTag(null);
        progressLayout.setTag(null);
        videoView.setTag(null);
        for (View root : roots) {
            // Tagging each root lets the binding be found from any of them, not only roots[0].
            root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        }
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
