/*
 * Confirmation dialog shown before a downloaded update is installed. The caller sets description
 * and apkFile before the dialog is first shown, because onCreate reads them. OK hands the file to
 * the install helper and leaves the dialog open. Cancel ends the whole process through
 * ExitClickListener. onStop drops the listeners and clears every field.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dreamvod.cr.peach.R;
import com.rendara.utils.Utils;

import java.io.File;

public final class UpdateConfirmDialog extends Dialog {
    public Context context;
    public String description;
    public File apkFile;
    public Button cancelButton;
    public Button okButton;
    public TextView descriptionView;

    // 构造函数，设置对话框主题
    public UpdateConfirmDialog(Context context) {
        super(context, R.style.updatewindow);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.confirmwindowfordescription);
        
        // 初始化视图组件
        okButton = findViewById(R.id.ok);
        cancelButton = findViewById(R.id.cancel);
        descriptionView = findViewById(R.id.updateDes);
        // Sets the text once unconditionally; the check below covers a description that is null or
        // empty.
        descriptionView.setText(description);

        // 设置描述信息
        if (!TextUtils.isEmpty(description)) {
            descriptionView.setText(description);
        }
        // An empty or null description leaves the view blank, so a default prompt string from the
        // pay-login module's resources is shown instead.
        if (TextUtils.isEmpty(descriptionView.getText())) {
            descriptionView.setText(context.getString(com.dream.paylogin.R.string.update_or_not));
        }

        // 设置点击监听器
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the apkFile set by the caller together with a fixed file-provider authority
                // string.
                Utils.installAPKF(context, "com.dreamvod.cr.fileprovider", apkFile);
            }
        });

        // Cancel does more than close the dialog: it terminates the app process.
        cancelButton.setOnClickListener(new ExitClickListener());
    }

    @Override
    public void onStop() {
        // 释放资源
        okButton.setOnClickListener(null);
        cancelButton.setOnClickListener(null);
        descriptionView.setText(null);
        okButton = null; cancelButton = null; apkFile = null; context = null; descriptionView = null; description = null;
        super.onStop();
    }
}
