/*
 * Supplies the hardware serial under the provider name "serial", reading Build.getSerial by
 * reflection on API 26 and later, and Build.SERIAL below that.
 */
package app.deviceid;

import android.os.Build;

public final class SerialIdSource extends IdProvider {
    public SerialIdSource() {
        super("serial");
    }

    @Override
    public final String getId() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Build.getSerial is called by reflection
            try {
                Class cls = Class.forName("android.os.Build");
                return (String) cls.getMethod("getSerial").invoke(cls);
            } catch (Throwable th) {
                return null;
            }
        }
        return Build.SERIAL;
    }
}
