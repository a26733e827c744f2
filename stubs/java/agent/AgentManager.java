// Stand-in for the analytics SDK (Umeng common/analytics, internals not served by the registries): the agent's
// session state; it counts nothing and sends nothing.
package agent;

import android.content.Context;

import stats.ActivityTracker;
import stats.SessionStore;

public final class AgentManager {
    public Context appContext;
    public boolean initialized, ready;
    public ActivityTracker tracker;
    public SessionStore sessionStore;
    public ErrorReporter reporter;

    public static final class Holder {
        public static final AgentManager INSTANCE = new AgentManager();
    }

    public synchronized void init(Context context) {
        if (context == null)
            return;
        if (appContext == null)
            appContext = context.getApplicationContext();
        if (sessionStore == null)
            sessionStore = new SessionStore();
        initialized = ready = true;
    }

    public void flush() {
    }
}
