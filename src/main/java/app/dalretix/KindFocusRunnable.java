package app.dalretix;

import android.view.ViewGroup;

public final class KindFocusRunnable implements Runnable {
    public final DalreTixFragment.MovieItemListener listener;

    public KindFocusRunnable(DalreTixFragment.MovieItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.host.kindRightRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        listener.host.emptyTipAdapter.focusCurrent();
    }
}
