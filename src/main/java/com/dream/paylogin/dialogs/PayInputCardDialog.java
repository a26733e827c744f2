/*
 * Collects a card id and password in a non-cancelable dialog, checks both against the inherited
 * cardIdPattern and cardPsPattern, and passes a valid pair to notifyData. A locked flag blocks
 * further clicks from the moment a pair is submitted until reset() clears it along with both
 * fields. The exit button tells the hosting PayLoginActPage to hide this dialog and show its act
 * dialog.
 */
package com.dream.paylogin.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dream.paylogin.R;
import com.dream.paylogin.acts.PayLoginActPage;
import com.dream.paylogin.utils.MsgUtils;

public class PayInputCardDialog extends AbsPayDialog {
	private final static String TAG = "PayInputCardDialog";

	/**
	 * Becomes true once a valid pair has been sent. While it is set, every click only repeats the
	 * paying toast. Only reset() sets it back to false.
	 */
	private boolean locked;
	private EditText idV;
	private EditText psV;
	public PayInputCardDialog(Context context) {
		super(context);
	}
	public PayInputCardDialog(Context context, int theme) {
		super(context, theme);
	}
	public PayInputCardDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_input_card_layout);
		idV = findViewById(R.id.pay_input_card_id_edit_v);
		psV = findViewById(R.id.pay_input_card_ps_edit_v);
		View okV = findViewById(R.id.pay_input_card_ok_v);
		attachOnClickListener(okV);
		View exitV = findViewById(R.id.pay_input_card_exit_v);
		attachOnClickListener(exitV);
	}
	@Override
	public void onStop() {
		super.onStop();
	}
	@Override
	public void onClick(final Activity act, View v) {
		if (locked) {
			MsgUtils.showToastNormalCenter(act, act.getString(R.string.pay_paying));
			return;
		}
		final int vID = v.getId();
		if (vID == R.id.pay_input_card_ok_v) {
			String id = idV.getText().toString();
			String ps = psV.getText().toString();
			// Matcher.find() succeeds on a match anywhere in the text, so each pattern decides for
			// itself whether it must cover the whole input.
			if (cardIdPattern.matcher(id).find()
					&& cardPsPattern.matcher(ps).find()) {
				locked = true;
				MsgUtils.showToastNormalCenter(act, act.getString(R.string.pay_paying));
				notifyData(id, ps);
			} else {
				MsgUtils.showToastNormalCenter(act, act.getString(R.string.pay_num_and_ps_no_right));
				// A failed check clears both fields, so the user must retype the id as well as the
				// password.
				reset();
			}
		} else if (vID == R.id.pay_input_card_exit_v) {
			// This cast throws ClassCastException unless the dialog was shown from a
			// PayLoginActPage.
			PayLoginActPage mainActivity = (PayLoginActPage) act;
			mainActivity.hidePayInputCardDialog();
			mainActivity.showActDialog();
		}
	}

	public static PayInputCardDialog show(Activity act) {
		Resources res = act.getResources();
		PayInputCardDialog dialog = new PayInputCardDialog(act, R.style.DialogTheme);
		dialog.setCancelable(false);
		dialog.show();
		// The window size is set only after show() has created the window. Width and height come
		// from dimension resources and are truncated to whole pixels.
		dialog.getWindow().setLayout((int) res.getDimension(R.dimen.pay_reg_tips_layout_w), (int) res.getDimension(R.dimen.pay_reg_tips_layout_h));
		return dialog;
	}
	@Override
	public void reset() {
		locked = false;
		idV.setText("");
		psV.setText("");
	}
}
