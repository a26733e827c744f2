/*
 * Posted task for a FavHistoryFragment movie listener: it reopens the host's kindRightRoot to
 * descendant focus and then calls focusCurrent on emptyTipAdapter.
 */
package app.dalretix;

import android.view.ViewGroup;

public final class KindFocusRunnable implements Runnable {
    public final FavHistoryFragment.MovieItemListener listener;

    public KindFocusRunnable(FavHistoryFragment.MovieItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.host.kindRightRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        listener.host.emptyTipAdapter.focusCurrent();
    }
}
