/*
 * Shows a password check in one of three modes held in mode. onCreate loads the saved password
 * from local storage and enters input mode if one exists, or set mode if not. The change button
 * enters change mode, where the old password has to match before set mode opens. A correct entry
 * or a newly saved password goes to handleOKResult, which sends the broadcast PayExpireTipsDialog
 * listens for and hides this dialog through the host activity. Each mode switch rewrites the
 * title, margins, field visibility and input types and posts a focus request, and MOnKeyListener
 * moves focus to the visibility toggle on a down-arrow press.
 */
package com.dream.paylogin.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dream.paylogin.R;
import com.dream.paylogin.acts.PayLoginActPage;
import com.dream.paylogin.utils.MsgUtils;
import com.rendara.utils.Utils;

public class PayInfoPasswordDialog extends AbsPayDialog {
    private static final String TAG = "PayInfoPasswordDialog";
    /**
     * Modes: input checks the entry against the saved password, set saves a new one after
     * confirmation, and change checks the old one before switching to set.
     */
    private static final int MODE_INPUT = 1;
    private static final int MODE_SET = 2;
    private static final int MODE_CHANGE = 3;
    private TextView titleV;
    private EditText psEditV;
    private EditText psSureEditV;
    private ImageButton typeV;
    private Button okV;
    private Button changeV;
    private Button exitV;
    private MOnKeyListener mOnKeyListener;
    /**
     * Plain text type is 1; the password type adds TYPE_TEXT_VARIATION_PASSWORD, 0x80, giving
     * 0x81. The toggle compares the current type with the plain one to decide which to apply.
     */
    private int textInputType = InputType.TYPE_CLASS_TEXT;
    private int textPsInputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
    private int mode;
    /**
     * Saved password loaded in onCreate, empty when none is stored; set mode writes a new value to
     * storage without updating this field.
     */
    private String psStr;

    public PayInfoPasswordDialog(Context context) {
        super(context);
    }

    public PayInfoPasswordDialog(Context context, int theme) {
        super(context, theme);
    }

    public PayInfoPasswordDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Not cancelable, so the back key cannot dismiss it; the exit button or a passed check hides
     * it through the activity.
     */
    public static PayInfoPasswordDialog show(Activity context) {
        Resources resources = context.getResources();
        PayInfoPasswordDialog dialog = new PayInfoPasswordDialog(context, R.style.DialogTheme);
        dialog.setCancelable(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setLayout(
                resources.getDimensionPixelSize(R.dimen.pay_expire_tips_dialog_w),
                resources.getDimensionPixelSize(R.dimen.pay_expire_tips_dialog_h)
        );
        return dialog;
    }

    /**
     * The activity cast requires a PayLoginActPage host.
     */
    @Override
    public void onClick(Activity context, View v) {
        PayLoginActPage activity = (PayLoginActPage) context;
        int id = v.getId();
        if (id == R.id.pay_info_password_ok_v) {
            final String psStr = psEditV.getText().toString();
            final String psSureStr;
            // When the confirm field is hidden, as in input and change mode, it mirrors the first
            // field, so only set mode really compares two entries.
            if (psSureEditV.getVisibility() == View.GONE) {
                psSureStr = psStr;
            } else {
                psSureStr = psSureEditV.getText().toString();
            }
            // Either field empty stops here with a toast and leaves the mode unchanged.
            if (TextUtils.isEmpty(psStr) || TextUtils.isEmpty(psSureStr)) {
                MsgUtils.showToastNormalCenter(getContext(), getContext().getString(R.string.input_null_tips));
                return;
            }
            switch (mode) {
                case MODE_INPUT: {
                    // A wrong password clears the field for another try, and the dialog stays
                    // open.
                    if (psStr.equals(this.psStr)) {
                        handleOKResult(activity);
                    } else {
                        psEditV.setText("");
                        MsgUtils.showToastNormalCenter(getContext(), getContext().getString(R.string.pay_num_and_ps_no_right));
                    }
                    break;
                }
                case MODE_SET: {
                    if (psSureStr.equals(psStr)) {
                        // Stored under a dot plus a string resource as the file name, which is the
                        // name onCreate reads back; success is then reported the same way as a
                        // correct entry.
                        Utils.saveDataToSD(getContext(), "." + getContext().getString(R.string.pay_usr_info_view_ps), psStr);
                        MsgUtils.showToastNormalCenter(getContext(), getContext().getString(R.string.password_set_ok_tips));
                        handleOKResult(activity);
                    } else {
                        MsgUtils.showToastNormalCenter(getContext(), getContext().getString(R.string.input_no_same_tips));
                    }
                    break;
                }
                case MODE_CHANGE: {
                    // The old password has to match before set mode opens, and set mode clears
                    // both fields.
                    if (psStr.equals(this.psStr)) {
                        switchSetMode();
                    } else {
                        psEditV.setText("");
                        MsgUtils.showToastNormalCenter(getContext(), getContext().getString(R.string.pay_num_and_ps_no_right));
                    }
                    break;
                }
            }
        } else if (id == R.id.pay_info_password_change_v) {
            switchChangeMode();
        } else if (id == R.id.pay_info_password_type_v) {
            // Example: after any mode switch the type is 0x81, not 1, so the first press sets
            // plain text 1 on both fields and the next press restores 0x81.
            int inputType;
            if (textInputType == psEditV.getInputType()) {
                inputType = textPsInputType;
            } else {
                inputType = textInputType;
            }
            psEditV.setInputType(inputType);
            psSureEditV.setInputType(inputType);
        } else if (id == R.id.pay_info_password_exit_v) {
            activity.hidePayInfoPasswordDialog();
        }
    }

    /**
     * Sets the title's top margin from the title dimen and the change button's bottom margin from
     * the change dimen, or 0 when change is not a positive resource ID; all other margins are set
     * to zero.
     */
    private void switchMargin(int title, int change) {
        Resources resources = getContext().getResources();
        int dimensionPixelSize = resources.getDimensionPixelSize(title);
        ViewGroup.MarginLayoutParams pp = (ViewGroup.MarginLayoutParams) titleV.getLayoutParams();
        pp.setMargins(0, dimensionPixelSize, 0, 0);
        titleV.setLayoutParams(pp);
        dimensionPixelSize = 0;
        if (change > 0) {
            dimensionPixelSize = resources.getDimensionPixelSize(change);
        }
        pp = (ViewGroup.MarginLayoutParams) changeV.getLayoutParams();
        pp.setMargins(0, 0, 0, dimensionPixelSize);
        changeV.setLayoutParams(pp);
    }

    /**
     * Static entry point that forwards to the private focus request on the password field.
     */
    public static void focusPsEditForChange(final PayInfoPasswordDialog mObj) {
        mObj.requestPsEditFocusForChange();
    }

    private void requestPsEditFocusForChange() {
        psEditV.requestFocus();
    }

    /**
     * Change mode clears the password field, hides the confirm field and hides the change button.
     */
    private void switchChangeMode() {
        mode = MODE_CHANGE;
        switchMargin(R.dimen.pay_info_password_title_v_marginTop_ex, R.dimen.pay_info_password_change_v_marginBottom_ex);
        psEditV.setText("");
        psEditV.setInputType(textPsInputType);
        titleV.setText(getContext().getString(R.string.pay_info_password_change_tips));
        psSureEditV.setVisibility(View.GONE);
        changeV.setVisibility(View.INVISIBLE);
        psEditV.post(new PasswordDialogRunnable(this, 0));
    }

    public static void focusPsEditForInput(final PayInfoPasswordDialog mObj) {
        mObj.requestPsEditFocusForInput();
    }

    private void requestPsEditFocusForInput() {
        psEditV.requestFocus();
    }

    /**
     * Input mode hides the confirm field but keeps the change button visible, so the user can move
     * to change mode.
     */
    private void switchInputMode() {
        mode = MODE_INPUT;
        switchMargin(R.dimen.pay_info_password_title_v_marginTop_ex, R.dimen.pay_info_password_change_v_marginBottom_ex);
        psEditV.setText("");
        psEditV.setInputType(textPsInputType);
        titleV.setText(getContext().getString(R.string.pay_info_password_tips_ex));
        psSureEditV.setVisibility(View.GONE);
        changeV.setVisibility(View.VISIBLE);
        psEditV.post(new PasswordDialogRunnable(this, 2));
    }

    public static void focusPsEditForSet(final PayInfoPasswordDialog mObj) {
        mObj.requestPsEditFocusForSet();
    }

    private void requestPsEditFocusForSet() {
        psEditV.requestFocus();
    }

    /**
     * Set mode clears and shows both fields with masking and hides the change button, using its
     * own margin dimensions.
     */
    private void switchSetMode() {
        mode = MODE_SET;
        switchMargin(R.dimen.pay_info_password_title_v_marginTop, R.dimen.pay_info_password_change_v_marginBottom_exx);
        psEditV.setText("");
        psSureEditV.setText("");
        psEditV.setInputType(textPsInputType);
        psSureEditV.setInputType(textPsInputType);
        titleV.setText(getContext().getString(R.string.pay_info_password_tips));
        psSureEditV.setVisibility(View.VISIBLE);
        changeV.setVisibility(View.INVISIBLE);
        psEditV.post(new PasswordDialogRunnable(this, 1));
    }

    /**
     * Sends the broadcast before hiding, so PayExpireTipsDialog can reveal its rows and request a
     * key; this has effect only while its receiver is registered.
     */
    private void handleOKResult(final PayLoginActPage activity) {
        Intent intent = new Intent(PayExpireTipsDialog.ACTION_INFO_PS_VERIFY_OK);
        getContext().sendBroadcast(intent);
        activity.hidePayInfoPasswordDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_info_password_layout);
        titleV = findViewById(R.id.pay_info_password_title_v);
        psEditV = findViewById(R.id.pay_info_password_ps_edit_v);
        psSureEditV = findViewById(R.id.pay_info_password_ps_sure_edit_v);
        typeV = findViewById(R.id.pay_info_password_type_v);
        attachOnClickListener(okV = findViewById(R.id.pay_info_password_ok_v));
        attachOnClickListener(changeV = findViewById(R.id.pay_info_password_change_v));
        attachOnClickListener(exitV = findViewById(R.id.pay_info_password_exit_v));
        attachOnClickListener(typeV);
        mOnKeyListener = new MOnKeyListener(this);
        psEditV.setOnKeyListener(mOnKeyListener);
        psSureEditV.setOnKeyListener(mOnKeyListener);
        // 已保存过密码则进入输入模式，否则进入设置模式
        psStr = Utils.getStringFromSD(getContext(), "." + getContext().getString(R.string.pay_usr_info_view_ps));
        if (!TextUtils.isEmpty(psStr)) {
            switchInputMode();
        } else {
            switchSetMode();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Watches both password fields for a down-arrow press and moves focus to the visibility
     * toggle.
     */
    public static class MOnKeyListener implements View.OnKeyListener {
        private PayInfoPasswordDialog hostCls;

        public MOnKeyListener(PayInfoPasswordDialog hostCls) {
            this.hostCls = hostCls;
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only key-down events act, and false is always returned, so the field's own key
            // handling still runs.
            if (hostCls != null && event.getAction() == KeyEvent.ACTION_DOWN) {
                final int id = v.getId();
                // 在最后一个输入框按下方向键时，焦点移到显示切换按钮
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    if (R.id.pay_info_password_ps_edit_v == id) {
                        // From the first field the jump happens only when the confirm field is
                        // gone; in set mode the default navigation from the first field applies.
                        if (hostCls.psSureEditV.getVisibility() == View.GONE) {
                            hostCls.typeV.post(new PasswordKeyRunnable(this, 0));
                        }
                    } else if (R.id.pay_info_password_ps_sure_edit_v == id) {
                        hostCls.typeV.post(new PasswordKeyRunnable(this, 1));
                    }
                }
            }
            return false;
        }

        /**
         * Static entry point that forwards to the private focus request; like the sure-field
         * variant, it moves focus to the toggle.
         */
        public static void focusTypeFromPsEdit(MOnKeyListener mObj) {
            mObj.requestTypeFocusFromPs();
        }

        private void requestTypeFocusFromPs() {
            hostCls.typeV.requestFocus();
        }

        public static void focusTypeFromSureEdit(MOnKeyListener mObj) {
            mObj.requestTypeFocusFromSure();
        }

        private void requestTypeFocusFromSure() {
            hostCls.typeV.requestFocus();
        }

        /**
         * Clears the host reference, so onKey ignores later events.
         */
        public void release() {
            hostCls = null;
        }
    }
}
