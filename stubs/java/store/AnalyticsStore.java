// Stand-in for the analytics SDK (Umeng, not served by the registries): its prefs file and its event record.
package store;

import android.content.Context;
import android.content.SharedPreferences;

import agent.ReportUtil;

public final class AnalyticsStore {
    public static SharedPreferences getPrefs(Context context) {
        return context == null ? null : context.getSharedPreferences("umeng_general_config", Context.MODE_PRIVATE);
    }

    public static void record(Context context, int what, ReportUtil.Event event, long time) {
    }
}
