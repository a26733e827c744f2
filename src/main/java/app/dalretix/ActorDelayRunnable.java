/*
 * Refocuses one of the Actor screen's lists once posted: 0 focuses the content grid at its last
 * focused position, while any other value focuses the left kind list at its focusPosition.
 */
package app.dalretix;

// gives the focus back after onResume (as ScrollRestoreRunnable on the main screen)
public final class ActorDelayRunnable implements Runnable {
    public final ActorFragment fragment;
    public final int which;

    public ActorDelayRunnable(ActorFragment fragment, int which) {
        this.which = which;
        this.fragment = fragment;
    }

    @Override
    public void run() {
        switch (which) {
            case 0:
                fragment.contentAdapter.selectPosition(fragment.contentAdapter.focusedPosition);
                break;
            // Every value other than 0 takes this branch, not only 1.
            default:
                fragment.kindLeftAdapter.focusItem(fragment.kindLeftAdapter.focusPosition);
                break;
        }
    }
}
