// Stand-in for the analytics SDK (Umeng, not served by the registries): the event kinds and the report setup.
package agent;

import android.content.Context;

public final class ReportUtil {
    public enum Event {
        APP
    }

    public static void prepare(Context context) {
    }
}
