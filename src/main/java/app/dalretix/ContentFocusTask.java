/*
 * Posted runnable that ends a focus move into the movie grid: it unblocks contentRoot's
 * descendants and selects the first movie.
 */
package app.dalretix;

import android.view.ViewGroup;

public final class ContentFocusTask implements Runnable {
	public final FavHistoryFragment.EmptyMovieListener holder;
	
	public ContentFocusTask(FavHistoryFragment.EmptyMovieListener holder) {
		this.holder = holder;
	}

	@Override
	public void run() {
		holder.host.contentRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
		holder.host.contentAdapter.selectPosition(0);
	}
}
