package app.dalretix;

import android.view.ViewGroup;

// moves the focus from the right kind list into the grid (0) or up to the left kind list (as FocusRestoreRunnable)
public final class KindDelayRunnable implements Runnable {
    public final ActorFragment.KindItemListener listener;
    public final int which;

    public KindDelayRunnable(ActorFragment.KindItemListener listener, int which) {
        this.which = which;
        this.listener = listener;
    }

    @Override
    public void run() {
        // which 0 moves into the grid; any other value goes to the left kind list.
        switch (which) {
            case 0:
                // The grid's items are made focusable again before position 0 is selected, so the
                // selection can take focus.
                listener.fragment.contentRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                listener.fragment.contentAdapter.selectPosition(0);
                break;
            default:
                // Same order here: the left list's items become focusable before its focus is
                // resumed.
                listener.fragment.kindLeftRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                listener.fragment.kindLeftAdapter.resumeFocus(true);
                break;
        }
    }
}
