/*
 * Listens for focus moving between views in a window, receiving both the view that lost focus and
 * the view that gained it.
 */
package com.zalvetor;

import android.view.View;
import android.view.ViewTreeObserver;

import java.util.Objects;

public final class FocusChangeListener implements ViewTreeObserver.OnGlobalFocusChangeListener {
    @Override
    public final void onGlobalFocusChanged(View oldFocus, View newFocus) {
        Objects.toString(oldFocus);
        Objects.toString(newFocus);
    }
}
