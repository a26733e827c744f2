/*
 * A singleton over the default SharedPreferences of AppMain.ctx() that reads the AutoStart flag,
 * false by default, and the MediaCodec decoding flag, true by default.
 */
package model;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dreamvod.cr.peach.R;

import utils.AppMain;

// the app's settings (default shared prefs, as the player settings): "AutoStart" and the decoder
public final class Prefs {
    private static Prefs instance;
    public static SharedPreferences.Editor editor;
    public final Context context;
    public final SharedPreferences prefs;

    private Prefs(Context context) {
        this.context = context;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        editor = prefs.edit();
    }

    public static synchronized Prefs getInstance() {
        // The instance is rebuilt whenever AppMain.ctx() returns a different context object, and
        // each rebuild also replaces the static editor.
        if (instance == null || instance.context != AppMain.ctx())
            instance = new Prefs(AppMain.ctx());
        return instance;
    }

    public boolean isAutoStart() {
        return prefs.getBoolean("AutoStart", false);
    }

    // hardware decoding (MediaCodec), the default
    public boolean getUsingMediaCodec() {
        // The key is the pref_key_using_media_codec string resource, not a literal, so writers
        // must use the same resource.
        return prefs.getBoolean(context.getString(R.string.pref_key_using_media_codec), true);
    }
}
