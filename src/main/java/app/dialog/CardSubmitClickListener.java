/*
 * Submit-button click handler: unless a touch already handled the press, it marks the card dialog
 * as paying and dismisses it, which triggers the dialog's onStop.
 */
package app.dialog;

import android.view.View;

public final class CardSubmitClickListener implements View.OnClickListener {
    public final CardInputDialog dialog;

    public CardSubmitClickListener(CardInputDialog dialogIn) {
        dialog = dialogIn;
    }

    public final void onClick(View view) {
        CardInputDialog inputDialog = dialog;
        if (!inputDialog.touchHandled) {
            inputDialog.paying = true;
            inputDialog.dismiss();
        }
    }
}
