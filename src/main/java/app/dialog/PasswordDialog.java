/*
 * Dialog for changing a password kept in the default SPUtils preferences under SP_PASSWORD. The
 * confirm button runs three checks in order: current password, then new length, then match. It
 * stops at the first failure and shows a toast. Only when all three pass is the value stored, the
 * optional listener told and the dialog closed. Cancel closes the dialog without changing
 * anything.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.SPUtils;
import com.dreamvod.cr.peach.R;

public final class PasswordDialog extends Dialog {
    public EditText currentPasswordInput, newPasswordInput, confirmPasswordInput;
    public Button cancelButton, confirmButton;
    /**
     * The preference store, so the saved password survives app restarts.
     */
    public SPUtils spUtils = SPUtils.getInstance();
    /**
     * Optional; when it is null, nobody is told about a change. It is set through
     * setOnPasswordChangeListener.
     */
    public OnPasswordChangeListener passwordChangeListener;

    public interface OnPasswordChangeListener {
        void onPasswordChanged();
    }

    public PasswordDialog(Context context) {
        super(context, R.style.PSDialogTheme);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views are looked up only after the layout is set, so the inputs and buttons stay
        // null until onCreate has run.
        setContentView(R.layout.custom_password_dialog);

        currentPasswordInput = findViewById(R.id.edit_current_password);
        newPasswordInput = findViewById(R.id.edit_new_password);
        confirmPasswordInput = findViewById(R.id.edit_confirm_password);
        cancelButton = findViewById(R.id.btn_cancel);
        confirmButton = findViewById(R.id.btn_confirm);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();  // 关闭对话框
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String currentPassword = currentPasswordInput.getText().toString();
                String newPassword = newPasswordInput.getText().toString();
                String confirmPassword = confirmPasswordInput.getText().toString();

                // 检查当前密码是否正确
                if (!currentPassword.equals(spUtils.getString("SP_PASSWORD", "1234"))) {
                    Toast.makeText(getContext(), getContext().getString(R.string.current_password_input_error),
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                // 检查新密码长度
                if (newPassword.length() < 4) {
                    Toast.makeText(getContext(), getContext().getString(R.string.incorrect_password_length),
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                // 确认新密码
                if (!newPassword.equals(confirmPassword)) {
                    Toast.makeText(getContext(),
                            getContext().getString(R.string.two_password_confirmations_are_inconsistent),
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                // 保存新密码
                spUtils.put("SP_PASSWORD", confirmPassword);
                ToastUtils.showShort(getContext().getString(R.string.successfully_modified_password));

                // 通知监听器密码已更改
                if (passwordChangeListener != null) {
                    passwordChangeListener.onPasswordChanged();
                }

                dismiss();  // 关闭对话框
            }
        });
    }

    public void setOnPasswordChangeListener(OnPasswordChangeListener listener) {
        this.passwordChangeListener = listener;
    }
}
