// Stand-in for the analytics SDK (Umeng, not served by the registries): the crash report sender; sends nothing.
package agent;

import android.content.Context;

public final class ErrorReporter {
    public void reportErrorIfNeeded(Context context, long time) {
    }
}
