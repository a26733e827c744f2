/*
 * Same two steps as KindFocusRunnable, but bound to a FavHistoryFragment kind listener:
 * kindRightRoot accepts descendant focus again, then emptyTipAdapter.focusCurrent() runs.
 */
package app.dalretix;

import android.view.ViewGroup;

public final class KindFocusRunnableAlt implements Runnable {
    public final FavHistoryFragment.KindItemListener listener;

    public KindFocusRunnableAlt(FavHistoryFragment.KindItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.host.kindRightRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        listener.host.emptyTipAdapter.focusCurrent();
    }
}
