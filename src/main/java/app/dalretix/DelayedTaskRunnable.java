/*
 * Moves focus to the search fragment's delete button, reached through the stored keyboard key
 * listener, by calling ViewUtils.setFocus.
 */
package app.dalretix;

import utils.ViewUtils;

public final class DelayedTaskRunnable implements Runnable{
    public final SearchFragment2.KeyboardKeyListener listener;

    public DelayedTaskRunnable(SearchFragment2.KeyboardKeyListener listener) { this.listener = listener; }

    @Override
    public void run(){
        ViewUtils.setFocus(listener.fragment.delButton,true,true);
    }
}
