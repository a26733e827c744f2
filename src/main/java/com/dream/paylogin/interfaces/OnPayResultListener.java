/*
 * Callback through which a dialog, identified by its class, reports either an id and ps pair or a
 * text message.
 */
package com.dream.paylogin.interfaces;

public interface OnPayResultListener {
    void onResult(Class<?> dialogCls, String id,String ps);
    void onMessage(Class<?> dialogCls, String msg);
}
