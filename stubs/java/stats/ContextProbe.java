// Stand-in for the analytics SDK (Umeng, not served by the registries): keeps the app context it probed.
package stats;

import android.content.Context;

public final class ContextProbe {
    public static Context context;

    public static void probe(Context ctx) {
        context = ctx;
    }
}
