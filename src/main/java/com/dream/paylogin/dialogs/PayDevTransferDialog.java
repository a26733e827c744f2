package com.dream.paylogin.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dream.paylogin.R;
import com.dream.paylogin.utils.MsgUtils;
import com.google.gson.JsonObject;
import com.rendara.data.TransferFData;
import com.rendara.data.UsrInfo;
import com.rendara.listeners.OnSimpleActListener;
import com.rendara.utils.CYUtil;
import com.rendara.utils.JsonHelper;
import com.rendara.utils.OKHttpUtils;

import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import n5.g_2;

import o5.e_2;
import o5.f_2;
import o5.h_2;

public class PayDevTransferDialog extends AbsPayDialog {

    private final static String TAG = "PayDevTransferDialog";

    private h5.b_2 generateKeyDisposable;
    private h5.b_2 checkKeyExistsDisposable;
    private h5.b_2 djsDisposable;

    private final int MAX_SEC = 30 * 60;
    private TextView textV;
    private TextView djsV;
    private AtomicReference<String> codeRef = new AtomicReference<>();

    public PayDevTransferDialog(Context context) {
        super(context);
    }

    public PayDevTransferDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public PayDevTransferDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public static PayDevTransferDialog show(Activity activity) {
        PayDevTransferDialog dialog = new PayDevTransferDialog(activity, R.style.DialogTheme);
        dialog.setCancelable(true);
        dialog.show();
        Window window = dialog.getWindow();
        window.setLayout(q4.a_2.c(800), q4.a_2.c(550));
        return dialog;
    }

    private void startCheckKeyExists() {
        stopCheckKeyExists();
        // 10s 检查一次兑换码是否存在
        TimeUnit unit = TimeUnit.SECONDS;
        p5.b_2 scheduler = v5.a_2.a;
        Objects.requireNonNull(unit, "unit is null");
        Objects.requireNonNull(scheduler, "scheduler is null");
        e_2 intervalFlow = new e_2(0L, 10L, scheduler);
        h_2 intervalObservable = new h_2<>(intervalFlow);

        j5.c_2<Long, Integer> mapFunc = new j5.c_2<Long, Integer>() {
            @Override
            public Integer apply(Long aLong) {
                String curCode = codeRef.get();
                // 为空直接返回, 不做请求网络
                if (TextUtils.isEmpty(curCode))
                    return -1;

                TransferFData fData = new TransferFData();
                fData.createParams(curCode);
                fData.createSign(UsrInfo.Ins().getAppID(), 1);
                String jsJson = fData.makeOthJson();
                String restJson = null;
                int tryCount = 3;

                while (TextUtils.isEmpty(restJson)) {
                    restJson = OKHttpUtils.getIns().getJsonUrlStr("http://transfer-api.example:28087/api/20086/v1/map/exist_key", jsJson);
                    if (TextUtils.isEmpty(restJson)) {
                        if (tryCount-- <= 0) {
                            break;
                        }
                    }
                }

                int code = 0;
                String msg = null;
                JsonObject jsObj = JsonHelper.getAsObject(restJson);
                JsonObject jsData = null;
                if (null != jsObj) {
                    code = JsonHelper.getAsInt(jsObj, "code");
                    msg = JsonHelper.getAsString(jsObj, "msg");
                    jsData = JsonHelper.getAsObject(jsObj, "data");
                }

                if (200 == code && !TextUtils.isEmpty(msg)
                        && msg.equalsIgnoreCase("OK")
                        && null != jsData) {
                    boolean exist  = JsonHelper.getAsBoolean(jsData, "exist");
                    return !exist ? 1 : 0;
                }
                return -1;
            }
        };

        g5.c_2 resultObservable = new f_2<>(intervalObservable, mapFunc)
                .f(scheduler)
                .b(f5.b_2.b());
        j5.b_2<Integer> resultConsumer = new j5.b_2<Integer>() {
            @Override
            public void accept(Integer val) {
                if (1 == val) {
                    MsgUtils.showToastNormalCenter(getContext(),
                            getContext().getString(R.string.pay_dev_transfer_code_tips));
                    dismiss();
                }
            }
        };
        checkKeyExistsDisposable = new o5.c_2<>(resultObservable, resultConsumer, l5.a_2.b).c();
    }

    private void startDjs() {
        stopDjs();

        TimeUnit unit = TimeUnit.SECONDS;
        p5.b_2 scheduler = v5.a_2.a;
        Objects.requireNonNull(unit, "unit is null");
        Objects.requireNonNull(scheduler, "scheduler is null");
        // 每秒发射一次, 共 MAX_SEC + 1 次
        n5.d_2 rangeFlow = new n5.d_2(MAX_SEC + 1L, 0L, 1L, scheduler);
        n5.f_2 bufferedFlow = new n5.f_2<>(rangeFlow);
        g_2 scheduledFlow = new g_2<>(bufferedFlow, scheduler);
        g5.h_2 mainScheduler = f5.b_2.b();
        int bufferSize = g5.a_2.a;
        com.bumptech.glide.h_2.g(bufferSize);
        n5.e_2 observedFlow = new n5.e_2<>(scheduledFlow, mainScheduler, bufferSize);

        j5.b_2<Long> tickConsumer = new j5.b_2<Long>() {
            @Override
            public void accept(Long val) {
                long sec = MAX_SEC - val + 1L;
                sec %= 60 * 60L;
                long min = sec / 60;
                sec %= 60;

                String curDjs = String.format("%02d:%02d", min, sec);
                String tmpDjs = getContext().getString(R.string.pay_dev_transfer_djs_fmt, curDjs);
                djsV.setText(tmpDjs);

                if (val == MAX_SEC) {
                    codeRef.set("");
                    stopDjs();
                    startGenerateKey();
                }
            }
        };

        g5.a_2 djsFlow = new n5.b_2<>(observedFlow, tickConsumer);
        q5.c_2 subscriber = new q5.c_2<>();
        djsFlow.a(subscriber);
        djsDisposable = subscriber;
    }

    private void startGenerateKey() {
        stopGenerateKey();
        stopCheckKeyExists();

        g5.e_2<String> keyFlow = new g5.e_2<String>() {
            @Override
            public void subscribe(g5.d_2<String> emitter) {
                TransferFData fData = new TransferFData();
                fData.createParams(UsrInfo.Ins().getInfo("SER_TOKEN"),
                        CYUtil.inQRText(getContext()));
                fData.createSign(UsrInfo.Ins().getAppID(), 1);

                String jsJson = fData.makeGenerateJson();
                String restJson = null;
                int tryCount = 3;
                while (TextUtils.isEmpty(restJson)) {
                    restJson = OKHttpUtils.getIns().getJsonUrlStr("http://transfer-api.example:28087/api/20086/v1/map/generate_key", jsJson);
                    if (TextUtils.isEmpty(restJson)) {
                        if (tryCount-- <= 0) {
                            break;
                        }
                    }
                }

                int code = 0;
                String msg = null;
                JsonObject jsObj = JsonHelper.getAsObject(restJson);
                JsonObject jsData = null;
                if (null != jsObj) {
                    code = JsonHelper.getAsInt(jsObj, "code");
                    msg = JsonHelper.getAsString(jsObj, "msg");
                    jsData = JsonHelper.getAsObject(jsObj, "data");
                }

                if (200 == code && !TextUtils.isEmpty(msg)
                        && msg.equalsIgnoreCase("OK")
                        && null != jsData) {
                    String key = JsonHelper.getAsString(jsData, "key");
                    if (TextUtils.isEmpty(key)) {
                        ((o5.b_2.a_2) emitter).c(null);
                    } else {
                        ((o5.b_2.a_2) emitter).d(key);
                    }
                } else {
                    ((o5.b_2.a_2) emitter).c(null);
                }
            }
        };

        // 在子线程请求生成兑换码, 在主线程更新界面
        g5.c_2 keySingle = new o5.b_2<>(keyFlow).f(v5.a_2.b)
                .b(f5.b_2.b());
        m5.c_2 keyObserver = new m5.c_2<>(new j5.b_2<String>() {
            @Override
            public void accept(String val) {
                textV.setText(val);
                codeRef.set(val);
                // 启动倒计时
                startDjs();
                // 启动检查是否存在
                startCheckKeyExists();
            }
        }, new j5.b_2<Throwable>() {
            @Override
            public void accept(Throwable e) {
                // 忽略错误
            }
        });
        keySingle.d(keyObserver);
        generateKeyDisposable = keyObserver;
    }

    private void stopCheckKeyExists() {
        if (checkKeyExistsDisposable != null) {
            checkKeyExistsDisposable.f();
            checkKeyExistsDisposable = null;
        }
    }

    private void stopDjs() {
        if (djsDisposable != null) {
            djsDisposable.f();
        }
    }

    private void stopGenerateKey() {
        if (generateKeyDisposable != null) {
            generateKeyDisposable.f();
            generateKeyDisposable = null;
        }
    }

    @Override
    public void onClick(Activity activity, View view) {
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pay_dev_transfer_layout);
        textV = findViewById(R.id.pay_dev_transfer_text_v);
        djsV = findViewById(R.id.pay_dev_transfer_djs_v);

        View exitV = findViewById(R.id.pay_dev_transfer_exit_v);
        attachOnClickListener(exitV);

        startGenerateKey();
    }

    @Override
    public void onStop() {
        super.onStop();
        stopCheckKeyExists();
        stopDjs();
        stopGenerateKey();
    }

    public static class MOnActListener extends OnSimpleActListener {
        private PayDevTransferDialog hostCls;

        public MOnActListener(PayDevTransferDialog hostCls) {
            this.hostCls = hostCls;
        }

        @Override
        public void onToken() {
            if (null != hostCls && !UsrInfo.Ins().tokenExpired())
                hostCls.startGenerateKey();
        }

        public void release() {
            hostCls = null;
        }
    }
}
