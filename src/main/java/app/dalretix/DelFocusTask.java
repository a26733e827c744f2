package app.dalretix;

import utils.ViewUtils;

// up from the results: focus the delete button of the input (as DelayedTaskRunnable)
public final class DelFocusTask implements Runnable {
    public final SearchFragment2.ResultItemListener listener;

    public DelFocusTask(SearchFragment2.ResultItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // delButton is read when the task runs, not when it was created.
        ViewUtils.setFocus(listener.fragment.delButton, true, true);
    }
}
