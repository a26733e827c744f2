/*
 * Tells the owning activity that its passcode dialog is gone by calling that activity's static
 * clearPsDialog, with kind picking which activity class to cast to.
 */
package callbacks;

import android.content.DialogInterface;

import com.zalvetor.ActorActivity;
import com.zalvetor.DetailActivity;
import com.zalvetor.MainActivity;

// The passcode dialog went away: its activity forgets it (kind 0 ActorActivity, 1 DetailActivity, 2 MainActivity).
public final class PsDialogDismissListener implements DialogInterface.OnDismissListener {
    public final Object activity;
    public final int kind;

    public PsDialogDismissListener(Object activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        switch (kind) {
            case 0:
                ActorActivity.clearPsDialog((ActorActivity) activity);
                break;
            case 1:
                DetailActivity.clearPsDialog((DetailActivity) activity);
                break;
            // Any kind other than 0 or 1 falls here, so the object must then be a MainActivity or
            // the cast throws.
            default:
                MainActivity.clearPsDialog((MainActivity) activity);
                break;
        }
    }
}
