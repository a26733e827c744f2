/*
 * Camera QR-scan page that turns a scanned code into a server lookup and then returns to its
 * caller. onCreate wires the ZXingView delegate and the cancel view, then asks for the camera
 * permission. Grants are recorded in permMap, and startQRCodeScan opens the camera only when that
 * map allows CAMERA. onScanQRCodeSuccess wraps the scanned text in a TransferFData request and
 * posts it to the map API on an io thread, retrying while the response is empty. On the main
 * thread it finishes with RESULT_OK when the response carries a value, and shows an error toast
 * otherwise. The stop and destroy hooks shut the camera and drop the pending request.
 */
package com.dream.paylogin.acts;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.dream.paylogin.R;
import com.dream.paylogin.utils.MsgUtils;
import com.dream.paylogin.utils.PermUtils;
import com.google.gson.JsonObject;
import com.rendara.data.TransferFData;
import com.rendara.data.UsrInfo;
import com.rendara.utils.AppAdapter;
import com.rendara.utils.CYUtil;
import com.rendara.utils.JsonHelper;
import com.rendara.utils.OKHttpUtils;

import cy.utils.barcodescanner.core.ProcessDataTask;
import cy.utils.barcodescanner.core.QRCodeView;
import cy.utils.barcodescanner.zxing.ZXingView;

import java.util.List;
import java.util.Objects;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;
import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class PayLoginQRCodeActPage extends BaseActivity implements QRCodeView.Delegate, EasyPermissions.PermissionCallbacks {
    public static final int REQUEST_CODE_QR_CODE = Integer.MAX_VALUE;
    private static final String TAG = PayLoginQRCodeActPage.class.getSimpleName();
    private static final int REQUEST_CODE_CHOOSE_QRCODE_FROM_GALLERY = 666;

    private static final String[] perms = new String[]{Manifest.permission.CAMERA};
    /**
     * Records the latest grant or denial for each permission name. The map is also passed to
     * PermUtils.hasPermissions.
     */
    private ArrayMap<String, Boolean> permMap = new ArrayMap<>();

    private MOnClickListener mOnClickListener;

    private ZXingView zXingView;
    private Disposable disposable;

    private void releaseQRCodeScan() {
        if (null != zXingView) {
            zXingView.stopCamera();
            // Clearing the delegate set in onCreate stops the view from calling scan or camera
            // callbacks into this page after it is destroyed.
            zXingView.mDelegate = null;
        }
    }

    /**
     * EasyPermissions calls this method again once every permission requested with PERM_CODE is
     * granted, so scanning starts without a second user action.
     */
    @AfterPermissionGranted(PermUtils.PERM_CODE)
    private void requirePermissions() {
        if (PermUtils.hasPermissions(this, permMap, perms)) {
            startQRCodeScan();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.pay_camera_perm_tips), PermUtils.PERM_CODE, perms);
        }
    }

    private void startQRCodeScan() {

        // No camera is opened unless permMap maps CAMERA to true. A missing entry counts as false.
        if (!permMap.getOrDefault(perms[0], false)) {
            return;
        }

        if (null != zXingView) {
            zXingView.startCamera();
            zXingView.mSpotAble = true;
            zXingView.startCamera();
            zXingView.startSpot();
            View scanBoxView = zXingView.mScanBoxView;
            if (null != scanBoxView) {
                scanBoxView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void stopQRCodeScan() {
        if (null != zXingView) {
            zXingView.stopCamera();
        }
    }

    private void vibrate() {
        // Only CAMERA is requested in requirePermissions, so the phone stays silent unless permMap
        // holds true for VIBRATE.
        if (!permMap.getOrDefault(Manifest.permission.VIBRATE, false)) {
            return;
        }

        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }

    @Override
    public void execExDestroy() {
        releaseQRCodeScan();

        // Disposing stops sucTask from finishing the page or showing a toast after the page is
        // gone.
        if (null != disposable) {
            disposable.dispose();
        }

        super.execExDestroy();
    }

    @Override
    public void execExStop() {
        stopQRCodeScan();

        super.execExStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Restarts scanning after any returned activity, whatever its result code, as long as the
        // camera permission is recorded.
        startQRCodeScan();
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_CHOOSE_QRCODE_FROM_GALLERY) {
                // The picked image's data string is decoded on the shared thread pool. The task is
                // stored on the view so that the view owns it.
                ProcessDataTask decodeTask = new ProcessDataTask(data.getDataString(), zXingView);
                decodeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                zXingView.mProcessDataTask = decodeTask;
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.pay_login_qr_code_layout);

        zXingView = findViewById(R.id.pay_login_qr_code_v);
        zXingView.setDelegate(this);

        mOnClickListener = new MOnClickListener(this);
        findViewById(R.id.pay_login_qr_code_cancel_v).setOnClickListener(mOnClickListener);

        requirePermissions();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A null list is treated as empty. Each put overwrites the earlier entry, so a later grant
        // turns a recorded denial back into true.
        int len = null == perms ? 0 : perms.size();
        for (int i = 0; i < len; i++) {
            permMap.put(perms.get(i), false);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        int len = null == perms ? 0 : perms.size();
        for (int i = 0; i < len; i++) {
            permMap.put(perms.get(i), true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // EasyPermissions first calls onPermissionsGranted or onPermissionsDenied and only then
        // the @AfterPermissionGranted method, so permMap is filled before requirePermissions runs
        // again.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean dark) {
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        MsgUtils.showToastNormalCenter(getApplicationContext(), getString(R.string.open_camera_err_tips));
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        Objects.toString(Thread.currentThread());
        MsgUtils.showToastNormalCenter(getApplicationContext(), getString(R.string.qr_code_scan_ok));
        vibrate();

        // subscribe runs on an io thread because of subscribeOn, while the Boolean result is
        // delivered on the main thread, where sucTask can touch the UI.
        Observable<Boolean> observable = Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {

                TransferFData fData = new TransferFData();
                fData.createParams(result);
                fData.createSign(UsrInfo.Ins().getAppID(), 1);
                String reqJson = fData.makeOthJson();

                // The API host is read from AppAdapter under the pay_api_host string key. When it
                // is empty, the built-in default host is used instead.
                String mapHost = AppAdapter.Ins().getStr(getString(R.string.pay_api_host));
                // one request plus up to three retries while the response stays empty
                int count = 3;
                String othJsonStr = null;
                // With count starting at 3, the post-decrement check lets the body run four times:
                // it passes at 3, 2 and 1, then stops at 0.
                do {
                    othJsonStr = OKHttpUtils.getIns()
                            .getJsonUrlStr((TextUtils.isEmpty(mapHost) ? "https://pay-api.example:28087" : mapHost) + "/api/20086/v1/map/get_value", reqJson);
                    if (!TextUtils.isEmpty(othJsonStr)) {
                        break;
                    }
                } while (count-- > 0);

                int code = 0;
                String msg = null;
                JsonObject dataObj = null;
                // If every attempt returned nothing and rootObj is null, code stays 0 and the
                // check below emits false.
                JsonObject rootObj = JsonHelper.getAsObject(othJsonStr);
                if (null != rootObj) {
                    code = JsonHelper.getAsInt(rootObj, "code");
                    msg = JsonHelper.getAsString(rootObj, "msg");
                    dataObj = JsonHelper.getAsObject(rootObj, "data");
                }

                // Success needs all three: code 200, msg equal to "OK" in any case, and a data
                // object. For example, {"code":200,"msg":"ok","data":{...}} passes, while code 200
                // with msg "fail" emits false.
                if ((200 != code) || (TextUtils.isEmpty(msg) || !msg.equalsIgnoreCase("OK")) || (null == dataObj)) {
                    emitter.onNext(false);
                    emitter.onComplete();
                    return;
                }

                String vStr = JsonHelper.getAsString(dataObj, "value");

                if (TextUtils.isEmpty(vStr)) {
                    emitter.onNext(false);
                    emitter.onComplete();
                    return;
                }

                // The non-empty value is handed to CYUtil.outQRText with the application context,
                // so the call does not depend on this page's lifetime.
                CYUtil.outQRText(getApplicationContext(), vStr);


                emitter.onNext(true);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        Consumer<Boolean> sucTask = new Consumer<Boolean>() {
            @Override
            public void accept(Boolean isSuccess) {
                // On true the page returns RESULT_OK with an empty Intent and closes. On false it
                // stays open with a login-error toast.
                if (isSuccess) {
                    Intent dataIntent = new Intent();
                    setResult(RESULT_OK, dataIntent);
                    PayLoginQRCodeActPage.this.finish();
                } else {
                    MsgUtils.showToastNormalCenter(PayLoginQRCodeActPage.this, getString(R.string.pay_login_err));
                }
            }
        };
        disposable = observable.subscribe(sucTask, Functions.ON_ERROR_MISSING);
    }

    @Override
    public void onStart() {
        super.onStart();
        startQRCodeScan();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Static nested class, so it holds the page only through hostCls. After release clears that
     * field, clicks are ignored.
     */
    public static class MOnClickListener implements View.OnClickListener {

        private PayLoginQRCodeActPage hostCls;

        public MOnClickListener(PayLoginQRCodeActPage clazz) {
            this.hostCls = clazz;
        }

        public void release() {
            hostCls = null;
        }

        @Override
        public void onClick(View view) {
            if (null == hostCls) {
                return;
            }

            int viewID = view.getId();
            // Only the cancel view is handled here. It returns RESULT_CANCELED to the caller and
            // closes the page.
            if (R.id.pay_login_qr_code_cancel_v == viewID) {
                hostCls.setResult(RESULT_CANCELED);
                hostCls.finish();
            }
        }
    }
}
