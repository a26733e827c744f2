/*
 * Dialog button listener whose behavior depends on an integer action code fixed at construction.
 * The four shared instances carry codes 0 to 3.
 */
package com.dream.paylogin.acts;

import android.content.DialogInterface;

public final class PayDialogClickListener implements DialogInterface.OnClickListener {

    public static final PayDialogClickListener ACTION_PAY = new PayDialogClickListener(0);
    public static final PayDialogClickListener ACTION_DISMISS = new PayDialogClickListener(1);

    public static final PayDialogClickListener ACTION_DISMISS_ALT = new PayDialogClickListener(2);
    public static final PayDialogClickListener ACTION_DEFAULT = new PayDialogClickListener(3);

    public final int actionType;

    public PayDialogClickListener(int actType) {
        actionType = actType;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Code 0 passes the dialog and the pressed button to PayLoginActPage.dismissDialog. Codes
        // 1, 2, 3 and any other value only dismiss the dialog.
        if (0 == actionType) {
            PayLoginActPage.dismissDialog(dialog, which);
        } else if (1 == actionType) {
            dialog.dismiss();
        } else if (2 == actionType) {
            dialog.dismiss();
        } else {
            dialog.dismiss();
        }
    }
}
