/*
 * Four-digit lock dialog. Each of the four boxes holds one digit, and one shared watcher appends
 * each non-empty change to entered, counts it and moves focus to the next box. At four entries the
 * string is compared with a code read from SPUtils: a match calls handlePs(true) on a MainActivity
 * host and dismisses; a mismatch resets the boxes after 500 ms and shows the error tip. The back
 * key ends the process instead of closing the dialog. show() hides navigation and resets the flags
 * on every system UI visibility change.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.dreamvod.cr.peach.R;
import com.zalvetor.MainActivity;

import java.lang.ref.WeakReference;
import java.util.Objects;

public final class PasscodeDialog extends Dialog {

    /**
     * The initializer is replaced in onCreate by the value stored under "SP_PASSWORD", or by that
     * call's default.
     */
    public String password="1888";
    public EditText[] inputs;
    public StringBuilder entered;
    public TextView errorTips;
    public PasscodeWatcher watcher;
    /**
     * Number of digits accepted so far. It is also the index of the next box to focus.
     */
    public int count;
    public Activity activity;

    public PasscodeDialog(Context ctx) {
        super(ctx, R.style.DialogTheme);
        // The context must be an Activity, or this cast throws.
        this.activity = (Activity) ctx;
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.ps_layout);
        this.watcher = new PasscodeWatcher(this);
        this.inputs = new EditText[4];
        this.inputs[0] = findViewById(R.id.ps_one);
        this.inputs[1] = findViewById(R.id.ps_two);
        this.inputs[2] = findViewById(R.id.ps_three);
        this.inputs[3] = findViewById(R.id.ps_four);
        this.inputs[0].addTextChangedListener(this.watcher);
        this.inputs[1].addTextChangedListener(this.watcher);
        this.inputs[2].addTextChangedListener(this.watcher);
        this.inputs[3].addTextChangedListener(this.watcher);
        this.errorTips = findViewById(R.id.ps_tips_err);
        this.entered = new StringBuilder();
        this.count = 0;
        this.password = SPUtils.getInstance().getString("SP_PASSWORD", "1234");
        // Posting delays focusing the first box until the view is attached and laid out.
        this.errorTips.post(new FocusRunnable(this, 0));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // Back never just dismisses the lock; it ends the app's own process.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onStop() {
        super.onStop();
        // Drops the views and buffer; code run after this that touches them throws.
        this.entered.setLength(0);
        this.entered = null;

        this.inputs[0] = null;
        this.inputs[1] = null;
        this.inputs[2] = null;
        this.inputs[3] = null;
        this.inputs = null;
        this.watcher = null;
        this.errorTips = null;
    }

    @Override
    public void show() {
        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        this.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public final void onSystemUiVisibilityChange(int visibility) {
                // On every visibility change, the decor view's flags are set again to one fixed
                // value, replacing those set in show().
                PasscodeDialog.this.getWindow().getDecorView().setSystemUiVisibility(5894);
            }
        });
        super.show();
    }

    public static final class PasscodeWatcher implements TextWatcher {

        /**
         * Weak, so the watcher attached to the boxes does not keep the dialog alive.
         */
        public WeakReference dialogRef;

        public PasscodeWatcher(PasscodeDialog dialog) {
            this.dialogRef = new WeakReference(dialog);
        }

        /**
         * Clearing the boxes with setText("") calls afterTextChanged with empty text, which that
         * method ignores, so a reset never counts as input.
         */
        public static void resetInput(PasscodeDialog dialog) {
            dialog.entered.setLength(0);
            dialog.count = 0;
            dialog.errorTips.setVisibility(View.VISIBLE);
            dialog.inputs[0].setText("");
            dialog.inputs[1].setText("");
            dialog.inputs[2].setText("");
            dialog.inputs[3].setText("");
            View v = dialog.inputs[0];
            v.setFocusable(true);
            v.setFocusableInTouchMode(true);
            v.requestFocus();
        }

        @Override
        public final void afterTextChanged(Editable s) {
            // Empty text, from a reset or a deleted digit, is skipped.
            if (!TextUtils.isEmpty(s)) {
                PasscodeDialog dialog = (PasscodeDialog) this.dialogRef.get();
                if (dialog != null) {
                    if (dialog.errorTips.isShown()) {
                        dialog.errorTips.setVisibility(View.INVISIBLE);
                    }

                    // Each non-empty change counts once. Typing 1, 2, 3 gives count 3, and focus
                    // moves to inputs[3].
                    dialog.count++;
                    dialog.entered.append(s);
                    int pos = dialog.count;
                    // For example, typing 1, 2, 3, 4 builds "1234", which is then compared with
                    // the stored code.
                    if (pos == 4) {
                        if (dialog.entered.toString().equals(dialog.password)) {
                            Activity activity = dialog.activity;
                            if(activity!= null && activity instanceof MainActivity){
                                ((MainActivity)activity).handlePs(true);
                            }
                            dialog.dismiss();
                        } else {
                            // After 500 ms FocusRunnable kind 1 calls resetInput, which shows the
                            // error tip and refocuses the first box.
                            dialog.errorTips.postDelayed(new FocusRunnable(dialog, 1), 500L);
                        }
                    } else {
                        // move focus to the next digit box
                        View next = dialog.inputs[pos];
                        next.setFocusable(true);
                        next.setFocusableInTouchMode(true);
                        next.requestFocus();
                    }
                }
            }
        }

       @Override
       public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
       }

       @Override
       public final void onTextChanged(CharSequence s, int start, int before, int count) {
           Objects.toString(s);
       }
   }
}
