/*
 * Posted after a long-press removal in FavOrHistoryFragment; once the grid's itemCount reaches
 * zero it shows the no-data text and hides the grid, otherwise it does nothing.
 */
package app.dalretix;

import android.view.View;

public final class ItemRemoveRunnable implements Runnable {
    public final FavOrHistoryFragment.MovieItemListener listener;

    public ItemRemoveRunnable(FavOrHistoryFragment.MovieItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if(listener.fragment.movieAdapter.itemCount <= 0){
            listener.fragment.noDataText.setVisibility(View.VISIBLE);
            listener.fragment.contentList.setVisibility(View.GONE);
        }
    }
}
