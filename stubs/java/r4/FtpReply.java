// Stand-in for Umeng common SDK's PreferenceWrapper (not served; R8 named it r4.FtpReply): Umeng's own prefs file.
package r4;

import android.content.Context;
import android.content.SharedPreferences;

public final class FtpReply {
    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("umeng_general_config", Context.MODE_PRIVATE);
    }
}
