// Stand-in for Umeng's imprint lookup (UMEnvelopeBuild.imprintProperty, not served; R8 had put it at
// com.bumptech.glide.f_2.x): a value the Umeng server handed out, read from Umeng's prefs.
package v4;

import android.content.Context;

import r4.PreferenceWrapper;

public final class ImprintStore {
    public static String getProperty(Context context, String key, String defValue) {
        return PreferenceWrapper.getPreferences(context).getString(key, defValue);
    }
}
