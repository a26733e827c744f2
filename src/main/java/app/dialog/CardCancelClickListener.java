/*
 * Cancel-button click handler: unless a touch already handled the press, it marks the card dialog
 * as not paying and dismisses it.
 */
package app.dialog;

import android.view.View;

public final class CardCancelClickListener implements View.OnClickListener {
    public final CardInputDialog dialog;

    public CardCancelClickListener(CardInputDialog dialogIn) {
        dialog = dialogIn;
    }

    public final void onClick(View view) {
        CardInputDialog inputDialog = dialog;
        if (!inputDialog.touchHandled) {
            inputDialog.paying = false;
            inputDialog.dismiss();
        }
    }
}
