/*
 * Posted by KindItemListener.onItemKey after the kind list is blocked: it lets the fragment's
 * content root take descendant focus again and selects movie position 0.
 */
package app.dalretix;

import android.view.ViewGroup;

public final class ContentScrollRunnable implements Runnable {
    public final FavOrHistoryFragment.KindItemListener listener;

    public ContentScrollRunnable(FavOrHistoryFragment.KindItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.fragment.contentRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        listener.fragment.movieAdapter.selectPosition(0);
    }
}
