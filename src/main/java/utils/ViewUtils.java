package utils;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

public class ViewUtils {

    // the locale the app's resources are shown in
    public static Locale getLocale() {
        // Reads the configuration of the application's resources, so AppMain must have been
        // created.
        return AppMain.res().getConfiguration().locale;
    }

    // lets a view take the focus (or not) and, when asked, moves the focus to it
    public static void setFocus(View view, boolean focusable, boolean request) {
        if (view == null) {
            return;
        }
        view.setFocusable(focusable);
        // Also focusable in touch mode, so requestFocus works while the device is in touch mode.
        view.setFocusableInTouchMode(focusable);
        if (request) {
            view.requestFocus();
        }
    }

    // a short tip at (gravity, x, y), its text textPx pixels high
    public static void showToast(Activity activity, String text, int gravity, int x, int y, int textPx) {
        // A null activity or text shows nothing.
        if (activity == null || text == null) {
            return;
        }
        TextView tv = new TextView(activity);
        tv.setText(text);
        // Size in raw pixels, not scaled by the user's font setting.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textPx);
        Toast toast = new Toast(activity);
        toast.setView(tv);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(gravity, x, y);
        toast.show();
    }

    public static void showTips(Activity activity, String text, int gravity, int x, int y, int textPx) {
        showToast(activity, text, gravity, x, y, textPx);
    }

    // seconds as hh:mm:ss
    public static String formatTime(int seconds) {
        // Example: 3725 gives "01:02:05". Hours do not wrap, so 90000 gives "25:00:00". Locale.US
        // keeps the digits ASCII.
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
