/*
 * On any touch event, sets touchHandled and paying and dismisses the card dialog. Returning false
 * leaves the touch unconsumed, and the later click then does nothing.
 */
package app.dialog;

import android.view.MotionEvent;
import android.view.View;

public final class CardSubmitTouchListener implements View.OnTouchListener {
    public final CardInputDialog dialog;

    public CardSubmitTouchListener(CardInputDialog dialogIn) {
        dialog = dialogIn;
    }

    public final boolean onTouch(View view, MotionEvent motionEvent) {
        CardInputDialog inputDialog = dialog;
        inputDialog.touchHandled = true;
        inputDialog.paying = true;
        inputDialog.dismiss();
        return false;
    }
}
