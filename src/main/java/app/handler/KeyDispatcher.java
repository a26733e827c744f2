/*
 * Forwards a view's key events to the onKey method of the object it was built with, choosing the
 * cast by kind.
 */
package app.handler;

import android.view.KeyEvent;
import android.view.View;

import app.dialog.CacheSettingsDialog;

import com.zalvetor.DetailActivity;

// hands a view's keys to the screen that owns it: 0 = DetailActivity, 1 = CacheSettingsDialog
public final class KeyDispatcher implements View.OnKeyListener {
    public final int kind;
    public final Object target;

    public KeyDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        if (kind == 0) {
            return ((DetailActivity) target).onKey(view, keyCode, event);
        }
        // Any kind other than 0 lands here, so the target must then be a CacheSettingsDialog or
        // the cast throws.
        return ((CacheSettingsDialog) target).onKey(view, keyCode, event);
    }
}
