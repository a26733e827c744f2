/*
 * Offers three registration choices and sends each down a different path. The first reports
 * through notifyData with no id or password, the second asks the hosting PayLoginActPage to open
 * the registration entry dialog, and the third asks it to hide this dialog. No state is kept, so
 * repeated taps repeat the same action.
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

public class PayRegSelDialog extends AbsPayDialog {
	private final static String TAG = "PayRegSelDialog";

	public PayRegSelDialog(Context context) {
		super(context);
	}
	public PayRegSelDialog(Context context, int theme) {
		super(context, theme);
	}
	public PayRegSelDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_reg_sel_layout);
		View sel1V = findViewById(R.id.pay_reg_sel_1_v);
		attachOnClickListener(sel1V);
		View sel2V = findViewById(R.id.pay_reg_sel_2_v);
		attachOnClickListener(sel2V);
		View sel3V = findViewById(R.id.pay_reg_sel_3_v);
		attachOnClickListener(sel3V);
	}
	@Override
	public void onStop() {
		super.onStop();
	}
	@Override
	public void onClick(final Activity act, View v) {
		// The cast runs before the id check, so a host that is not a PayLoginActPage throws on any
		// click.
		PayLoginActPage mainActivity = (PayLoginActPage) act;
		int vID = v.getId();
		if (vID == R.id.pay_reg_sel_1_v) {
			// Both arguments are null, so whatever receives this data must accept a pair with
			// neither value set.
			notifyData(null, null);
		} else if (vID == R.id.pay_reg_sel_2_v) {
			mainActivity.showPayRegOpDialog();
		} else if (vID == R.id.pay_reg_sel_3_v) {
			mainActivity.hidePayRegSelDialog();
		}
	}
	public static PayRegSelDialog show(final Activity act) {
		Resources res = act.getResources();
		PayRegSelDialog dialog = new PayRegSelDialog(act, R.style.DialogTheme);
		dialog.setCancelable(false);
		dialog.show();
		// Reuses the width and height resources of the registration tips dialog, applied after
		// show().
		dialog.getWindow().setLayout((int) res.getDimension(R.dimen.pay_reg_tips_layout_w), (int) res.getDimension(R.dimen.pay_reg_tips_layout_h));
		return dialog;
	}

}
