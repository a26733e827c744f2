/*
 * Writes the player's hardware-decoding flag into the app's default shared preferences, under a
 * key taken from string resources.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dreamvod.cr.peach.R;

// the player's decoding setting: hard (MediaCodec) or soft decoding, in the default prefs
public final class DecodeSettings {
    public Context context;
    public SharedPreferences prefs;

    public DecodeSettings(Context context) {
        // Keeping the application context means this object does not hold on to a passed-in
        // activity.
        this.context = context.getApplicationContext();
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
    }

    public final void setUsingMediaCodec(boolean using) {
        prefs.edit().putBoolean(context.getString(R.string.pref_key_using_media_codec), using).apply();
    }
}
