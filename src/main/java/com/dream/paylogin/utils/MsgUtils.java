/*
 * Builds toasts from the pay_msg_layout view instead of the stock toast look. Position, offsets
 * and duration are passed through, or filled with defaults by the shorter overloads.
 */
package com.dream.paylogin.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dream.paylogin.R;

public class MsgUtils {
    public static void showToast(Context ctx, String msg, int gravity, int offsetX, int offsetY) {
        // Uses the short duration and discards the returned Toast, so callers of this overload
        // cannot cancel it.
        showToast(ctx, msg, gravity, offsetX, offsetY, Toast.LENGTH_SHORT);
    }

    public static Toast showToast(Context ctx, String msg, int gravity, int offsetX, int offsetY, int duration) {
        // Inflating with a null parent means the layout params on the layout's root element are
        // not applied.
        View toastRoot = LayoutInflater.from(ctx).inflate(R.layout.pay_msg_layout, null);
        TextView msgV = toastRoot.findViewById(R.id.pay_msg_text_v);
        msgV.setText(msg);
        Toast toast = new Toast(ctx);
        toast.setGravity(gravity, offsetX, offsetY);
        toast.setDuration(duration);
        toast.setView(toastRoot);
        toast.show();
        // The toast is already showing when it is returned. The caller can keep it to cancel it
        // early.
        return toast;
    }

    public static void showToastNormalCenter(Context ctx, String msg) {
        // Centers the toast with zero offsets and the short duration.
        showToast(ctx, msg, Gravity.CENTER, 0, 0, Toast.LENGTH_SHORT);
    }
}
