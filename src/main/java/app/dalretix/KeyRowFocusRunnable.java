/*
 * Lets the search fragment's keyRoot pass focus to its children again and focuses that row;
 * KeyItemListener posts it when focus leaves the key grid upward.
 */
package app.dalretix;

import android.view.ViewGroup;

import utils.ViewUtils;

public final class KeyRowFocusRunnable implements Runnable {
    public final SearchFragment.KeyItemListener host;

    public KeyRowFocusRunnable(SearchFragment.KeyItemListener host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.host.keyRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        ViewUtils.setFocus(host.host.keyRoot, true, true);
    }
}
