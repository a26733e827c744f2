/*
 * Lets the detail fragment's upListRoot pass focus to its children again, then calls selectKind
 * with the kind adapter's current selectedKind so that selection is applied again.
 */
package app.dalretix;

import android.view.ViewGroup;

public final class ListFocusRunnable implements Runnable {
    public final DetailFragment.EpisodeItemListener host;

    public ListFocusRunnable(DetailFragment.EpisodeItemListener host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.fragment.upListRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        host.fragment.kindAdapter.selectKind(host.fragment.kindAdapter.selectedKind);
    }
}
