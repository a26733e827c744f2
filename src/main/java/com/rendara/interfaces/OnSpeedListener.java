/*
 * Single-callback interface that receives a speed value as text.
 */
package com.rendara.interfaces;

public interface OnSpeedListener {
    void onSpeed(String speed);
}
