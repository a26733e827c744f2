/*
 * Dialog showing a login error message. tipText must be set before onCreate, where it is copied
 * into the text view; null or empty shows blank. OK opens the login dialog through MainActivity;
 * exit hides this one.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dreamvod.cr.peach.R;
import com.zalvetor.MainActivity;

public final class LoginErrDialog extends BaseDialog {

    public static final int errCode;
    /**
     * Read only in onCreate; changing it later does not update the shown text.
     */
    public String tipText = "";

    static {
        errCode = 0;
    }

    public LoginErrDialog(Context context) {
        super(context);
    }

    @Override
    public final void handleClick(Activity act, View v) {
        MainActivity mainActivity = (MainActivity) act;
        switch (v.getId()) {
            // The host must be MainActivity, or the cast above throws.
            case R.id.pay_login_err_tips_ok_v:
                mainActivity.showPayLoginOpDialog();
                break;
            case R.id.pay_login_err_tips_exit_v:
                mainActivity.hidePayLoginErrTipsDialog();
                break;
        }
    }

    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.pay_login_err_tips_layout);
        TextView tipView = this.findViewById(R.id.pay_login_err_tips_text_v);

        String text;
        if (TextUtils.isEmpty(this.tipText)) {
            text = "";
        } else {
            text = this.tipText;
        }

        tipView.setText(text);
        this.bindClick(this.findViewById(R.id.pay_login_err_tips_ok_v));
        this.bindClick(this.findViewById(R.id.pay_login_err_tips_exit_v));
    }

    public final void onStop() {
        super.onStop();
    }
}
