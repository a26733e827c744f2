package com.dream.paylogin.interfaces;

public interface OnPayResultListener {
    void onResult(Class<?> comitFragmentCls, String ps,String payIden);
    void onMessage(Class<?> comitFragmentCls, String msg);
}
