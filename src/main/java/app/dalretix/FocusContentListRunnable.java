/*
 * Runnable that, when run, focuses the contentList of the fragment held by a
 * SearchFragment2.HotWordListener.
 */
package app.dalretix;

import utils.ViewUtils;

public final class FocusContentListRunnable implements Runnable {
    public final SearchFragment2.HotWordListener target;

    public FocusContentListRunnable(SearchFragment2.HotWordListener target) {
        this.target = target;
    }

    @Override
    public void run() {
        ViewUtils.setFocus(target.fragment.contentList, true, true);
    }
}
