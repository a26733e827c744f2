// Stand-in for the analytics SDK (Umeng, not served by the registries): the times each page was shown.
package stats;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class SessionStore {
    public final Map<String, Long> pageTimes = new HashMap<>();

    public void markPause(String page) {
        synchronized (pageTimes) {
            pageTimes.remove(page);
        }
    }

    public void clean() {
        synchronized (pageTimes) {
            pageTimes.clear();
        }
    }

    public static void init(Context context) {
    }
}
