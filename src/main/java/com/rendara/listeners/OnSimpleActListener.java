/*
 * Implements every OnActListener method with an empty body, so a subclass overrides only the
 * callbacks it needs. An anonymous subclass can be passed wherever an OnActListener is expected.
 * Any callback left without an override is silently ignored.
 */
package com.rendara.listeners;

import com.rendara.interfaces.OnActListener;

import java.io.File;
import java.util.List;

/**
 * OnActListener 的空实现, 按需覆盖
 */
public class OnSimpleActListener implements OnActListener {
    @Override
    public void onFailed() {
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onPay(boolean success, String msg) {
    }

    @Override
    public void onUpdate(File apkFile, String tips) {
    }

    @Override
    public void onToken() {
    }

    @Override
    public void onInfo(String info, long duration) {
    }

    @Override
    public void onImg(List<String> imgUrls) {
    }

    @Override
    public void onFeedBackLogNotify(String tips) {
    }

    @Override
    public void onPubIpAddOver() {
    }

    @Override
    public void onGetDataOver() {
    }
}
