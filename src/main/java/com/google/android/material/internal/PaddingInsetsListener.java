/*
 * Turns system window insets into view padding on the sides chosen at construction. Physical left
 * and right insets are mapped onto start and end according to the view's layout direction. The
 * padding object is changed in place and then passed, with the unchanged insets, to an optional
 * chained listener.
 */
package com.google.android.material.internal;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.internal.ViewUtils.OnApplyWindowInsetsListener;
import com.google.android.material.internal.ViewUtils.RelativePadding;

/**
 * Adds the system window insets to the given initial padding on the enabled sides, applies the
 * result to the view and then hands over to the next listener, if any.
 */
public final class PaddingInsetsListener implements OnApplyWindowInsetsListener {
  public final boolean applyBottom;
  public final boolean applyStart;
  public final boolean applyEnd;
  /**
   * Receives the already enlarged padding, so it builds on these additions rather than on the
   * original values.
   */
  @Nullable public final OnApplyWindowInsetsListener nextListener;

  public PaddingInsetsListener(
      boolean applyBottom,
      boolean applyStart,
      boolean applyEnd,
      @Nullable OnApplyWindowInsetsListener nextListener) {
    this.applyBottom = applyBottom;
    this.applyStart = applyStart;
    this.applyEnd = applyEnd;
    this.nextListener = nextListener;
  }

  @NonNull
  @Override
  public final WindowInsetsCompat onApplyWindowInsets(
      @NonNull View view,
      @NonNull WindowInsetsCompat windowInsets,
      @NonNull RelativePadding initialPadding) {
    if (applyBottom) {
      initialPadding.bottom += windowInsets.getSystemWindowInsetBottom();
    }
    boolean isRtl = ViewUtils.isLayoutRtl(view);
    if (applyStart) {
      // In right-to-left layouts the start edge is on the right, so the left inset widens the end
      // padding. For example, with end padding 16 and a left inset of 24, end becomes 40.
      if (isRtl) {
        initialPadding.end += windowInsets.getSystemWindowInsetLeft();
      } else {
        initialPadding.start += windowInsets.getSystemWindowInsetLeft();
      }
    }
    if (applyEnd) {
      if (isRtl) {
        initialPadding.start += windowInsets.getSystemWindowInsetRight();
      } else {
        initialPadding.end += windowInsets.getSystemWindowInsetRight();
      }
    }

    // Top padding is applied unchanged because no top inset is ever added.
    ViewCompat.setPaddingRelative(
        view, initialPadding.start, initialPadding.top, initialPadding.end, initialPadding.bottom);
    return nextListener != null
        ? nextListener.onApplyWindowInsets(view, windowInsets, initialPadding)
        : windowInsets;
  }
}
