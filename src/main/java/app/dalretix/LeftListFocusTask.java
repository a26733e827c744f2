/*
 * Posted runnable for the search screen that unblocks the keyRvRoot pane and moves focus to its
 * first key item.
 */
package app.dalretix;

import android.view.ViewGroup;

public final class LeftListFocusTask implements Runnable {
	public final SearchFragment.MovieResultListener holder;

	public LeftListFocusTask(SearchFragment.MovieResultListener holder) {
		this.holder = holder;
	}

	@Override
	public void run() {
		holder.host.keyRvRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
		holder.host.keyAdapter.setFocusPosition(0);
	}
}
