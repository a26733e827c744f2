/*
 * Posted task holding a FavHistoryFragment kind listener: it reopens the host's content root to
 * descendant focus, then selects content item 0 through contentAdapter.
 */
package app.dalretix;

import android.view.ViewGroup;

public final class ContentFocusRunnable implements Runnable {
    public final FavHistoryFragment.KindItemListener listener;

    public ContentFocusRunnable(FavHistoryFragment.KindItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.host.contentRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        listener.host.contentAdapter.selectPosition(0);
    }
}
