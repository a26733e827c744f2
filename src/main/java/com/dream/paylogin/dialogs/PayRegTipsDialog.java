/*
 * Opens the registration flow with a title built from the app's own label and routes each choice
 * to the hosting PayLoginActPage. The register button opens the registration selection dialog when
 * auto registration is supported, and the registration entry dialog otherwise. The login text
 * opens the login selection dialog, and the remaining button hides this dialog. show() sets the
 * supportAutoReg flag before showing, and the flag is read again on each click.
 */
package com.dream.paylogin.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.dream.paylogin.R;
import com.dream.paylogin.acts.PayLoginActPage;

public class PayRegTipsDialog extends AbsPayDialog {
	private final static String TAG = "PayRegTipsDialog";

	/**
	 * False unless set. It is read at click time, so a later setSupportAutoReg call changes where
	 * the register button leads.
	 */
	private boolean supportAutoReg;
	public PayRegTipsDialog(Context context) {
		super(context);
	}
	public PayRegTipsDialog(Context context, int theme) {
		super(context, theme);
	}
	public PayRegTipsDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_reg_tips_layout);
		Context context = getContext();
		TextView titleV = findViewById(R.id.pay_reg_tips_title_v);
		// Any failure while reading the package info is ignored, which leaves the title as the
		// layout defines it.
		try {
			PackageManager pkgMag = context.getPackageManager();
			PackageInfo packInfo = pkgMag.getPackageInfo(context.getPackageName(), 0);
			// The app label, loaded through the PackageManager, is substituted into the
			// reg_tips_tips format string.
			String regTipsTips = context.getString(R.string.reg_tips_tips, packInfo.applicationInfo.loadLabel(pkgMag));
			titleV.setText(regTipsTips);
		} catch (Exception e) {
		}
		
		TextView loginV = findViewById(R.id.pay_reg_tips_login_v);
		String text = getContext().getString(R.string.old_usr_login);
		SpannableString ss = new SpannableString(text);
		Resources resources = getContext().getResources();
		int text_size = resources.getDimensionPixelSize(R.dimen.pay_reg_tips_reg_v_text_size);
		int text_ssize = resources.getDimensionPixelSize(R.dimen.pay_reg_tips_reg_v_text_ssize);
		// The text must contain a newline. The part before it gets text_size, and the rest,
		// newline included, gets text_ssize. Without a newline, index is -1 and setSpan throws.
		int index = text.indexOf("\n");
		ss.setSpan(new AbsoluteSizeSpan(text_size), 0, index, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
		ss.setSpan(new AbsoluteSizeSpan(text_ssize), index, text.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
		loginV.setText(ss);
		View regV = findViewById(R.id.pay_reg_tips_reg_v);
		attachOnClickListener(regV);
		// The login text view also serves as a button, so its click is routed to onClick like the
		// others.
		attachOnClickListener(loginV);
		View exitV = findViewById(R.id.pay_reg_tips_btn_v);
		attachOnClickListener(exitV);
	}
	@Override
	public void onStop() {
		super.onStop();
	}
	@Override
	public void onClick(final Activity act, View v) {
		// The cast comes before the id check, so a host that is not a PayLoginActPage throws on
		// any click.
		PayLoginActPage mainActivity = (PayLoginActPage) act;
		final int vID = v.getId();
		if (vID == R.id.pay_reg_tips_reg_v) {
			if (supportAutoReg) {
				mainActivity.showPayRegSelDialog();
			} else {
				mainActivity.showPayRegOpDialog();
			}
		} else if (vID == R.id.pay_reg_tips_login_v) {
			mainActivity.showPayLoginSelDialog();
		} else if (vID == R.id.pay_reg_tips_btn_v) {
			mainActivity.hidePayRegTipsDialog();
		}
	}

	public static PayRegTipsDialog show(Activity act, boolean supportAutoReg) {
		Resources res = act.getResources();
		PayRegTipsDialog dialog = new PayRegTipsDialog(act, R.style.DialogTheme);
		dialog.setCancelable(false);
		// The flag is stored before show(), so it is in place before the first click can occur.
		dialog.setSupportAutoReg(supportAutoReg);
		dialog.show();
		dialog.getWindow().setLayout((int) res.getDimension(R.dimen.pay_reg_tips_layout_w), (int) res.getDimension(R.dimen.pay_reg_tips_layout_h));
		return dialog;
	}

	public void setSupportAutoReg(boolean supportAutoReg) {
		this.supportAutoReg = supportAutoReg;
	}
}
