/*
 * Shows an error notice whose body text comes from the caller and whose subtitle has part of its
 * text recolored. The static show() stores the text before showing, because onCreate reads
 * showText only once, when it builds the content. The ok button asks the hosting PayLoginActPage
 * to show the login selection dialog, and the exit button asks it to hide this dialog.
 */
package com.dream.paylogin.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.dream.paylogin.R;
import com.dream.paylogin.acts.PayLoginActPage;

public class PayLoginErrTipsDialog extends AbsPayDialog {
	private final static String TAG = "PayLoginErrTipsDialog";

	/**
	 * Stays empty unless setShowText is called. onCreate turns a null or empty value into empty
	 * text.
	 */
	private String showText = "";
	public PayLoginErrTipsDialog(Context context) {
		super(context);
	}
	public PayLoginErrTipsDialog(Context context, int theme) {
		super(context, theme);
	}
	public PayLoginErrTipsDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_login_err_tips_layout);

		TextView tv_text = findViewById(R.id.pay_login_err_tips_text_v);
		// This is the only place showText reaches the view, so later changes to the field are not
		// displayed.
		tv_text.setText(TextUtils.isEmpty(showText) ? "" : showText);
		
		TextView tv_stitle = findViewById(R.id.pay_login_err_tips_stitle_v);
		String title = getContext().getString(R.string.pay_login_err_tips_stitle);
		SpannableString ss = new SpannableString(title);
		// Colors the subtitle from its last '5' up to, but not including, its last '!'. The string
		// must contain both characters, with that '5' before that '!', or setSpan throws
		// IndexOutOfBoundsException.
		ss.setSpan(new ForegroundColorSpan(Color.parseColor("#e7cc47")), title.lastIndexOf("5"), title.lastIndexOf("!"), SpannableString.SPAN_INCLUSIVE_INCLUSIVE);
		tv_stitle.setText(ss);


		View okV = findViewById(R.id.pay_login_err_tips_ok_v);
		attachOnClickListener(okV);
		View exitV = findViewById(R.id.pay_login_err_tips_exit_v);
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
		if (vID == R.id.pay_login_err_tips_ok_v) {
			mainActivity.showPayLoginSelDialog();
		} else if (vID == R.id.pay_login_err_tips_exit_v) {
			mainActivity.hidePayLoginErrTipsDialog();
		}
	}

	/**
	 * Affects the displayed text only if called before onCreate runs, which happens during the
	 * first show().
	 */
	public void setShowText(String showText) {
		this.showText = showText;
	}
	public static PayLoginErrTipsDialog show(final Activity act, String showText) {
		Resources res = act.getResources();
		PayLoginErrTipsDialog dialog = new PayLoginErrTipsDialog(act, R.style.DialogTheme);
		dialog.setCancelable(false);
		dialog.setShowText(showText);
		dialog.show();
		// The size is applied after show(), using this dialog's own width and height dimension
		// resources.
		dialog.getWindow().setLayout((int) res.getDimension(R.dimen.pay_login_err_tips_layout_w), (int) res.getDimension(R.dimen.pay_login_err_tips_layout_h));
		return dialog;
	}

}
