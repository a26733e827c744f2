/*
 * Dialog for entering a card number and password to pay. The submit and cancel buttons only set
 * the shared paying flag and dismiss, by touch or by click, and touchHandled keeps a click from
 * repeating a touch's action. The real work happens in onStop, which runs on dismissal. It reads
 * both fields, may show a paying tip and call VodLoader.pay, then clears the fields. Unless a
 * result listener has been set through setOnResultListener, onStop only clears the fields.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.dreamvod.cr.peach.R;
import com.rendara.data.UsrInfo;
import com.zalvetor.MainActivity;

import app.handler.PayResultHandler;
import utils.ViewUtils;
import app.vod.VodLoader;

public final class CardInputDialog extends Dialog implements View.OnFocusChangeListener {
    /**
     * Set by the button touch listeners so their click listeners skip a second dismissal; nothing
     * in this class resets it, so after one touch, clicks on either button do nothing.
     */
    public boolean touchHandled = false;
    /**
     * True when submit closed the dialog; onStop reads it to decide whether to show the paying
     * tip.
     */
    public boolean paying = false;
    public InputMethodManager inputMethodManager;
    public Context context;
    public Button submitButton;

    public Button cancelButton;
    public EditText cardIdInput;
    public EditText cardPsInput;

    /**
     * Must be a PayResultHandler whose host is a MainActivity, because onStop casts it both ways.
     */
    public ResultListener resultListener;

    public CardInputDialog(Context ownerContext) {
        super(ownerContext, R.style.DialogMenu);
        getWindow().setSoftInputMode(3);
        setContentView(R.layout.register_card_layout);
        context = ownerContext;
        cardIdInput = findViewById(R.id.card_id_input);
        cardPsInput = findViewById(R.id.card_ps_input);
        submitButton = findViewById(R.id.card_input_submit);
        cancelButton = findViewById(R.id.card_input_cancel);
        // Both hints get the same absolute size from card_id_input_hint_textsize, read as dp
        // because the span's second argument is true.
        SpannableString spannableString = new SpannableString(context.getResources().getString(R.string.input_card_num_tips));
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan((int) context.getResources().getDimension(R.dimen.card_id_input_hint_textsize), true);
        spannableString.setSpan(absoluteSizeSpan, 0, spannableString.length(), 33);
        cardIdInput.setHint(new SpannedString(spannableString));
        SpannableString spannableString2 = new SpannableString(context.getResources().getString(R.string.input_card_ps_tips));
        spannableString2.setSpan(absoluteSizeSpan, 0, spannableString2.length(), 33);
        cardPsInput.setHint(new SpannedString(spannableString2));
        inputMethodManager = (InputMethodManager) ownerContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        cardIdInput.setOnFocusChangeListener(this);
        cardPsInput.setOnFocusChangeListener(this);
        submitButton.setOnFocusChangeListener(this);
        cancelButton.setOnFocusChangeListener(this);
        cardIdInput.setOnTouchListener(new EditTouchListener(this));
        cardPsInput.setOnTouchListener(new CardTouchListener(this));
        cardIdInput.setOnClickListener(new ClearClickListener(this));
        cardPsInput.setOnClickListener(new ClearButtonListener(this));
        submitButton.setOnClickListener(new CardSubmitClickListener(this));
        submitButton.setOnTouchListener(new CardSubmitTouchListener(this));
        cancelButton.setOnClickListener(new CardCancelClickListener(this));
        cancelButton.setOnTouchListener(new CardCancelTouchListener(this));
    }

    @Override
    public final void onBackPressed() {
        // Paying is reset after the default back handling has run.
        super.onBackPressed();
        paying = false;
    }

    @Override
    public final void onFocusChange(View view, boolean z) {
        switch (view.getId()) {
            case R.id.card_id_input:
                inputMethodManager.hideSoftInputFromWindow(cardPsInput.getWindowToken(), 0);
                return;
            case R.id.card_ps_input:
                inputMethodManager.hideSoftInputFromWindow(cardPsInput.getWindowToken(), 0);
                return;
            case R.id.card_input_submit:
                if (z) {
                    submitButton.setTextColor(Color.parseColor("#fef4a4"));
                    return;
                } else {
                    submitButton.setTextColor(Color.parseColor("#ffffff"));
                    return;
                }
            case R.id.card_input_cancel:
                if (z) {
                    cancelButton.setTextColor(Color.parseColor("#fef4a4"));
                    return;
                } else {
                    cancelButton.setTextColor(Color.parseColor("#ffffff"));
                    return;
                }
            default:
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        String userCardNumber = cardIdInput.getText().toString().trim();
        String userPassword = cardPsInput.getText().toString().trim();
        // Without a result listener nothing is paid, but the fields are still cleared below.
        if (resultListener != null) {
            boolean wasPaying = paying;
            MainActivity activity = (MainActivity) ((PayResultHandler) resultListener).host;
            int defaultCode = MainActivity.defaultCode;
            // The paying tip appears only when submit closed the dialog.
            if (wasPaying) {
                ViewUtils.showTips(activity,
                        activity.getString(R.string.paying),
                        17, 0, 0, (int) activity.getResources().getDimension(com.dream.paylogin.R.dimen.pay_tips_text_size));
            }
            // Pay is called when both fields have text, or when either is empty and UsrInfo
            // reports no successful login. So a cancel with filled fields still calls pay, and a
            // cancel with empty fields calls pay when the user is not logged in.
            if (TextUtils.isEmpty(userCardNumber) || TextUtils.isEmpty(userPassword)) {
                if (!UsrInfo.Ins().isLoginOK()) {
                    VodLoader.getInstance().pay(activity, userCardNumber, userPassword);
                }
            } else {
                VodLoader.getInstance().pay(activity, userCardNumber, userPassword);
            }
        }
        // Clearing after the checks means a reopened dialog starts empty.
        cardIdInput.setText("");
        cardPsInput.setText("");
    }

    public void setOnResultListener(ResultListener listener) {
        resultListener = listener;
    }

    /**
     * Declares no methods; it serves only as the listener type that onStop casts to
     * PayResultHandler.
     */
    public interface ResultListener {
    }
}
