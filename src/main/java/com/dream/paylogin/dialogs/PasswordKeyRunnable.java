/*
 * Defers a focus move inside a PayInfoPasswordDialog key listener until the Runnable runs, with
 * the target field picked by an integer code.
 */
package com.dream.paylogin.dialogs;

public final class PasswordKeyRunnable implements Runnable
{
    public final int dispatchCode;
    public final PayInfoPasswordDialog.MOnKeyListener listener;

    public PasswordKeyRunnable(PayInfoPasswordDialog.MOnKeyListener listener, int dispatchCode)
    {
        this.dispatchCode = dispatchCode;
        this.listener = listener;
    }

    public final void run()
    {
        // Only code 0 focuses from the sure field. Every other value, such as 1, focuses from the
        // password field.
        switch(dispatchCode)
        {
            default:
                PayInfoPasswordDialog.MOnKeyListener.focusTypeFromPsEdit(listener);
                break;
            case 0:
                PayInfoPasswordDialog.MOnKeyListener.focusTypeFromSureEdit(listener);
                break;
        }
    }
}
