/*
 * Serves as a base activity that turns onStop and onDestroy into guarded hooks, execExStop and
 * execExDestroy, for subclasses to override, and returns resources after width adaptation. The
 * stop guard is cleared in onStart, so the stop hook runs once per start and stop cycle, while the
 * destroy guard is never cleared.
 */
package com.dream.paylogin.acts;

import android.content.res.Resources;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.AdaptScreenUtils;

import java.util.Objects;

public class BaseActivity extends FragmentActivity {
    private static final String TAG = "BaseActivity";

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void onPause() {
        super.onPause();
    }

    public void onResume() {
        super.onResume();
    }

    public void onDestroy() {
        super.onDestroy();
        execDestroy();
    }

    public void onStart() {
        super.onStart();
        // Resetting the flag here re-arms execStop for the next onStop.
        this.execStoped = false;
    }

    public void onStop() {
        super.onStop();
        execStop();
    }

    public boolean execDestroyed;

    /**
     * Once execDestroyed is set, later calls return early, whether they come from onDestroy or a
     * direct call.
     */
    public void execDestroy() {
        if (execDestroyed) {
            return;
        }
        execDestroyed = true;
        execExDestroy();
    }

    public void execExDestroy() {
    }

    public boolean execStoped;

    public void execStop() {
        if (execStoped) {
            return;
        }
        execStoped = true;
        execExStop();
    }

    public void execExStop() {
    }

    public Resources getResources() {
        Resources _res = super.getResources();
        // If super returns null, this throws NullPointerException with the message, so the
        // adaptation step is never reached.
        Objects.<Resources>requireNonNull(_res,
                "Argument 'resources' of type Resources (#0 out of 2, zero-based) is marked by @androidx.annotation.NonNull but got null for it");
        // pass the resources through the external resource hook before handing them out
        AdaptScreenUtils.adaptWidth(_res, 1920);
        return _res;
    }
}
