/*
 * Shows a non-cancelable menu of four choices and forwards each one to the hosting
 * PayLoginActPage. The first three open the dialogs reached through showPayLoginOpDialog,
 * showPayLoginQRCodeDialog and showPayDevTransferKeyDialog, and the fourth hides this menu. It
 * keeps no state of its own, so each click depends only on which view was tapped.
 */
package com.dream.paylogin.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import com.dream.paylogin.R;
import com.dream.paylogin.acts.PayLoginActPage;

public class PayLoginSelDialog extends AbsPayDialog {
	private final static String TAG = "PayLoginSelDialog";

	public PayLoginSelDialog(Context context) {
		super(context);
	}
	public PayLoginSelDialog(Context context, int theme) {
		super(context, theme);
	}
	public PayLoginSelDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_login_sel_layout);
		View sel1V = findViewById(R.id.pay_login_sel_1_v);
		attachOnClickListener(sel1V);
		View sel2V = findViewById(R.id.pay_login_sel_2_v);
		attachOnClickListener(sel2V);
		View sel3V = findViewById(R.id.pay_login_sel_3_v);
		attachOnClickListener(sel3V);
		View sel4V = findViewById(R.id.pay_login_sel_4_v);
		attachOnClickListener(sel4V);
	}
	@Override
	public void onStop() {
		super.onStop();
	}
	@Override
	public void onClick(final Activity act, View v) {
		// The cast comes before the id check, so a host that is not a PayLoginActPage throws
		// ClassCastException on any click, even one on an unhandled view.
		PayLoginActPage mainActivity = (PayLoginActPage) act;
		final int vID = v.getId();
		if (vID == R.id.pay_login_sel_1_v) {
			mainActivity.showPayLoginOpDialog();
		} else if (vID == R.id.pay_login_sel_2_v) {
			mainActivity.showPayLoginQRCodeDialog();
		} else if (vID == R.id.pay_login_sel_3_v) {
			mainActivity.showPayDevTransferKeyDialog();
		} else if (vID == R.id.pay_login_sel_4_v) {
			// Only the fourth choice hides this menu here. The first three open another dialog
			// without hiding this one in this method.
			mainActivity.hidePayLoginSelDialog();
		}
	}
	public static PayLoginSelDialog show(final Activity act) {
		Resources res = act.getResources();
		PayLoginSelDialog dialog = new PayLoginSelDialog(act, R.style.DialogTheme);
		dialog.setCancelable(false);
		dialog.show();
		// The size is applied after show(), using this menu's own width and height dimension
		// resources.
		dialog.getWindow().setLayout((int) res.getDimension(R.dimen.pay_login_sel_layout_w), (int) res.getDimension(R.dimen.pay_login_sel_layout_h));
		return dialog;
	}

}
