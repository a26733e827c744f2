package callbacks;

import com.dream.paylogin.dialogs.PayInputCardDialog;
import com.zalvetor.MainActivity;

import listener.DialogListener;

// The card dialog's OK with card number and password: pay, as the paylogin card dialog does.
public final class PayInputCardListener implements DialogListener {
    public MainActivity activity;

    public PayInputCardListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSubmit(String id, String ps) {
        // The dialog class passed in tells onPayResult where the card number and password came
        // from.
        activity.onPayResult(PayInputCardDialog.class, id, ps);
    }
}
