/*
 * Takes an id and a numeric password for registration, lets the user switch the password between
 * plain and masked digits, and submits through notifyData once the password matches the inherited
 * cardPsPattern. The id is not checked against a pattern. A submission sets locked and stores the
 * pair for getCardID and getCardPS. Clicks then only repeat the registering toast until reset()
 * clears the flag, the stored pair and both fields. The exit button asks the hosting
 * PayLoginActPage to hide this dialog.
 */
package com.dream.paylogin.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dream.paylogin.R;
import com.dream.paylogin.acts.PayLoginActPage;
import com.dream.paylogin.utils.MsgUtils;

public class PayRegOpDialog extends AbsPayDialog {
	private final static String TAG = "PayRegOpDialog";

	/**
	 * Both are null until the first valid submission, then hold the submitted values, and become
	 * empty strings after reset().
	 */
	private String idStr, psStr;
	private boolean locked;
	private EditText idV;
	private EditText psV;
	private final int numberInputType = InputType.TYPE_CLASS_NUMBER;
	private final int numberPsInputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD;
	public PayRegOpDialog(Context context) {
		super(context);
	}
	public PayRegOpDialog(Context context, int theme) {
		super(context, theme);
	}
	public PayRegOpDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_reg_op_layout);
		idV = findViewById(R.id.pay_reg_op_dev_id_edit_v);
		psV = findViewById(R.id.pay_reg_op_dev_ps_edit_v);
		Button okV = findViewById(R.id.pay_reg_op_ok_v);
		attachOnClickListener(okV);
		View typeV = findViewById(R.id.pay_reg_op_typ_v);
		attachOnClickListener(typeV);
		View exitV = findViewById(R.id.pay_reg_op_exit_v);
		attachOnClickListener(exitV);
		
		// Limits the characters typed into the id field to ASCII letters and digits, and reports
		// the text-password variation as its input type.
		idV.setKeyListener(new DigitsKeyListener() {
			@Override
			public char[] getAcceptedChars() {
				return "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890".toCharArray();
			}
			@Override
			public int getInputType() {
				return InputType.TYPE_TEXT_VARIATION_PASSWORD;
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
			MsgUtils.showToastNormalCenter(act, act.getString(R.string.pay_registering));
			return;
		}
		// The cast runs before the id check, so a host that is not a PayLoginActPage throws on
		// every click while the dialog is unlocked.
		PayLoginActPage mainActivity = (PayLoginActPage) act;
		final int vID = v.getId();
		if (vID == R.id.pay_reg_op_ok_v) {
			String id = idV.getText().toString();
			String ps = psV.getText().toString();
			if (cardPsPattern.matcher(ps).find()) {
				locked = true;
				// The pair is stored before notifyData, so a listener can read it back through
				// getCardID and getCardPS.
				idStr = id; psStr = ps;
				MsgUtils.showToastNormalCenter(act, act.getString(R.string.pay_registering));
				notifyData(id, ps);
			} else {
				MsgUtils.showToastNormalCenter(act, act.getString(R.string.pay_num_and_ps_no_right));
				// A rejected password also clears the id field and the stored pair, and leaves the
				// dialog unlocked.
				reset();
			}
		} else if (vID == R.id.pay_reg_op_typ_v) {
			// Any type other than plain digits becomes plain digits, and plain digits become
			// masked digits. If the layout starts with some other type, the first tap sets plain
			// digits.
			int type = numberInputType == psV.getInputType() ? numberPsInputType : numberInputType;
			psV.setInputType(type);
		} else if (vID == R.id.pay_reg_op_exit_v) {
			mainActivity.hidePayRegOpDialog();
		}
	}

	public static PayRegOpDialog show(final Activity act) {
		Resources res = act.getResources();
		PayRegOpDialog dialog = new PayRegOpDialog(act, R.style.DialogTheme);
		dialog.setCancelable(false);
		dialog.show();
		// The size is set after show(), using the same width and height resources as the
		// registration tips dialog.
		dialog.getWindow().setLayout((int) res.getDimension(R.dimen.pay_reg_tips_layout_w), (int) res.getDimension(R.dimen.pay_reg_tips_layout_h));
		return dialog;
	}
	public String getCardID() {
		return idStr;
	}
	public String getCardPS() {
		return psStr;
	}
	@Override
	public void reset() {
		locked = false;
		psStr = idStr = "";
		idV.setText("");
		psV.setText("");
	}
}
