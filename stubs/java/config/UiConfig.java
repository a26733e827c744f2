// Stand-in for the analytics SDK (Umeng, not served by the registries): its flags, and its dp-to-px helper.
package config;

import android.content.res.Resources;

public final class UiConfig {
    public static int vt;
    public static boolean debugEnabled;
    public static boolean started;

    public static int dpToPx(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
