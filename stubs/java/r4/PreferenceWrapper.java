// Stand-in for Umeng common SDK's PreferenceWrapper (not served): Umeng's own prefs file.
package r4;

import android.content.Context;
import android.content.SharedPreferences;

public final class PreferenceWrapper {
    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("umeng_general_config", Context.MODE_PRIVATE);
    }
}
