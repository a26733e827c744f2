/*
 * Flag shared with the other card-input listeners through CardInputDialog.touchHandled: only a
 * touch made while the flag is clear acts, and then it sets the flag. Returning false leaves the
 * touch to the view's normal handling.
 */
package app.dialog;

import android.view.MotionEvent;
import android.view.View;

public final class EditTouchListener implements View.OnTouchListener {
    public EditTouchListener(CardInputDialog dialog){
        super();
        this.keypad = dialog;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (this.keypad.touchHandled) {
            return false;
        }
        // first touch clears the card id field and toggles the soft keyboard
        this.keypad.touchHandled = true;
        this.keypad.cardIdInput.setText("");
        this.keypad.inputMethodManager.toggleSoftInput(0, 2);
        return false;
    }

    public final CardInputDialog keypad;
}
