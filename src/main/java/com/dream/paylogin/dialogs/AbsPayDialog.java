/*
 * Base payment dialog that gives subclasses input patterns, a result-listener list and click
 * routing. onCreate builds the listener list and the shared click listener, and onStop clears and
 * releases both. As a result, regListener, unregListener and attachOnClickListener only take
 * effect between those two calls. Views passed to attachOnClickListener forward clicks through
 * MOnClickListener to onClick(Activity, View), which subclasses override together with reset.
 */
package com.dream.paylogin.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;

import com.dream.paylogin.interfaces.OnPayResultListener;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class AbsPayDialog extends Dialog {

    private MOnClickListener mOnClickListener;
    public static final int STATE_OK = 0;
    public static final int STATE_ERR = 1;
    public static final int STATE_LOCKED = 2;
    private List<OnPayResultListener> listeners;
    /**
     * Requires at least eight digits with no leading zero. For example, "12345678" matches and
     * "01234567" does not.
     */
    public final Pattern cardIdPattern = Pattern.compile("^[1-9][0-9]{7,}$");
    /**
     * Requires six to nine digits with no leading zero. For example, "123456" matches, while
     * "12345" and "1234567890" do not.
     */
    public final Pattern cardPsPattern = Pattern.compile("^[1-9][0-9]{5,8}$");

    public AbsPayDialog(Context context) {
        super(context);
    }

    public AbsPayDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public AbsPayDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public Context getDialogContext() {
        Context dialogContext = getContext();
        // Only one ContextThemeWrapper layer is removed. The click path casts the result to
        // Activity, so the dialog must be built on an Activity or on a theme wrapper directly
        // around one.
        if (dialogContext instanceof ContextThemeWrapper) {
            dialogContext = ((ContextThemeWrapper) dialogContext).getBaseContext();
        }
        return dialogContext;
    }

    public void notifyData(String id, String ps) {
        // The listeners are walked over a copy, so a listener can register or unregister during
        // its callback without breaking the loop. Each callback receives the runtime subclass.
        for (OnPayResultListener listener : new ArrayList<>(listeners)) {
            listener.onResult(this.getClass(), id, ps);
        }
    }

    public void notifyMessage(String msg) {
        for (OnPayResultListener listener : new ArrayList<>(listeners)) {
            listener.onMessage(this.getClass(), msg);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        listeners = new ArrayList<>();
        mOnClickListener = new MOnClickListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        if (null != listeners) {
            listeners.clear();
            listeners = null;
        }

        if (null != mOnClickListener) {
            mOnClickListener.release();
            mOnClickListener = null;
        }
    }

    public void regListener(OnPayResultListener listener) {
        // Calls made before onCreate or after onStop are silently ignored, and so are null
        // listeners.
        if (null != listeners && null != listener) {
            // Duplicate registrations are skipped, so each listener is notified once per event.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void unregListener(OnPayResultListener listener) {
        if (null != listeners && null != listener) {
            listeners.remove(listener);
        }
    }

    public void attachOnClickListener(View v) {
        // Before onCreate or after onStop the field is null, so this call removes the view's click
        // listener.
        v.setOnClickListener(mOnClickListener);
    }

    /**
     * Empty hook for subclasses, invoked for every click on an attached view.
     */
    public void onClick(Activity act, View v) {
    }

    public void reset() {
    }

    public static class MOnClickListener implements View.OnClickListener {

        private AbsPayDialog hostCls;

        public MOnClickListener(AbsPayDialog clazz) {
            this.hostCls = clazz;
        }

        public void release() {
            hostCls = null;
        }

        @Override
        public void onClick(View view) {
            if (null != hostCls) {
                // The context cast assumes an Activity, as noted at getDialogContext. Clicks that
                // arrive after release do nothing.
                hostCls.onClick((Activity) hostCls.getDialogContext(), view);
            }
        }
    }
}
