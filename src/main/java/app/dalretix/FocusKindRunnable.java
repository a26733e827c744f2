/*
 * Lets the episode list's root take child focus again, then reselects the episode adapter's stored
 * focusIndex. Focusability comes first, because a blocked root keeps its children from taking
 * focus.
 */
package app.dalretix;

import android.view.ViewGroup;

public final class FocusKindRunnable implements Runnable {
    public final DetailFragment.KindItemListener target;

    public FocusKindRunnable(DetailFragment.KindItemListener target) {
        this.target = target;
    }

    @Override
    public void run() {
        target.fragment.downListRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        target.fragment.episodeAdapter.setSelection(target.fragment.episodeAdapter.focusIndex);
    }
}
