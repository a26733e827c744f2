/*
 * Reads the id from the SDK's preferences under the key "settings", the provider's name; the
 * default empty string is treated by IdProvider.refresh as no id.
 */
package app.deviceid;

import android.content.Context;

import r4.PreferenceWrapper;

// An id kept in the SDK's settings.
public final class SettingsIdSource extends IdProvider {
    public Context context;

    public SettingsIdSource(Context context) {
        super("settings");
        this.context = context;
    }

    @Override
    public final String getId() {
        return PreferenceWrapper.getPreferences(this.context).getString(this.name, "");
    }
}
