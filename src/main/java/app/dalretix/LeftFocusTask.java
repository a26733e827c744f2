/*
 * Posted runnable that ends a focus move from the grid to the kind list: it unblocks
 * kindLeftRoot's descendants and shows the kind focus border.
 */
package app.dalretix;

import android.view.ViewGroup;

public final class LeftFocusTask implements Runnable {
	public final FavHistoryFragment.MovieItemListener holder;
	
	public LeftFocusTask(FavHistoryFragment.MovieItemListener holder) {
		this.holder = holder;
	}
	
	@Override
	public void run() {
		holder.host.kindLeftRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        holder.host.kindAdapter.setFocusBorderVisible(true);
	}
}
