/*
 * Takes an id and a numeric password for login, lets the user switch the password between plain
 * and masked digits, and passes a submitted pair to notifyData. Only the password is checked,
 * against the inherited cardPsPattern. The id is limited to ASCII letters and digits by a key
 * listener but is otherwise taken as typed. A submitted pair is kept for getCardID and getCardPS,
 * and locked blocks further clicks until reset() clears the flag, both stored values and both
 * fields.
 */
package com.dream.paylogin.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.InputType;
import android.text.SpannableString;
import android.text.method.DigitsKeyListener;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.AdaptScreenUtils;
import com.dream.paylogin.R;
import com.dream.paylogin.acts.PayLoginActPage;
import com.dream.paylogin.utils.MsgUtils;

public class PayLoginOpDialog extends AbsPayDialog {
	private final static String TAG = "PayLoginOpDialog";

	/**
	 * Assigned only by the constructor that takes an Activity, which is the one show() uses. The
	 * other constructors leave it null, and onClick does its own cast instead.
	 */
	private PayLoginActPage mainActivity;
	private String idStr, psStr;
	private boolean locked;
	private EditText idV;
	private EditText psV;
	/**
	 * These are the two input types the toggle button switches the password field between: plain
	 * digits, and digits shown as a password.
	 */
	private final int numberInputType = InputType.TYPE_CLASS_NUMBER;
	private final int numberPsInputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD;
	public PayLoginOpDialog(Context context) {
		super(context);
	}
	public PayLoginOpDialog(Activity act, int theme) {
		super(act, theme);
		mainActivity = (PayLoginActPage) act;
	}
	public PayLoginOpDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_login_op_layout);
		
		TextView titleTv = findViewById(R.id.pay_login_op_title_v);
		String text = getContext().getString(R.string.login_op_title);
		SpannableString ss = new SpannableString(text);
		Resources resources = getContext().getResources();
		int text_size = resources.getDimensionPixelSize(R.dimen.pay_login_op_title_v_text_size);
		int text_ssize = resources.getDimensionPixelSize(R.dimen.pay_login_op_title_v_text_ssize);
		// The title must contain a newline. Text before it gets text_size, and the text from the
		// newline on gets text_ssize. With no newline, index is -1 and setSpan throws.
		int index = text.indexOf("\n");
		ss.setSpan(new AbsoluteSizeSpan(text_size), 0, index, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
		ss.setSpan(new AbsoluteSizeSpan(text_ssize), index, text.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
		titleTv.setText(ss);
		
		idV = findViewById(R.id.pay_login_op_dev_id_edit_v);
		psV = findViewById(R.id.pay_login_op_dev_ps_edit_v);
		View okV = findViewById(R.id.pay_login_op_ok_v);
		attachOnClickListener(okV);
		View typeV = findViewById(R.id.pay_login_op_type_v);
		attachOnClickListener(typeV);
		View exitV = findViewById(R.id.pay_login_op_exit_v);
		attachOnClickListener(exitV);
		
		// Accepts only the 62 ASCII letters and digits (26 + 26 + 10) and reports
		// TYPE_TEXT_VARIATION_PASSWORD as the input type.
		idV.setKeyListener(new DigitsKeyListener() {
			@Override
			public int getInputType() {
				return InputType.TYPE_TEXT_VARIATION_PASSWORD;
			}
			@Override
			public char[] getAcceptedChars() {
				return "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890".toCharArray();
			}
		});
	}
	@Override
	public void onStop() {
		super.onStop();
	}
	@Override
	public void onClick(final Activity act, View v) {
		if (locked) {
			MsgUtils.showToastNormalCenter(act, act.getString(R.string.pay_logining));
			return;
		}
		final int vID = v.getId();
		if (vID == R.id.pay_login_op_ok_v) {
			String id = idV.getText().toString();
			String ps = psV.getText().toString();
			if (cardPsPattern.matcher(ps).find()) {
				MsgUtils.showToastNormalCenter(act, act.getString(R.string.pay_logining));
				// The pair is stored before notifyData, so a listener reached through it can read
				// the values back with getCardID and getCardPS.
				idStr = id;
				psStr = ps;
				locked = true;
				notifyData(id, ps);
			} else {
				MsgUtils.showToastNormalCenter(act, act.getString(R.string.pay_num_and_ps_no_right));
				reset();
			}
		} else if (vID == R.id.pay_login_op_type_v) {
			// Any type other than plain digits, including the layout's starting type if it
			// differs, switches to plain digits. Plain digits switch to masked digits.
			int type = numberInputType == psV.getInputType() ? numberPsInputType : numberInputType;
			psV.setInputType(type);
		} else if (vID == R.id.pay_login_op_exit_v) {
			PayLoginActPage mainActivity = (PayLoginActPage) act;
			mainActivity.hidePayLoginOpDialog();
		}
	}

	public static PayLoginOpDialog show(Activity act) {
		Resources res = act.getResources();
		PayLoginOpDialog dialog = new PayLoginOpDialog(act, R.style.DialogTheme);
		dialog.setCancelable(false);
		dialog.show();
		// The width comes from the pay_reg_tips_layout_w resource. The height is 550 pt converted
		// to pixels by AdaptScreenUtils rather than taken from a resource.
		dialog.getWindow().setLayout((int) res.getDimension(R.dimen.pay_reg_tips_layout_w), AdaptScreenUtils.pt2Px(550.0F));
		return dialog;
	}
	/**
	 * Returns null before the first valid submission, the submitted id after one, and an empty
	 * string after reset().
	 */
	public String getCardID() {
		return idStr;
	}
	public String getCardPS() {
		return psStr;
	}
	@Override
	public void reset() {
		locked = false;
		// The chained assignment sets both stored values to the same empty string, so the getters
		// no longer return the old pair.
		psStr = idStr = "";
		idV.setText("");
		psV.setText("");
	}
}
