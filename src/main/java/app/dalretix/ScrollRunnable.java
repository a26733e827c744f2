/*
 * Selects the first entry in the list SearchFragment2 is showing: the key list's adapter when
 * keyList is visible, otherwise the result adapter.
 */
package app.dalretix;

import android.view.View;

public final class ScrollRunnable implements Runnable {
    public final SearchFragment2.KindSelectListener target;

    public ScrollRunnable(SearchFragment2.KindSelectListener target) {
        this.target = target;
    }

    @Override
    public void run() {
        if (target.fragment.keyList.getVisibility() == View.VISIBLE) {
            target.fragment.keyAdapter.selectPosition(0);
        }else {
            target.fragment.resultAdapter.selectPosition(0);
        }
    }
}
