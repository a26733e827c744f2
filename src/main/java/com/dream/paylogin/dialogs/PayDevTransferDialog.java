/*
 * Requests a transfer key from the transfer API and shows it with a 30-minute countdown. onCreate
 * calls startGenerateKey, which runs the request on an io thread. On success it puts the key into
 * codeRef and textV, then starts the countdown and a 10-second existence poll. The poll reads
 * codeRef on a computation thread and dismisses the dialog once the server reports the key no
 * longer exists. At zero the countdown clears codeRef and requests a new key; onStop disposes all
 * three subscriptions, and MOnActListener lets a token callback restart key generation.
 */
package com.dream.paylogin.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.blankj.utilcode.util.AdaptScreenUtils;
import com.dream.paylogin.R;
import com.dream.paylogin.utils.MsgUtils;
import com.google.gson.JsonObject;
import com.rendara.data.TransferFData;
import com.rendara.data.UsrInfo;
import com.rendara.listeners.OnSimpleActListener;
import com.rendara.utils.AppAdapter;
import com.rendara.utils.CYUtil;
import com.rendara.utils.JsonHelper;
import com.rendara.utils.OKHttpUtils;

import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.schedulers.Schedulers;

public class PayDevTransferDialog extends AbsPayDialog {

    private final static String TAG = "PayDevTransferDialog";

    /**
     * Each start method disposes the previous subscription of its own kind before creating a new
     * one.
     */
    private Disposable generateKeyDisposable;
    private Disposable checkKeyExistsDisposable;
    private Disposable djsDisposable;

    /**
     * Countdown length in seconds: 30 * 60 = 1800, so a key is shown for 30 minutes before a new
     * one is requested.
     */
    private final int MAX_SEC = 30 * 60;
    private TextView textV;
    private TextView djsV;
    /**
     * Current key, set on the main thread and read by the poll on a computation thread; an empty
     * value makes the poll skip the network and return -1.
     */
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

    /**
     * The window is sized after show(), to 800 by 550 pt converted to pixels by AdaptScreenUtils.
     */
    public static PayDevTransferDialog show(Activity activity) {
        PayDevTransferDialog dialog = new PayDevTransferDialog(activity, R.style.DialogTheme);
        dialog.setCancelable(true);
        dialog.show();
        Window window = dialog.getWindow();
        window.setLayout(AdaptScreenUtils.pt2Px(800), AdaptScreenUtils.pt2Px(550));
        return dialog;
    }

    private void startCheckKeyExists() {
        stopCheckKeyExists();
        // 10s 检查一次兑换码是否存在
        TimeUnit unit = TimeUnit.SECONDS;
        Scheduler scheduler = Schedulers.computation();
        Objects.requireNonNull(unit, "unit is null");
        Objects.requireNonNull(scheduler, "scheduler is null");
        // The first tick comes at 0 s and then every 10 s, so the first check runs as soon as the
        // poll starts.
        Observable<Long> intervalFlow = Observable.interval(0L, 10L, unit, scheduler);
        Observable<Long> intervalObservable = intervalFlow.hide();

        // Returns 1 when the server answers OK with exist false and 0 when the key still exists.
        // Returns -1 when no key is held or the request or reply fails; only 1 triggers any action
        // in the consumer.
        Function<Long, Integer> mapFunc = new Function<Long, Integer>() {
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
                String mapHost = AppAdapter.Ins().getStr(getContext().getString(R.string.transfer_api_host));

                // Retries while the reply is empty. With tryCount 3 that is the first call plus
                // three retries, four requests in all, before leaving restJson empty.
                while (TextUtils.isEmpty(restJson)) {
                    restJson = OKHttpUtils.getIns().getJsonUrlStr((TextUtils.isEmpty(mapHost) ? "https://transfer-api.example:28087" : mapHost) + "/api/20086/v1/map/exist_key", jsJson);
                    if (TextUtils.isEmpty(restJson)) {
                        if (tryCount-- <= 0) {
                            break;
                        }
                    }
                }

                int code = 0;
                String msg = null;
                // If no object is parsed, code stays 0, which fails the 200 check and yields -1.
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

        // The map and its blocking HTTP calls run on the computation scheduler, and results arrive
        // on the main thread, where the toast and dismiss touch the UI.
        Observable<Integer> resultObservable = intervalObservable.map(mapFunc)
                .subscribeOn(scheduler)
                .observeOn(AndroidSchedulers.mainThread());
        Consumer<Integer> resultConsumer = new Consumer<Integer>() {
            @Override
            public void accept(Integer val) {
                if (1 == val) {
                    MsgUtils.showToastNormalCenter(getContext(),
                            getContext().getString(R.string.pay_dev_transfer_code_tips));
                    dismiss();
                }
            }
        };
        // The work happens in doOnNext; the returned Disposable is kept only so stopCheckKeyExists
        // can end the poll.
        checkKeyExistsDisposable = resultObservable.doOnNext(resultConsumer).subscribe();
    }

    private void startDjs() {
        stopDjs();

        TimeUnit unit = TimeUnit.SECONDS;
        Scheduler scheduler = Schedulers.computation();
        Objects.requireNonNull(unit, "unit is null");
        Objects.requireNonNull(scheduler, "scheduler is null");
        // 每秒发射一次, 共 MAX_SEC + 1 次
        Flowable<Long> rangeFlow = Flowable.intervalRange(0L, MAX_SEC + 1L, 0L, 1L, unit, scheduler);
        // Ticks the main-thread consumer cannot take in time are dropped rather than buffered.
        Flowable<Long> bufferedFlow = rangeFlow.onBackpressureDrop();
        Flowable<Long> scheduledFlow = bufferedFlow.subscribeOn(scheduler);
        Scheduler mainScheduler = AndroidSchedulers.mainThread();
        int bufferSize = Flowable.bufferSize();
        ObjectHelper.verifyPositive(bufferSize, "bufferSize");
        Flowable<Long> observedFlow = scheduledFlow.observeOn(mainScheduler, false, bufferSize);

        Consumer<Long> tickConsumer = new Consumer<Long>() {
            @Override
            public void accept(Long val) {
                // Remaining seconds. For val 0: 1800 % 3600 = 1800, min 30, sec 0, shown as 30:00.
                // For val 1799 one second remains, shown as 00:01.
                long sec = MAX_SEC - val;
                sec %= 60 * 60L;
                long min = sec / 60;
                sec %= 60;

                String curDjs = String.format("%02d:%02d", min, sec);
                String tmpDjs = getContext().getString(R.string.pay_dev_transfer_djs_fmt, curDjs);
                djsV.setText(tmpDjs);

                // Last tick (val 1800, shown as 00:00). Clearing codeRef stops the poll from
                // querying the expired key, then a fresh key is requested, and on success the
                // countdown and poll restart.
                if (val == MAX_SEC) {
                    codeRef.set("");
                    stopDjs();
                    startGenerateKey();
                }
            }
        };

        Flowable<Long> djsFlow = observedFlow.doOnNext(tickConsumer);
        djsDisposable = djsFlow.subscribe();
    }

    /**
     * Cancels any pending request and the running poll before asking for a new key. The countdown
     * is restarted only when a key arrives.
     */
    private void startGenerateKey() {
        stopGenerateKey();
        stopCheckKeyExists();

        ObservableOnSubscribe<String> keyFlow = new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) {
                // Request parameters come from the SER_TOKEN user info and CYUtil.inQRText for
                // this context, signed with the app ID.
                TransferFData fData = new TransferFData();
                fData.createParams(UsrInfo.Ins().getInfo("SER_TOKEN"),
                        CYUtil.inQRText(getContext()));
                fData.createSign(UsrInfo.Ins().getAppID(), 1);

                String jsJson = fData.makeGenerateJson();
                String restJson = null;
                int tryCount = 3;
                String mapHost = AppAdapter.Ins().getStr(getContext().getString(R.string.transfer_api_host));
                while (TextUtils.isEmpty(restJson)) {
                    restJson = OKHttpUtils.getIns().getJsonUrlStr((TextUtils.isEmpty(mapHost) ? "https://transfer-api.example:28087" : mapHost) + "/api/20086/v1/map/generate_key", jsJson);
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

                // Only a 200 code with msg OK and a non-empty data.key emits the key. Every other
                // outcome goes to the error path, which the subscriber ignores, leaving textV and
                // codeRef unchanged.
                if (200 == code && !TextUtils.isEmpty(msg)
                        && msg.equalsIgnoreCase("OK")
                        && null != jsData) {
                    String key = JsonHelper.getAsString(jsData, "key");
                    if (TextUtils.isEmpty(key)) {
                        emitter.onError(null);
                    } else {
                        emitter.onNext(key);
                    }
                } else {
                    emitter.onError(null);
                }
            }
        };

        // 在子线程请求生成兑换码, 在主线程更新界面
        Observable<String> keySingle = Observable.create(keyFlow).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        // The key is shown and stored before startDjs and startCheckKeyExists run, so the first
        // poll tick already reads the new key.
        generateKeyDisposable = keySingle.subscribe(new Consumer<String>() {
            @Override
            public void accept(String val) {
                textV.setText(val);
                codeRef.set(val);
                // 启动倒计时
                startDjs();
                // 启动检查是否存在
                startCheckKeyExists();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) {
                // 忽略错误
            }
        });
    }

    private void stopCheckKeyExists() {
        if (checkKeyExistsDisposable != null) {
            checkKeyExistsDisposable.dispose();
            checkKeyExistsDisposable = null;
        }
    }

    /**
     * Also called from the last countdown tick, ending the countdown from inside its own consumer.
     */
    private void stopDjs() {
        if (djsDisposable != null) {
            djsDisposable.dispose();
        }
    }

    private void stopGenerateKey() {
        if (generateKeyDisposable != null) {
            generateKeyDisposable.dispose();
            generateKeyDisposable = null;
        }
    }

    /**
     * Only the exit view is attached to this listener in onCreate; a click dismisses the dialog.
     */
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

        // Views are bound before this call, since its success path writes textV and the countdown
        // writes djsV.
        startGenerateKey();
    }

    @Override
    public void onStop() {
        // Disposes the request, poll and countdown so none keeps hitting the network or touching
        // views after the dialog stops.
        super.onStop();
        stopCheckKeyExists();
        stopDjs();
        stopGenerateKey();
    }

    /**
     * Holds the dialog until release() clears it. onToken restarts key generation only while a
     * host is held and UsrInfo reports the token as not expired.
     */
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
