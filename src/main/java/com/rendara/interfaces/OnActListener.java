/*
 * Callback set for outcomes reported back to callers: success or failure, payment, an update file,
 * a token, info text, images and completion notices.
 */
package com.rendara.interfaces;

import java.io.File;
import java.util.List;

public interface OnActListener {
    void onFailed();

    void onSuccess();

    void onPay(boolean success, String msg);

    void onUpdate(File apkFile, String tips);

    void onToken();

    void onInfo(String info, long duration);

    void onImg(List<String> imgUrls);

    void onFeedBackLogNotify(String tips);

    void onPubIpAddOver();

    void onGetDataOver();
}
