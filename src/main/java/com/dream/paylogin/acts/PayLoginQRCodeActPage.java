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
import com.rendara.utils.CYUtil;
import com.rendara.utils.JsonHelper;
import com.rendara.utils.OKHttpUtils;

import cy.utils.barcodescanner.core.QRCodeView;
import cy.utils.barcodescanner.zxing.ZXingView;

import java.util.List;
import java.util.Objects;

import n7.b_2;

public class PayLoginQRCodeActPage extends BaseActivity implements QRCodeView.b_2, b_2.a_2 {
    public static final int REQUEST_CODE_QR_CODE = Integer.MAX_VALUE;
    private static final String TAG = PayLoginQRCodeActPage.class.getSimpleName();
    private static final int REQUEST_CODE_CHOOSE_QRCODE_FROM_GALLERY = 666;

    private static final String[] perms = new String[]{Manifest.permission.CAMERA};
    private ArrayMap<String, Boolean> permMap = new ArrayMap<>();

    private MOnClickListener mOnClickListener;

    private ZXingView zXingView;
    private h5.b_2 disposable;

    private void releaseQRCodeScan() {
        if (null != zXingView) {
            zXingView.k();
            zXingView.f = null;
        }
    }

    @n7.a_2(10086)
    private void requirePermissions() {
        if (PermUtils.hasPermissions(this, permMap, perms)) {
            startQRCodeScan();
        } else {
            b_2.c(this, perms);
        }
    }

    private void startQRCodeScan() {

        if (!permMap.getOrDefault(perms[0], false)) {
            return;
        }

        if (null != zXingView) {
            zXingView.i();
            zXingView.g = true;
            zXingView.i();
            zXingView.g();
            View scanBoxView = zXingView.e;
            if (null != scanBoxView) {
                scanBoxView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void stopQRCodeScan() {
        if (null != zXingView) {
            zXingView.k();
        }
    }

    private void vibrate() {
        if (!permMap.getOrDefault(Manifest.permission.VIBRATE, false)) {
            return;
        }

        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }

    @Override
    public void execExDestroy() {
        releaseQRCodeScan();

        if (null != disposable) {
            disposable.f();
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

        startQRCodeScan();
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_CHOOSE_QRCODE_FROM_GALLERY) {
                d5.b_2 decodeTask = new d5.b_2(zXingView);
                decodeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                zXingView.h = decodeTask;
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

        b_2.b(requestCode, permissions, grantResults, this);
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

        g5.c_2 observable = new o5.b_2<>(new g5.e_2<Boolean>() {
            @Override
            public void subscribe(g5.d_2<Boolean> emitter) {

                o5.b_2.a_2<Boolean> createEmitter = (o5.b_2.a_2<Boolean>) emitter;
                TransferFData fData = new TransferFData();
                fData.createParams(result);
                fData.createSign(UsrInfo.Ins().getAppID(), 1);
                String reqJson = fData.makeOthJson();

                // one request plus up to three retries while the response stays empty
                int count = 3;
                String othJsonStr = null;
                do {
                    othJsonStr = OKHttpUtils.getIns()
                            .getJsonUrlStr("http://pay-api.example:28087/api/20086/v1/map/get_value", reqJson);
                    if (!TextUtils.isEmpty(othJsonStr)) {
                        break;
                    }
                } while (count-- > 0);

                int code = 0;
                String msg = null;
                JsonObject dataObj = null;
                JsonObject rootObj = JsonHelper.getAsObject(othJsonStr);
                if (null != rootObj) {
                    code = JsonHelper.getAsInt(rootObj, "code");
                    msg = JsonHelper.getAsString(rootObj, "msg");
                    dataObj = JsonHelper.getAsObject(rootObj, "data");
                }

                if ((200 != code) || (TextUtils.isEmpty(msg) || !msg.equalsIgnoreCase("OK")) || (null == dataObj)) {
                    createEmitter.d(false);
                    createEmitter.b();
                    return;
                }

                String vStr = JsonHelper.getAsString(dataObj, "value");

                if (TextUtils.isEmpty(vStr)) {
                    createEmitter.d(false);
                    createEmitter.b();
                    return;
                }

                CYUtil.outQRText(getApplicationContext(), vStr);


                createEmitter.d(true);
            }
        }).f(v5.a_2.b).b(f5.b_2.b());
        j5.b_2<Boolean> sucTask = new j5.b_2<Boolean>() {
            @Override
            public void accept(Boolean isSuccess) {
                if (isSuccess) {
                    Intent dataIntent = new Intent();
                    setResult(RESULT_OK, dataIntent);
                    PayLoginQRCodeActPage.this.finish();
                } else {
                    MsgUtils.showToastNormalCenter(PayLoginQRCodeActPage.this, getString(R.string.pay_login_err));
                }
            }
        };
        m5.c_2 observer = new m5.c_2<>(sucTask, l5.a_2.d);
        observable.d(observer);
        disposable = observer;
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
            if (R.id.pay_login_qr_code_cancel_v == viewID) {
                hostCls.setResult(RESULT_CANCELED);
                hostCls.finish();
            }
        }
    }
}
