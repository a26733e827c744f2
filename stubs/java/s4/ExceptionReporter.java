// Stand-in for Umeng's crash reporter (UMCrashManager.reportCrash, not served): logs the exception.
package s4;

import android.content.Context;
import android.util.Log;

public final class ExceptionReporter {
    public static void report(Context context, Throwable thrown) {
        Log.e("umeng", "device id", thrown);
    }
}
