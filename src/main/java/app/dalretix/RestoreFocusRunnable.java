/*
 * Returns focus to the remembered button of DetailFragment's op row, or to jujiButton if none is
 * remembered. The row is unblocked before the focus call, because a blocked root keeps its
 * children from taking focus.
 */
package app.dalretix;

import android.view.ViewGroup;

import utils.ViewUtils;

public final class RestoreFocusRunnable implements Runnable {
    public final DetailFragment.KindItemListener target;

    public RestoreFocusRunnable(DetailFragment.KindItemListener target) {
        this.target = target;
    }

    @Override
    public void run() {
        if(target.fragment.focusedView == null)
            target.fragment.focusedView = target.fragment.jujiButton;
        target.fragment.opRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        ViewUtils.setFocus(target.fragment.focusedView, true, true);
    }
}
