/*
 * Flag shared with the other card-input listeners through CardInputDialog.touchHandled: only a
 * touch made while the flag is clear acts, and then it sets the flag. Returning false leaves the
 * touch to the view's normal handling.
 */
package app.dialog;

import android.view.MotionEvent;
import android.view.View;

public final class CardTouchListener implements View.OnTouchListener {
    public CardTouchListener(CardInputDialog dialog){
        super();
        this.keypad = dialog;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (this.keypad.touchHandled) {
            return false;
        }
        // first touch clears the card password field and toggles the soft keyboard
        this.keypad.touchHandled = true;
        this.keypad.cardPsInput.setText("");
        this.keypad.inputMethodManager.toggleSoftInput(0, 2);
        return false;
    }

    public final CardInputDialog keypad;
}
