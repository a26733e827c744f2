/*
 * Defers one of three focus actions on a PayInfoPasswordDialog's password field, picked by an
 * integer code, so it can run later as a Runnable.
 */
package com.dream.paylogin.dialogs;

public final class PasswordDialogRunnable implements Runnable
{
    public final int dispatchCode;
    public final PayInfoPasswordDialog dialog;

    public PasswordDialogRunnable(PayInfoPasswordDialog dialog, int dispatchCode)
    {
        this.dispatchCode = dispatchCode;
        this.dialog = dialog;
    }

    public void run()
    {
        // The default label comes first but still catches only codes other than 0 and 1. For
        // example, 2 or -1 focuses the field for input, 0 for change and 1 for set.
        switch(dispatchCode)
        {
            default:
                PayInfoPasswordDialog.focusPsEditForInput(dialog);
                break;
            case 0:
                PayInfoPasswordDialog.focusPsEditForChange(dialog);
                break;
            case 1:
                PayInfoPasswordDialog.focusPsEditForSet(dialog);
                break;
        }
    }
}
