/*
 * Runnable that, when run, focuses the contentList of the fragment held by a
 * SearchFragment2.KindSelectListener.
 */
package app.dalretix;

import utils.ViewUtils;

public final class FocusContentRunnable implements Runnable {
    public final SearchFragment2.KindSelectListener target;

    public FocusContentRunnable(SearchFragment2.KindSelectListener target) {
        this.target = target;
    }

    @Override
    public void run() {
        ViewUtils.setFocus(target.fragment.contentList, true, true);
    }
}
