/*
 * Deferred focus handoff for a MainFragment kind listener: which 0 reopens the content root and
 * selects content item 0; any other value reopens the left kind root and resumes its adapter
 * focus.
 */
package app.dalretix;

import android.view.ViewGroup;

public final class FocusRestoreRunnable implements Runnable {
    public final int which;
    public final MainFragment.KindItemListener listener;

    public FocusRestoreRunnable(MainFragment.KindItemListener listener, int which) {
        this.which = which;
        this.listener = listener;
    }

    @Override
    public void run() {
        switch (which){
            case 0:
                listener.fragment.contentRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                listener.fragment.contentAdapter.selectPosition(0);
                break;
            // Every nonzero value takes this branch, not just 1.
            default:
                listener.fragment.kindLeftRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                listener.fragment.kindLeftAdapter.resumeFocus(true);
                break;
        }

    }
}
