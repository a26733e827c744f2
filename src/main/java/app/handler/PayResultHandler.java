package app.handler;

import app.dialog.CardInputDialog;

// the card dialog's result goes back to the activity that opened it (host)
public final class PayResultHandler implements CardInputDialog.ResultListener {
    public final Object host;
    public final int kind;

    /**
     * Both values are only stored here, and nothing shown reads them.
     */
    public PayResultHandler(Object host, int kind) {
        this.host = host;
        this.kind = kind;
    }
}
