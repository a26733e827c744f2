/*
 * Clears the card password field and toggles the keyboard only if no touch already did so. It then
 * always clears the shared flag, so the next touch acts again.
 */
package app.dialog;

import android.view.View;

public final class ClearButtonListener implements View.OnClickListener {
    public ClearButtonListener(CardInputDialog dialog){
        super();
        this.keypad = dialog;
    }

    @Override
    public final void onClick(View view) {
        if (!this.keypad.touchHandled) {
            this.keypad.cardPsInput.setText("");
            this.keypad.inputMethodManager.toggleSoftInput(0, 2);
        }

        this.keypad.touchHandled = false;
    }

    public final CardInputDialog keypad;
}
