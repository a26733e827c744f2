/*
 * Wraps one of three focus actions in a Runnable so it can be passed along and run later. The
 * integer code picks the action and decides which type the stored target is cast to.
 */
package com.dream.paylogin.dialogs;

public final class DialogDispatchRunnable implements Runnable {
    public final int dispatchCode;
    public final Object target;

    public DialogDispatchRunnable(Object target, int dispatchCode) {
        this.dispatchCode = dispatchCode;
        this.target = target;
    }

    public final void run() {
        // The target must match the code: 0 needs a PayDevTransferKeyDialog.MOnKeyListener, 1
        // needs a PayExpireTipsDialog.MReceiver, and any other value needs a PayExpireTipsDialog.
        // Otherwise the cast throws ClassCastException when run.
        switch (dispatchCode) {
            case 0:
                PayDevTransferKeyDialog.MOnKeyListener.callRequestFocus((PayDevTransferKeyDialog.MOnKeyListener) target);
                break;
            case 1:
                PayExpireTipsDialog.MReceiver.focusLoginButton((PayExpireTipsDialog.MReceiver) target);
                break;
            default:
                PayExpireTipsDialog.focusLoginButton((PayExpireTipsDialog) target);
                break;
        }
    }
}
