package com.base;

import com.dream.paylogin.acts.PayLoginActPage;

import app.vod.VodLoader;

// The VOD home screen's base: the pay/login dialogs work against the VOD loader.
public abstract class PayLoginActPageEx extends PayLoginActPage {
    @Override
    public void createLoader() {
        actCls = VodLoader.getInstance();
    }

    /**
     * Only sets actCls to the VodLoader singleton, so repeated calls are harmless.
     */
    public void initPayLogin() {
        createLoader();
    }
}
