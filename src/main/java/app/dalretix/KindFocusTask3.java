/*
 * Posted runnable that ends a focus move from the clear-all pane to the kind list: it unblocks
 * kindLeftRoot's descendants and shows the kind focus border.
 */
package app.dalretix;

import android.view.ViewGroup;

public final class KindFocusTask3 implements Runnable {
	public final FavHistoryFragment.EmptyMovieListener holder;
	
	public KindFocusTask3(FavHistoryFragment.EmptyMovieListener holder) {
		this.holder = holder;
	}

	@Override
	public void run() {
		holder.host.kindLeftRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        holder.host.kindAdapter.setFocusBorderVisible(true);
	}
}
