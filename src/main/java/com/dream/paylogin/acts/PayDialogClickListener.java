package com.dream.paylogin.acts;

import app.dalretix.FavHistoryFragment;

import android.content.DialogInterface;

import app.dialog.CacheSettingsDialog;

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
        int target = actionType;
        if (0 == target) {
            PayLoginActPage.dismissDialog(dialog, which);
        } else if (1 == target) {
            String tag = FavHistoryFragment.TAG;
            dialog.dismiss();
        } else if (2 == target) {
            String tag = FavHistoryFragment.TAG;
            dialog.dismiss();
        } else {
            int mode = CacheSettingsDialog.defaultValue;
            dialog.dismiss();
        }
    }
}
