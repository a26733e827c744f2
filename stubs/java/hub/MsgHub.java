// Stand-in for the analytics SDK (Umeng, not served by the registries): its work queue's handler (none runs).
package hub;

import android.os.Handler;

public final class MsgHub {
    public static Handler handler;
}
