/*
 * Base for the app's themed dialogs. It keeps a list of DialogListener submit callbacks and one
 * shared click listener. Subclasses attach views with bindClick and override handleClick, which
 * receives the hosting Activity unwrapped from the dialog's context. Both collections are created
 * in onCreate and dropped in onStop. Registering before onCreate or after onStop is therefore
 * ignored, and notifyListeners needs onCreate to have run.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;

import com.dreamvod.cr.peach.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Pattern;

import listener.DialogListener;

public class BaseDialog extends Dialog {

    /**
     * Its dialog field is cleared in onStop, after which clicks do nothing.
     */
    public static final class DialogClickListener implements View.OnClickListener {

        public BaseDialog dialog;

        public DialogClickListener(BaseDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public final void onClick(View v) {
            BaseDialog dlg = this.dialog;
            if (dlg != null) {
                Context ctx = dlg.getContext();
                // A themed dialog's context may be a ContextThemeWrapper; one level is unwrapped
                // to reach the Activity. A base that is not an Activity makes the cast throw.
                if (ctx instanceof ContextThemeWrapper) {
                    ctx = ((ContextThemeWrapper) ctx).getBaseContext();
                }
                dlg.handleClick((Activity) ctx, v);
            }
        }

    }

    public ArrayList listeners;
    public DialogClickListener clickListener;
    /**
     * Accepts 8 or more digits with a non-zero first digit: "12345678" matches, "01234567" does
     * not. The password pattern below accepts 6 to 9 digits, also starting non-zero.
     */
    public final Pattern accountPattern = Pattern.compile("^[1-9][0-9]{7,}$");
    public final Pattern passwordPattern = Pattern.compile("^[1-9][0-9]{5,8}$");

    public BaseDialog(Context ctx) {
        super(ctx, R.style.DialogTheme);
    }

    public final void notifyListeners(String x, String y) {

        // Throws when listeners is null, that is, before onCreate or after onStop.
        Iterator it = this.listeners.iterator();

        while (it.hasNext()) {
            DialogListener listener = (DialogListener) it.next();
            listener.onSubmit(x, y);
        }


    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.listeners = new ArrayList();
        this.clickListener = new DialogClickListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (this.listeners != null) {
            this.listeners.clear();
            this.listeners = null;
        }
        if (this.clickListener != null) {
            this.clickListener.dialog = null;
            this.clickListener = null;
        }
    }

    public void regListener(DialogListener listener) {
        // A listener already in the list is not added twice.
        if (this.listeners != null && listener != null && !this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    public void unregListener(DialogListener listener) {
        if (this.listeners != null && listener != null) {
            this.listeners.remove(listener);
        }
    }

    /**
     * Must run after onCreate; before that, clickListener is still null.
     */
    public final void bindClick(View v) {
        v.setOnClickListener(this.clickListener);
    }

    public void handleClick(Activity act, View v) {
    }
}
