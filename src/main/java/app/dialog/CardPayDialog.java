/*
 * Dialog for entering a card number and card password. On confirm, both values are checked against
 * the base patterns; invalid input shows a toast and clears the fields. Valid input sets paying
 * and hands (number, password) to the registered listeners. Exit hides this dialog and shows
 * another through MainActivity.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dreamvod.cr.peach.R;
import com.zalvetor.MainActivity;

import utils.AppMain;

public final class CardPayDialog extends BaseDialog {

    public static final int payCode;
    public EditText idEdit;
    public EditText psEdit;
    public boolean paying;

    static {
        payCode = 0;
    }

    public CardPayDialog(Context context) {
        super(context);
    }

    @Override
    public final void handleClick(Activity act, View v) {
        // This only shows a toast; the click still goes on to the switch below.
        if (this.paying) {
            AppMain.showToast(act.getString(R.string.paying));
        }

        // The host must be MainActivity, or the cast throws.
        MainActivity mainActivity = (MainActivity) act;

        switch (v.getId()) {
            case R.id.pay_input_card_exit_v:
                mainActivity.hidePayInputCardDialog();
                mainActivity.showActDialog();
                break;
            case R.id.pay_input_card_ok_v:
                String idStr = this.idEdit.getText().toString();
                String psStr = this.psEdit.getText().toString();
                // Both patterns are anchored, so find() here requires the whole string to match.
                if (!this.accountPattern.matcher(idStr).find() || !this.passwordPattern.matcher(psStr).find()) {
                    AppMain.showToast(act.getString(R.string.num_and_ps_no_right));
                    this.paying = false;
                    this.idEdit.setText("");
                    this.psEdit.setText("");
                    return;
                }

                // paying stays true after submission; in this class only invalid input resets it.
                this.paying = true;
                AppMain.showToast(act.getString(R.string.paying));
                this.notifyListeners(idStr, psStr);
                break;
        }
    }

    public final void onCreate(Bundle bundle) {
        // super.onCreate must run first, since it creates the click listener that bindClick
        // attaches.
        super.onCreate(bundle);
        this.setContentView(R.layout.pay_input_card_layout);
        this.idEdit = this.findViewById(R.id.pay_input_card_id_edit_v);
        this.psEdit = this.findViewById(R.id.pay_input_card_ps_edit_v);
        this.bindClick(this.findViewById(R.id.pay_input_card_ok_v));
        this.bindClick(this.findViewById(R.id.pay_input_card_exit_v));
    }

    public final void onStop() {
        super.onStop();
    }
}
