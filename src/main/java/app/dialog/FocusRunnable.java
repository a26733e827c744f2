/*
 * Task posted on a PasscodeDialog view so it runs later on that view's thread. Kind 0 focuses the
 * first digit box, used right after onCreate. Any other kind runs the full input reset, used after
 * a wrong code.
 */
package app.dialog;

import android.view.View;

public final class FocusRunnable implements Runnable {

    public final int kind;
    public final PasscodeDialog owner;

    public FocusRunnable(PasscodeDialog owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                View v = this.owner.inputs[0];
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                v.requestFocus();
                break;
            default:
                PasscodeDialog.PasscodeWatcher.resetInput(this.owner);
                break;
        }
    }

}
