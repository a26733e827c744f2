package com.google.android.material.internal;

import android.view.View;
import android.view.View.OnAttachStateChangeListener;

import androidx.core.view.ViewCompat;

/**
 * An OnAttachStateChangeListener that requests the insets to be applied once the view is attached
 * and then removes itself.
 */
public final class RequestInsetsOnAttachListener implements OnAttachStateChangeListener {

  @Override
  public final void onViewAttachedToWindow(View view) {
    // Removing itself first makes this one-shot. Later re-attaches do not request insets again.
    view.removeOnAttachStateChangeListener(this);
    ViewCompat.requestApplyInsets(view);
  }

  @Override
  public final void onViewDetachedFromWindow(View v) {}
}
