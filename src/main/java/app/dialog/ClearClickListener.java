/*
 * Clears the card number field and toggles the keyboard only if no touch already did so. It then
 * always clears the shared flag, so the next touch acts again.
 */
package app.dialog;

import android.view.View;

public final class ClearClickListener implements View.OnClickListener {
    public ClearClickListener(CardInputDialog dialog){
        super();

        this.keypad = dialog;
    }

    @Override
    public final void onClick(View view) {
        if (!this.keypad.touchHandled) {
            this.keypad.cardIdInput.setText("");
            this.keypad.inputMethodManager.toggleSoftInput(0, 2);
        }

        this.keypad.touchHandled = false;
    }

    public final CardInputDialog keypad;
}
