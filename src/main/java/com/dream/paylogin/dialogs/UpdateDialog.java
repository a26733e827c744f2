/*
 * Shows a dialog with a description text and two buttons. Confirming hands a file and a provider
 * string to Utils.installAPKF, and cancelling ends the process. The setters must fill in the
 * description, file and provider before the dialog is shown and its buttons are used. When the
 * dialog stops, it drops its listeners and most of its fields.
 */
package com.dream.paylogin.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.dream.paylogin.R;
import com.rendara.utils.Utils;

import java.io.File;

public class UpdateDialog extends Dialog {
    private static final String TAG = "UpdateDialog";
    private Button okBtn, cancelBtn;
    private File apkF;
    private TextView desV;
    private String desStr, providerStr;

    public UpdateDialog(Context context) {
        this(context, 0);
    }

    public UpdateDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.confirmwindowfordescription);
        okBtn = findViewById(R.id.ok);
        cancelBtn = findViewById(R.id.cancel);
        desV = findViewById(R.id.updateDes);
        // desStr is read only here, so setDes must be called before the first show. A later setDes
        // call does not change the visible text.
        desV.setText(desStr);
        okBtn.setOnClickListener(v -> {
            // apkF and providerStr are read at click time and passed on unchanged, so both setters
            // should have run by then.
            Utils.installAPKF(getContext(), providerStr, apkF);
            dismiss();
        });
        cancelBtn.setOnClickListener(v -> {
            dismiss();
            // dismiss runs first, then System.exit ends the whole process. Declining therefore
            // closes the app instead of returning to it.
            System.exit(0);
        });
    }

    @Override
    public void onStop() {
        // Clears the listeners and references so the stopped dialog holds no views or file.
        // providerStr is not cleared and keeps its last value.
        okBtn.setOnClickListener(null);
        cancelBtn.setOnClickListener(null);
        desV.setText(null);
        okBtn = null;
        cancelBtn = null;
        apkF = null;
        desV = null;
        desStr = null;
        super.onStop();
    }

    public void setApkF(File apkF) {
        this.apkF = apkF;
    }

    public void setDes(String desStr) {
        this.desStr = desStr;
    }

    public void setProviderStr(String providerStr) {
        this.providerStr = providerStr;
    }
}
