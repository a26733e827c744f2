/*
 * Login dialog taking a device id and a password. Its key listener limits the id field to ASCII
 * letters and digits. On confirm, only the password is checked against the base pattern; failure
 * shows a toast and clears both fields. On success it sets logging and passes the id, with a
 * suffix string resource appended, and the password to the registered listeners. Exit hides the
 * dialog through MainActivity.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.EditText;

import com.dreamvod.cr.peach.R;
import com.zalvetor.MainActivity;

import utils.AppMain;

public final class LoginOpDialog extends BaseDialog {

    public EditText idEdit;
    public EditText psEdit;
    public boolean logging;

    public LoginOpDialog(Context context) {
        super(context);
    }

    @Override
    public final void handleClick(Activity act, View v) {
        // This only shows a toast; the click still goes on to the switch below.
        if (this.logging) {
            AppMain.showToast(act.getString(R.string.logining));
        }

        MainActivity mainActivity = (MainActivity) act;
        switch (v.getId()) {
            case R.id.pay_login_op_ok_v:
                String idStr = this.idEdit.getText().toString();
                String psStr = this.psEdit.getText().toString();
                // The id is not validated here, so an empty id passes as long as the password
                // matches.
                if (!this.passwordPattern.matcher(psStr).find()) {
                    AppMain.showToast(act.getString(R.string.num_and_ps_no_right));
                    this.logging = false;
                    this.idEdit.setText("");
                    this.psEdit.setText("");
                    return;
                }

                this.logging = true;
                AppMain.showToast(act.getString(R.string.logining));
                StringBuilder sb = new StringBuilder();
                // For example, id "abc12" is sent as "abc12" followed by the device_id_suffix
                // string.
                this.notifyListeners(sb.append(idStr).append(this.getContext().getString(R.string.device_id_suffix)).toString(), psStr);
                break;
            case R.id.pay_login_op_exit_v:
                mainActivity.hidePayLoginOpDialog();
                break;
        }
    }

    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.pay_login_op_layout);
        this.idEdit = this.findViewById(R.id.pay_login_op_dev_id_edit_v);
        this.psEdit = this.findViewById(R.id.pay_login_op_dev_ps_edit_v);
        this.bindClick(this.findViewById(R.id.pay_login_op_ok_v));
        this.bindClick(this.findViewById(R.id.pay_login_op_exit_v));
        // Set after the views are found; it replaces the field's default key listener.
        this.idEdit.setKeyListener(new AlnumKeyListener());
    }

    public final void onStop() {
        super.onStop();
    }

    /**
     * The accepted-character set limits typing to ASCII letters and digits. The input type
     * combines the text class with an extra flag.
     */
    public static final class AlnumKeyListener  extends DigitsKeyListener {
        @Override
        public final int getInputType() {
            return InputType.TYPE_CLASS_TEXT | 128;
        }

        @Override
        public final char[] getAcceptedChars() {
            return "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890".toCharArray();
        }
    }
}
