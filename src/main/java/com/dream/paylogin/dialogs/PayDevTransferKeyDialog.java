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

import com.dream.paylogin.R;
import com.google.gson.JsonObject;
import com.rendara.data.TransferFData;
import com.rendara.data.UsrInfo;
import com.rendara.utils.CYUtil;
import com.rendara.utils.JsonHelper;
import com.rendara.utils.OKHttpUtils;

public class PayDevTransferKeyDialog extends AbsPayDialog {

    private final static String TAG = "PayDevTransferKeyDialog";

    private EditText psEditV;
    private ImageButton typeV;

    private h5.b_2 verifyInputDisposable;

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
        dialog.setCancelable(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setLayout(q4.a_2.c(800), q4.a_2.c(550));

        return dialog;
    }

    private void startVerifyInput(final String inputKey) {
        stopVerifyInput();

        g5.e_2<Integer> verifyFlow = new g5.e_2<Integer>() {
            @Override
            public void subscribe(g5.d_2<Integer> emitter) {

                TransferFData fData = new TransferFData();
                fData.createParams(inputKey);
                fData.createSign(UsrInfo.Ins().getAppID(), 1);

                String jsJson = fData.makeOthJson();
                String restJson = null;
                int tryCount = 3;
                while (TextUtils.isEmpty(restJson)) {
                    restJson = OKHttpUtils.getIns().getJsonUrlStr("http://transfer-api.example:28087/api/20086/v1/map/get_value", jsJson);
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

                String value = null;
                if (200 == code && !TextUtils.isEmpty(msg)
                        && msg.equalsIgnoreCase("OK")
                        && null != jsData) {
                    value = JsonHelper.getAsString(jsData, "value");
                } else {
                    ((o5.b_2.a_2) emitter).d(-1);
                    return;
                }

                if (TextUtils.isEmpty(value)) {
                    ((o5.b_2.a_2) emitter).d(-1);
                } else {
                    CYUtil.outQRText(getContext(), value);
                    ((o5.b_2.a_2) emitter).d(0);
                }
            }
        };

        g5.c_2 verifySingle = new o5.b_2<>(verifyFlow).f(v5.a_2.b)
                .b(f5.b_2.b());
        j5.b_2<Integer> resultConsumer = new j5.b_2<Integer>() {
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
        verifyInputDisposable = new o5.c_2<>(verifySingle, resultConsumer, l5.a_2.b).c();
    }

    private void stopVerifyInput() {
        if (verifyInputDisposable != null) {
            verifyInputDisposable.f();
            verifyInputDisposable = null;
        }
    }

    @Override
    public void onClick(Activity activity, View view) {
        final int viewId = view.getId();
        if (viewId == R.id.pay_dev_transfer_key_ok_v) {
            String input = psEditV.getText().toString();
            if (TextUtils.isEmpty(input)) {
                notifyMessage(getContext().getString(R.string.input_null_tips));
                return;
            }
            startVerifyInput(input);

        } else if (viewId == R.id.pay_dev_transfer_key_type_v) {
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

        mOnKeyListener = new MOnKeyListener(this);
        psEditV.setOnKeyListener(mOnKeyListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        stopVerifyInput();
    }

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

            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                View view = v;
                int id = view.getId();
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    if (R.id.pay_dev_transfer_key_ps_edit_v == id) {
                        // 焦点移到切换显示按钮
                        hostCls.typeV.post(this::requestTypeFocus);
                    }
                }
            }
            return false;
        }

        private void requestTypeFocus() {
            hostCls.typeV.requestFocus();
        }

        public void release() {
            hostCls = null;
        }
    }
}
