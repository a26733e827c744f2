/*
 * Shows a modal prompt about an expired or missing registration. After the user passes a local
 * password check, it fetches a key from a server and draws that key as a QR code. Button clicks
 * are routed to the host PayLoginActPage, which opens or hides the related dialogs. A passed check
 * arrives as the ACTION_INFO_PS_VERIFY_OK broadcast; MReceiver then reveals the ID, password and
 * key rows and calls onToken, which starts startGenerateKey on an IO thread while the token is
 * valid. Its result goes into codeRef and feeds startGenQrCodeTask, and onStop detaches the
 * listener, disposes both RxJava tasks and unregisters the receiver.
 */
package com.dream.paylogin.dialogs;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dream.paylogin.R;
import com.dream.paylogin.acts.PayLoginActPage;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.rendara.data.TransferFData;
import com.rendara.data.UsrInfo;
import com.rendara.listeners.OnSimpleActListener;
import com.rendara.utils.AppAdapter;
import com.rendara.utils.CYUtil;
import com.rendara.utils.JsonHelper;
import com.rendara.utils.OKHttpUtils;

import cy.utils.barcodescanner.zxing.QRCodeEncoder;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;
import sdk.session.LinkManager;

import java.util.EnumMap;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

public class PayExpireTipsDialog extends AbsPayDialog {
    /**
     * Broadcast action sent by PayInfoPasswordDialog after a correct or newly set password;
     * onCreate registers MReceiver for it and onStop unregisters it.
     */
    public static final String ACTION_INFO_PS_VERIFY_OK = "action.info.ps.verify.ok";
    private static final String TAG = "PayExpireTipsDialog";
    private Button loginV;
    private Button logOutV;
    private Button exitV;
    private ImageButton qrCodeV;
    private TextView idTitleV;
    private TextView idEditV;
    private TextView psTitleV;
    private TextView psEditV;
    private TextView yzmTitleV;
    private TextView yzmEditV;
    /**
     * Latest key from the server, written on the main thread by the success consumer and read on
     * an IO thread by the QR task, so an AtomicReference keeps the value visible across threads.
     */
    private AtomicReference<String> codeRef = new AtomicReference<>();
    private boolean infoPsOK;
    /**
     * True when the dialog is shown for an expiry error: it then cannot be cancelled and its title
     * names the app.
     */
    private boolean isExpireErr;
    /**
     * Handle of the running key request; stopGenerateKey disposes it, so a new request first ends
     * the previous one.
     */
    private Disposable generateKeyDisposable;
    private MOnSimpleActListener mOnSimpleActListener;
    /**
     * Source of token events; it is set before show and cleared in onStop after the listener is
     * removed from it.
     */
    private LinkManager actCls;
    /**
     * Handle of the running QR rendering task, replaced by each startGenQrCodeTask call.
     */
    private Disposable disposable;
    private MReceiver mReceiver;

    public PayExpireTipsDialog(Context context) {
        super(context);
    }

    public PayExpireTipsDialog(Context context, int theme) {
        super(context, theme);
    }

    public PayExpireTipsDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Both setters run before show because show triggers onCreate, which reads actCls and
     * isExpireErr. An expiry-error dialog is not cancelable, so the back key cannot dismiss it.
     */
    public static PayExpireTipsDialog show(Activity context, LinkManager actCls, boolean isExpireErr) {
        Resources resources = context.getResources();
        PayExpireTipsDialog dialog = new PayExpireTipsDialog(context, R.style.DialogTheme);
        dialog.setCancelable(!isExpireErr);
        dialog.setActCls(actCls);
        dialog.setExpireErr(isExpireErr);
        dialog.show();
        // Sizes the window from two dimension resources once it is shown; PayInfoPasswordDialog
        // uses the same two dimens.
        Window window = dialog.getWindow();
        window.setLayout(
                resources.getDimensionPixelSize(R.dimen.pay_expire_tips_dialog_w),
                resources.getDimensionPixelSize(R.dimen.pay_expire_tips_dialog_h)
        );
        return dialog;
    }

    /**
     * The cast means the dialog must be shown from a PayLoginActPage, or a ClassCastException is
     * thrown. The QR button draws nothing itself: it opens the password dialog, whose success
     * broadcast leads to the key request.
     */
    @Override
    public void onClick(Activity context, View v) {
        PayLoginActPage activity = (PayLoginActPage) context;
        int id = v.getId();
        if (id == R.id.pay_expire_tips_ok_v) {
            activity.showPayInputCardDialog();
        } else if (id == R.id.pay_expire_tips_log_out_v) {
            activity.showPayRegTipsDialog();
            activity.hidePayExpireTipsDialog();
        } else if (id == R.id.pay_expire_tips_qr_code_v) {
            activity.showPayInfoPasswordDialog();
        } else if (id == R.id.pay_expire_tips_exit_v) {
            activity.hidePayExpireTipsDialog();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_expire_tips_layout);
        Context context = getContext();
        // 注册广播接收器
        mReceiver = new MReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_INFO_PS_VERIFY_OK);
        // Registered on the dialog's context, so it has to be unregistered in onStop; until
        // release the receiver keeps a reference to this dialog.
        context.registerReceiver(mReceiver, filter);
        TextView titleV = findViewById(R.id.pay_expire_tips_title_v);
        // For an expiry error the title embeds the app label from PackageManager; if the lookup
        // throws, the exception is ignored and the layout's own title text stays.
        if (isExpireErr) {
            try {
                PackageManager manager = context.getPackageManager();
                PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
                titleV.setText(context.getString(R.string.reg_tips_tips, (info.applicationInfo.loadLabel(manager))));
            } catch (Exception ignored) {
            }
        } else {
            titleV.setText(getContext().getString(R.string.pay_expire_tips_usr_title));
        }
        qrCodeV = findViewById(R.id.pay_expire_tips_qr_code_v);
        idTitleV = findViewById(R.id.pay_expire_tips_dev_id_title_v);
        idEditV = findViewById(R.id.pay_expire_tips_dev_id_edit_v);
        psTitleV = findViewById(R.id.pay_expire_tips_dev_ps_title_v);
        psEditV = findViewById(R.id.pay_expire_tips_dev_ps_edit_v);
        yzmTitleV = findViewById(R.id.pay_expire_tips_dev_yzm_title_v);
        yzmEditV = findViewById(R.id.pay_expire_tips_dev_yzm_edit_v);
        // Appends a colon to the key label text taken from the layout; MReceiver later makes these
        // ID, password and key rows visible.
        yzmTitleV.append(":");
        UsrInfo usrInfo = UsrInfo.Ins();
        // ID and password come from UsrInfo under the REG_ID and REG_PS keys; the key field is
        // filled only when a key request succeeds.
        idEditV.setText(usrInfo.getInfo("REG_ID"));
        psEditV.setText(usrInfo.getInfo("REG_PS"));
        attachOnClickListener(qrCodeV);
        attachOnClickListener(loginV = findViewById(R.id.pay_expire_tips_ok_v));
        attachOnClickListener(logOutV = findViewById(R.id.pay_expire_tips_log_out_v));
        attachOnClickListener(exitV = findViewById(R.id.pay_expire_tips_exit_v));
        // The listener is created even without a LinkManager, so MReceiver can still call onToken
        // directly after a password check.
        mOnSimpleActListener = new MOnSimpleActListener(this);
        if (actCls != null) {
            actCls.addActListener(mOnSimpleActListener);
        }
        // 默认焦点跳转到OK键上
        loginV.post(new DialogDispatchRunnable(this, 2));
    }

    /**
     * Static entry point that forwards to the private requestLoginFocus, giving outside code a way
     * to move focus to the OK button.
     */
    public static void focusLoginButton(final PayExpireTipsDialog mObj) {
        mObj.requestLoginFocus();
    }

    /**
     * The listener is removed from LinkManager and released so later token events cannot reach
     * this dialog. Both RxJava tasks are disposed so their main-thread consumers no longer touch
     * the views, and then the receiver is unregistered.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (actCls != null) {
            actCls.delActListener(mOnSimpleActListener);
            actCls = null;
        }
        if (mOnSimpleActListener != null) {
            mOnSimpleActListener.release();
            mOnSimpleActListener = null;
        }
        stopGenQrCodeTask();
        stopGenerateKey();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so that failure is swallowed; release then clears the receiver's
        // back-reference.
        try {
            getContext().unregisterReceiver(mReceiver);
        } catch (Exception ignored) {
        }
        if (mReceiver != null) {
            mReceiver.release();
            mReceiver = null;
        }
    }

    private void stopGenerateKey() {
        if (generateKeyDisposable != null) {
            generateKeyDisposable.dispose();
            generateKeyDisposable = null;
        }
    }

    /**
     * Bridges LinkManager token events to the dialog; it holds the host only until release, after
     * which onToken does nothing.
     */
    public static class MOnSimpleActListener extends OnSimpleActListener {
        private PayExpireTipsDialog hostCls;

        public MOnSimpleActListener(PayExpireTipsDialog hostCls) {
            this.hostCls = hostCls;
        }

        @Override
        public void onToken() {
            // Starts a key request only while the stored token is not expired; an expired token
            // leaves the key field and QR code as they are.
            if (hostCls != null && !UsrInfo.Ins().tokenExpired()) {
                hostCls.startGenerateKey();
            }
        }

        public void release() {
            this.hostCls = null;
        }
    }

    /**
     * Posts to the generate_key endpoint on an IO thread and, back on the main thread, shows the
     * key, stores it in codeRef and starts QR rendering. Any earlier request is disposed first, so
     * an older response cannot overwrite a newer one.
     */
    private void startGenerateKey() {
        stopGenerateKey();

        ObservableOnSubscribe<String> source = new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) {
                Objects.toString(Thread.currentThread());
                // The request body is built from the server token and the QR text for this
                // context, then signed with the app ID before being serialized to JSON.
                TransferFData data = new TransferFData();
                data.createParams(UsrInfo.Ins().getInfo("SER_TOKEN"),
                        CYUtil.inQRText(getContext()));
                data.createSign(UsrInfo.Ins().getAppID(), 1);
                String jsonEntity = data.makeGenerateJson();

                // Retry counter: the post-decrement check passes for 3, 2 and 1, so an empty
                // response gets one request plus three retries, four in all, and the first
                // non-empty body ends the loop.
                int tryTime = 3;
                String resStr = null;
                JsonObject jResponse = null;
                int msgCode = 0;
                String msgText = null;
                // An API host from AppAdapter replaces the built-in default host when it is
                // non-empty.
                String mapHost = AppAdapter.Ins().getStr(getContext().getString(R.string.paylogin_api_host));
                // 请求失败时最多重试3次
                do {
                    resStr = OKHttpUtils.getIns().getJsonUrlStr(
                            (TextUtils.isEmpty(mapHost) ? "https://paylogin.example:28087" : mapHost) + "/api/20086/v1/map/generate_key",
                            jsonEntity
                    );
                    if (!TextUtils.isEmpty(resStr)) {
                        break;
                    }
                } while (tryTime-- > 0);
                // code and msg are read from the top level, then jResponse is replaced by the
                // nested data object; if the body does not parse, msgCode stays 0 and the check
                // below fails.
                if (null != (jResponse = JsonHelper.getAsObject(resStr))) {
                    msgCode = JsonHelper.getAsInt(jResponse, "code");
                    msgText = JsonHelper.getAsString(jResponse, "msg");
                    jResponse = JsonHelper.getAsObject(jResponse, "data");
                }
                // Success needs all of these: code 200, msg equal to OK in any letter case, and a
                // data object. Anything else ends the stream with an error and no key.
                if (200 != msgCode
                        || TextUtils.isEmpty(msgText)
                        || !msgText.equalsIgnoreCase("OK")
                        || null == jResponse
                ) {
                    emitter.onError(null);
                    return;
                }
                // A success response whose key is missing or empty is treated as an error too.
                String key = JsonHelper.getAsString(jResponse, "key");
                if (TextUtils.isEmpty(key)) {
                    emitter.onError(null);
                    return;
                }
                emitter.onNext(key);
            }
        };
        // The work runs on the IO scheduler and results are delivered on the main thread, where
        // the views may be touched.
        Observable<String> observable = Observable.create(source)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        Consumer<String> sucCon = new Consumer<String>() {
            @Override
            public void accept(String value) {
                yzmEditV.setText(value);
                codeRef.set(value);
                startGenQrCodeTask();
            }
        };
        // Errors are absorbed here: the key field, codeRef and QR image keep their previous
        // values.
        Consumer<Throwable> errCon = new Consumer<Throwable>() {
            @Override
            public void accept(Throwable t) {
                Objects.toString(t);
            }
        };
        generateKeyDisposable = observable.subscribe(sucCon, errCon);
    }

    /**
     * Encodes the key in codeRef as a square QR bitmap sized to the QR button's current height and
     * sets it as the button image. Any earlier rendering task is disposed first.
     */
    public void startGenQrCodeTask() {
        stopGenQrCodeTask();
        // 在后台线程生成二维码
        ObservableOnSubscribe<Bitmap> source = new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> emitter) {
                Bitmap bitmap = null;
                String content = codeRef.get();
                // The height is read when the task runs, so the button must already be laid out;
                // the bitmap is side by side pixels.
                int side = qrCodeV.getHeight();
                try {
                    EnumMap hints = QRCodeEncoder.HINTS;
                    // 生成二维码的位矩阵
                    QRCodeWriter encoder = new QRCodeWriter();
                    BitMatrix bitMatrix = encoder.encode(content, BarcodeFormat.QR_CODE, side, side, hints);
                    // 将位矩阵转换为Bitmap图像
                    int[] pixels = new int[side * side];
                    // Each module becomes one ARGB pixel in row-major order, index y * side + x:
                    // opaque black for a set bit, opaque white otherwise. With side 200 the array
                    // holds 40000 entries, and pixel (3, 2) is index 403.
                    for (int y = 0; y < side; y++) {
                        for (int x = 0; x < side; x++) {
                            if (bitMatrix.get(x, y)) {
                                pixels[y * side + x] = 0xff000000;
                            } else {
                                pixels[y * side + x] = 0xffffffff;
                            }
                        }
                    }
                    bitmap = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
                    bitmap.setPixels(pixels, 0, side, 0, 0, side, side);
                } catch (Exception e) {
                    e.printStackTrace();
                    bitmap = null;
                }
                emitter.onNext(bitmap);
            }
        };
        Observable<Bitmap> observable = Observable.create(source)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        Consumer<Bitmap> onNext = new Consumer<Bitmap>() {
            @Override
            public void accept(Bitmap value) {
                // 显示生成的二维码
                if (null != value) {
                    qrCodeV.setImageBitmap(value);
                }
            }
        };
        Consumer<Throwable> onError = Functions.ON_ERROR_MISSING;
        disposable = observable.subscribe(onNext, onError);
    }

    /**
     * Disposes the rendering task if one is running; the handle is cleared, so repeated calls do
     * nothing.
     */
    public void stopGenQrCodeTask() {
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }

    /**
     * Receives the password-verified broadcast and reveals the device ID, password and key rows.
     * It holds the dialog only until release, after which onReceive returns at once.
     */
    public static class MReceiver extends BroadcastReceiver {
        private PayExpireTipsDialog hostCls;

        public MReceiver(PayExpireTipsDialog hostCls) {
            this.hostCls = hostCls;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (hostCls == null) return;
            if (ACTION_INFO_PS_VERIFY_OK.equals(intent.getAction())) {
                // Requests a key through the same path as a LinkManager token event, so the
                // token-expiry check still applies.
                if (hostCls.mOnSimpleActListener != null) {
                    hostCls.mOnSimpleActListener.onToken();
                }
                // The QR button stops taking focus, and a focus move to the OK button is posted so
                // it runs after this broadcast is handled.
                hostCls.qrCodeV.setFocusable(false);
                hostCls.qrCodeV.post(new DialogDispatchRunnable(this, 1));
                hostCls.idTitleV.setVisibility(View.VISIBLE);
                hostCls.idEditV.setVisibility(View.VISIBLE);
                hostCls.psTitleV.setVisibility(View.VISIBLE);
                hostCls.psEditV.setVisibility(View.VISIBLE);
                hostCls.yzmTitleV.setVisibility(View.VISIBLE);
                hostCls.yzmEditV.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Static entry point that forwards to the private focus request on the host's OK button.
         */
        public static void focusLoginButton(final MReceiver mObj) {
            mObj.requestLoginFocus();
        }

        /**
         * Needs a non-null hostCls, so it has to run before release.
         */
        private void requestLoginFocus() {
            hostCls.loginV.requestFocus();
        }

        public void release() {
            this.hostCls = null;
        }
    }

    private void requestLoginFocus() {
        loginV.requestFocus();
    }

    /**
     * Must be called before show for the listener to be added to it in onCreate.
     */
    public void setActCls(LinkManager actCls) {
        this.actCls = actCls;
    }

    /**
     * onCreate reads this to choose the title, so it has to be set before show.
     */
    public void setExpireErr(boolean expireErr) {
        isExpireErr = expireErr;
    }
}
