/*
 * Each time it runs, asks the input method service from the view's own context to show the soft
 * keyboard for that view.
 */
package com.google.android.material.internal;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** Runnable to show the soft keyboard for a given view. */
public final class ShowKeyboardRunnable implements Runnable {

  public final View view;

  public ShowKeyboardRunnable(View view) {
    this.view = view;
  }

  @Override
  public final void run() {
    InputMethodManager imm =
        (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    // SHOW_IMPLICIT marks the request as not made explicitly by the user.
    imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
  }
}
