/*
 * On any touch event, sets touchHandled, clears paying and dismisses the card dialog. Returning
 * false leaves the touch unconsumed, and the later click sees touchHandled and does nothing.
 */
package app.dialog;

import android.view.MotionEvent;
import android.view.View;

public final class CardCancelTouchListener implements View.OnTouchListener {
    public final CardInputDialog dialog;

    public CardCancelTouchListener(CardInputDialog dialogIn) {
        dialog = dialogIn;
    }

    public final boolean onTouch(View view, MotionEvent motionEvent) {
        CardInputDialog inputDialog = dialog;
        inputDialog.touchHandled = true;
        inputDialog.paying = false;
        inputDialog.dismiss();
        return false;
    }
}
