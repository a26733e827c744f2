// Stand-in for the analytics SDK (Umeng, not served by the registries): the page (activity) tracker.
package stats;

import android.app.Application;
import android.content.Context;

public final class ActivityTracker {
    public interface Callback {
    }

    public Application application;
    public Application.ActivityLifecycleCallbacks callbacks;
    public boolean tracking;
    public Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public static void init(Context context) {
    }
}
