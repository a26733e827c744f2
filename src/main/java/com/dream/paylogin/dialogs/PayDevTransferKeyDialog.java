/*
 * Shows a dialog where the user types a transfer key, which is sent to the transfer API's
 * get_value endpoint. An OK click with non-empty input calls startVerifyInput, which runs the
 * request on an io thread. It passes a returned value to CYUtil.outQRText and reports 0 or -1 back
 * to the main thread. The consumer then shows a success or error message, calling notifyData on
 * success and clearing the field on failure. A second button toggles the field between plain and
 * password text, and MOnKeyListener moves focus from the field to that button on D-pad down.
 */
package com.dream.paylogin.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;

import com.blankj.utilcode.util.AdaptScreenUtils;
import com.dream.paylogin.R;
import com.google.gson.JsonObject;
import com.rendara.data.TransferFData;
import com.rendara.data.UsrInfo;
import com.rendara.utils.AppAdapter;
import com.rendara.utils.CYUtil;
import com.rendara.utils.JsonHelper;
import com.rendara.utils.OKHttpUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class PayDevTransferKeyDialog extends AbsPayDialog {

    private final static String TAG = "PayDevTransferKeyDialog";

    private EditText psEditV;
    private ImageButton typeV;

    private Disposable verifyInputDisposable;

    /**
     * The two input types the toggle switches between; only the plain value is compared against
     * the field's current type.
     */
    private int textInputType = InputType.TYPE_CLASS_TEXT;
    private int textPsInputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;

    private MOnKeyListener mOnKeyListener;

    public PayDevTransferKeyDialog(Context context) {
        super(context);
    }

    public PayDevTransferKeyDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public PayDevTransferKeyDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public static PayDevTransferKeyDialog show(Activity activity) {
        PayDevTransferKeyDialog dialog = new PayDevTransferKeyDialog(activity, R.style.DialogTheme);
        // Not cancelable, so the dialog closes only through dismiss, for example from the exit
        // button.
        dialog.setCancelable(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setLayout(AdaptScreenUtils.pt2Px(800), AdaptScreenUtils.pt2Px(550));

        return dialog;
    }

    /**
     * Disposes any earlier verification first, so repeated OK clicks keep only the latest
     * request's result.
     */
    private void startVerifyInput(final String inputKey) {
        stopVerifyInput();

        ObservableOnSubscribe<Integer> verifyFlow = new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) {

                TransferFData fData = new TransferFData();
                fData.createParams(inputKey);
                fData.createSign(UsrInfo.Ins().getAppID(), 1);

                String jsJson = fData.makeOthJson();
                String restJson = null;
                int tryCount = 3;
                String mapHost = AppAdapter.Ins().getStr(getContext().getString(R.string.transfer_api_host));
                // Retries while the reply is empty: the first call plus three retries, four
                // requests in all.
                while (TextUtils.isEmpty(restJson)) {
                    restJson = OKHttpUtils.getIns().getJsonUrlStr((TextUtils.isEmpty(mapHost) ? "https://transfer-api.example:28087" : mapHost) + "/api/20086/v1/map/get_value", jsJson);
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

                // Emits -1 when the reply is not a 200 OK with data, or when data.value is empty.
                // Only a non-empty value is passed to CYUtil.outQRText and reported as 0; each run
                // emits exactly one result.
                String value = null;
                if (200 == code && !TextUtils.isEmpty(msg)
                        && msg.equalsIgnoreCase("OK")
                        && null != jsData) {
                    value = JsonHelper.getAsString(jsData, "value");
                } else {
                    emitter.onNext(-1);
                    return;
                }

                if (TextUtils.isEmpty(value)) {
                    emitter.onNext(-1);
                } else {
                    CYUtil.outQRText(getContext(), value);
                    emitter.onNext(0);
                }
            }
        };

        Observable<Integer> verifySingle = Observable.create(verifyFlow).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        // On 0 the success message is shown and notifyData(null, null) is called. Any other result
        // shows the error message and empties the input so the user can retype.
        Consumer<Integer> resultConsumer = new Consumer<Integer>() {
            @Override
            public void accept(Integer val) {
                Context context = getContext();
                if (val == 0) {
                    notifyMessage(context.getString(R.string.verify_ok_tips));
                    notifyData(null, null);
                } else {
                    notifyMessage(context.getString(R.string.verify_err_tips));
                    psEditV.setText("");
                }
            }
        };
        // The work happens in doOnNext; the Disposable is kept so stopVerifyInput can drop a
        // pending result.
        verifyInputDisposable = verifySingle.doOnNext(resultConsumer).subscribe();
    }

    private void stopVerifyInput() {
        if (verifyInputDisposable != null) {
            verifyInputDisposable.dispose();
            verifyInputDisposable = null;
        }
    }

    @Override
    public void onClick(Activity activity, View view) {
        // Dispatches on the clicked view's id among the three views attached in onCreate.
        final int viewId = view.getId();
        if (viewId == R.id.pay_dev_transfer_key_ok_v) {
            String input = psEditV.getText().toString();
            // Empty input is rejected locally with a message and no request.
            if (TextUtils.isEmpty(input)) {
                notifyMessage(getContext().getString(R.string.input_null_tips));
                return;
            }
            startVerifyInput(input);

        } else if (viewId == R.id.pay_dev_transfer_key_type_v) {
            // Switches to password when the field is plain text; any other current type goes back
            // to plain text. Example: TYPE_CLASS_TEXT becomes TYPE_CLASS_TEXT |
            // TYPE_TEXT_VARIATION_PASSWORD.
            int inputType = textInputType == psEditV.getInputType() ?
                    textPsInputType : textInputType;
            psEditV.setInputType(inputType);

        } else if (viewId == R.id.pay_dev_transfer_key_exit_v) {
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pay_dev_transfer_key_layout);
        psEditV = findViewById(R.id.pay_dev_transfer_key_ps_edit_v);
        typeV = findViewById(R.id.pay_dev_transfer_key_type_v);

        View okV = findViewById(R.id.pay_dev_transfer_key_ok_v);
        attachOnClickListener(okV);
        View exitV = findViewById(R.id.pay_dev_transfer_key_exit_v);
        attachOnClickListener(exitV);

        attachOnClickListener(typeV);

        // The listener keeps a reference to this dialog until its release() clears it.
        mOnKeyListener = new MOnKeyListener(this);
        psEditV.setOnKeyListener(mOnKeyListener);
    }

    @Override
    public void onStop() {
        // Disposing here drops a pending verification so its consumer does not touch views after
        // the dialog stops.
        super.onStop();
        stopVerifyInput();
    }

    /**
     * Always returns false, so key events still reach the field's default handling; it only adds a
     * focus move.
     */
    public static class MOnKeyListener implements View.OnKeyListener {

        private PayDevTransferKeyDialog hostCls;

        public MOnKeyListener(PayDevTransferKeyDialog hostCls) {
            this.hostCls = hostCls;
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (null == hostCls) {
                return false;
            }

            // Acts on key-down only, so one press moves focus once even though the key-up event
            // also arrives.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                int id = v.getId();
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    // post runs requestTypeFocus later on the UI thread instead of inside this key
                    // callback.
                    if (R.id.pay_dev_transfer_key_ps_edit_v == id) {
                        // 焦点移到切换显示按钮
                        hostCls.typeV.post(this::requestTypeFocus);
                    }
                }
            }
            return false;
        }

        /**
         * Static entry that moves focus to the toggle button; the listener must still hold its
         * dialog, because requestTypeFocus does not check for null.
         */
        public static void callRequestFocus(MOnKeyListener l) {
            l.requestTypeFocus();
        }

        private void requestTypeFocus() {
            hostCls.typeV.requestFocus();
        }

        /**
         * Drops the dialog reference; after this, onKey returns false without acting.
         */
        public void release() {
            hostCls = null;
        }
    }
}
