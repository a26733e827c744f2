/*
 * Posted runnable for the search screen that unblocks the movie result pane and moves focus to its
 * first movie.
 */
package app.dalretix;

import android.view.ViewGroup;

public final class RightListFocusTask implements Runnable {
	public final SearchFragment.KeyItemListener holder;
	
	public RightListFocusTask(SearchFragment.KeyItemListener holder) {
		this.holder = holder;
	}

	@Override
	public void run() {
		holder.host.movieRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
		holder.host.movieAdapter.setFocusPosition(0);
	}
}
