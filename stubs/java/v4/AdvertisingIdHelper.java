// Stand-in for the analytics SDK's advertising-id lookup (an ad service, not rebuilt): this device has no ad-id service.
package v4;

import android.content.Context;

public final class AdvertisingIdHelper {
    public static final class AdInfo {
        public String id;
    }

    public static AdInfo getAdvertisingIdInfo(Context context) {
        return null;
    }
}
