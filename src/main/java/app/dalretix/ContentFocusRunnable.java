package app.dalretix;

import android.view.ViewGroup;

public final class ContentFocusRunnable implements Runnable {
    public final DalreTixFragment.KindItemListener listener;

    public ContentFocusRunnable(DalreTixFragment.KindItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.host.contentRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        listener.host.contentAdapter.selectPosition(0);
    }
}
