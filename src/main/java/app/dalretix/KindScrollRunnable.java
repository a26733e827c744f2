/*
 * Posted by MovieItemListener when LEFT leaves the first grid column: it reopens the kind list
 * root to descendant focus, then focuses kind item 0.
 */
package app.dalretix;

import android.view.ViewGroup;

public final class KindScrollRunnable implements Runnable {
    public final FavOrHistoryFragment.MovieItemListener listener;

    public KindScrollRunnable(FavOrHistoryFragment.MovieItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.fragment.kindListRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        listener.fragment.kindAdapter.focusItem(0);
    }
}
