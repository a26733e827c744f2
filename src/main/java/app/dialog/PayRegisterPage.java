/*
 * Register page for a device id and password, built on BaseDialog. onCreate inflates the layout,
 * routes the OK and exit buttons through bindClick to handleClick, and limits the id field to
 * letters and digits. While a registration is pending, every click only shows a registering toast.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dreamvod.cr.peach.R;
import com.zalvetor.MainActivity;

import java.util.regex.Matcher;

import utils.AppMain;

public final class PayRegisterPage extends BaseDialog {
    /**
     * Set when a registration is sent; nothing in this class clears it afterwards, so it blocks
     * later clicks, including exit.
     */
    public boolean registering;
    public EditText devIdEdit;
    public EditText devPsEdit;

    public Button exitButton;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.pay_reg_op_layout);

        devIdEdit = (EditText) findViewById(R.id.pay_reg_op_dev_id_edit_v);
        devPsEdit = (EditText) findViewById(R.id.pay_reg_op_dev_ps_edit_v);
        exitButton = (Button) findViewById(R.id.pay_reg_op_exit_v);
        bindClick((Button) findViewById(R.id.pay_reg_op_ok_v));
        bindClick(exitButton);

        devIdEdit.setKeyListener(new AlnumKeyListener());
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    @Override
    public final void handleClick(Activity activity, View view) {
        if (registering) {
            AppMain.showToast(activity.getString(R.string.registering));
            return;
        }
        switch (view.getId()) {
            case R.id.pay_reg_op_exit_v:
                ((MainActivity) activity).hidePayRegOpDialog();
                break;
            case R.id.pay_reg_op_ok_v:
                final String inputNum = devIdEdit.getText().toString();
                final String inputPs = devPsEdit.getText().toString();
                // find() only needs a match somewhere in the password, not across the whole
                // string, for registration to go ahead.
                final Matcher matcher = passwordPattern.matcher(inputPs);
                if (matcher.find()) {
                    AppMain.showToast(activity.getString(R.string.registering));
                    registering = true;
                    // The device_id_suffix string is appended to the typed id before listeners are
                    // notified; the password is passed as typed.
                    notifyListeners(inputNum + getContext().getString(R.string.device_id_suffix), inputPs);
                } else {
                    AppMain.showToast(activity.getString(R.string.num_and_ps_no_right));
                    // A rejected password clears both fields and leaves the page open for another
                    // attempt.
                    registering = false;
                    devIdEdit.setText("");
                    devPsEdit.setText("");
                }
                break;
        }
    }

    public PayRegisterPage(Context context) {
        super(context);
    }
}
