/*
 * Re-applies a MainFragment's remembered focus when run: which 0 reselects contentAdapter's
 * focusedPosition, and any other value refocuses kindLeftAdapter at its focusPosition. The
 * positions are read only when run, so current values are used.
 */
package app.dalretix;

public final class ScrollRestoreRunnable implements Runnable {
    public final MainFragment fragment;
    public final int which;
    public ScrollRestoreRunnable(MainFragment fragment, int which) {
        this.which = which;
        this.fragment = fragment;
    }

    @Override
    public void run() {
        switch (which){
            case 0:
                fragment.contentAdapter.selectPosition(
                        fragment.contentAdapter.focusedPosition);
                break;
            default:
                fragment.kindLeftAdapter.focusItem(
                        fragment.kindLeftAdapter.focusPosition);
                break;
        }

    }
}
