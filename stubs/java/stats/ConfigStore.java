// Stand-in for the analytics SDK (Umeng, not served by the registries): its saved configuration.
package stats;

import android.content.Context;

public final class ConfigStore {
    private static ConfigStore instance;

    public static synchronized ConfigStore get(Context context) {
        if (instance == null)
            instance = new ConfigStore();
        return instance;
    }

    public void save() {
    }
}
