/*
 * Callbacks for list items (click, selection, key press and long press), each given the view and
 * its position.
 */
package com.rendara.listeners;

import android.view.KeyEvent;
import android.view.View;

public interface OnAdapterItemListener {
    void onItemClick(View v, int pos);

    void onItemSelected(View v, int pos);

    void onItemKeyCode(View v, int keyCode, KeyEvent event, int pos);

    void onItemLongClick(View v, int pos);
}
