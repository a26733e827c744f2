/*
 * Supplies one device identifier chosen by a numeric type, with the same type also choosing the
 * provider name passed to the base class. DeviceIdManager creates one instance per type and calls
 * getId, which reads the matching platform or helper value. Most failures come back as null or an
 * empty string rather than an exception.
 */
package app.deviceid;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.Method;

import r4.PreferenceWrapper;
import s4.ExceptionReporter;
import v4.AdvertisingIdHelper;
import v4.CommonUtils;

public final class DeviceIdSource extends IdProvider {
    public Context context;
    /**
     * Selects both the provider name in keyFor and the branch taken in getId.
     */
    public final int type;

    public DeviceIdSource(Context context, int type) {
        super(keyFor(type));
        this.type = type;
        this.context = context;
    }

    // Key under which the id of the given source type is stored.
    private static String keyFor(int type) {
        switch (type) {
            case 1:
                return "idfa";
            case 2:
                return "idmd5";
            case 3:
                return "imei";
            case 4:
                return "mac";
            case 5:
                return "newumid";
            case 6:
                return "umtt5";
            case 7:
                return "umtt4";
            case 8:
                return "umtt1";
            case 9:
                return "umtt3";
            case 10:
                return "umtt2";
            case 11:
                return "umtt0";
            case 12:
                return "uop";
            // Type 0 and any type not listed above fall here.
            default:
                return "android_id";
        }
    }

    /**
     * Unavailable sources give null, except type 1, type 12 and unlisted types, which give an
     * empty string. getInstance relies on this, registering type 12 only when its result is
     * non-empty.
     */
    @Override
    public final String getId() {
        switch (this.type) {
            case 0: {
                String androidId = null;
                // Without a context, type 0 yields null.
                if (this.context != null) {
                    try {
                        androidId = Settings.Secure.getString(this.context.getContentResolver(), Settings.Secure.ANDROID_ID);
                    } catch (Exception e) {
                    }
                }
                return androidId;
            }
            case 1:
                String akinfo = null;
                try {
                    AdvertisingIdHelper.AdInfo adInfo = AdvertisingIdHelper.getAdvertisingIdInfo(this.context);
                    if (adInfo != null) {
                        akinfo = adInfo.id;
                    }
                } catch (Exception e) {
                }
                // An unavailable advertising id becomes an empty string, not null.
                return akinfo == null ? "" : akinfo;
            case 2:
                return CommonUtils.getMd5Id(this.context);
            case 3: {
                String imei = null;
                if (this.context != null) {
                    try {
                        TelephonyManager telephonyManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
                        // Both a telephony service and the READ_PHONE_STATE permission are
                        // required; otherwise imei stays null.
                        if (telephonyManager != null && CommonUtils.checkPermission(this.context, Manifest.permission.READ_PHONE_STATE)) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                // getImei is looked up by reflection, falling back to getDeviceId
                                try {
                                    Method method = telephonyManager.getClass().getMethod("getImei");
                                    method.setAccessible(true);
                                    imei = (String) method.invoke(telephonyManager);
                                } catch (Exception e) {
                                }
                                // An empty result from getImei, or a failed reflective lookup,
                                // falls back to getDeviceId.
                                if (TextUtils.isEmpty(imei)) {
                                    imei = telephonyManager.getDeviceId();
                                }
                            } else {
                                imei = telephonyManager.getDeviceId();
                            }
                        }
                    } catch (Exception e) {
                    }
                }
                return imei;
            }
            case 4:
                try {
                    return CommonUtils.getMacAddress(this.context);
                } catch (Exception e2) {
                    ExceptionReporter.report(this.context, e2);
                    return null;
                }
            case 5:
                return v4.ImprintStore.getProperty(this.context, "umid", null);
            case 6:
                // Types 6 to 11 each look up a static getter by name on PreferenceWrapper; the
                // receiver argument is ignored for a static method. Any Throwable, including a
                // missing method, yields null.
                try {
                    return (String) PreferenceWrapper.class.getMethod("getUmtt5", Context.class).invoke(PreferenceWrapper.class, this.context);
                } catch (Throwable th) {
                    return null;
                }
            case 7:
                try {
                    return (String) PreferenceWrapper.class.getMethod("getUmtt4", Context.class).invoke(PreferenceWrapper.class, this.context);
                } catch (Throwable th2) {
                    return null;
                }
            case 8:
                try {
                    return (String) PreferenceWrapper.class.getMethod("getUmtt1", Context.class).invoke(PreferenceWrapper.class, this.context);
                } catch (Throwable th3) {
                    return null;
                }
            case 9:
                try {
                    return (String) PreferenceWrapper.class.getMethod("getUmtt3", Context.class).invoke(PreferenceWrapper.class, this.context);
                } catch (Throwable th4) {
                    return null;
                }
            case 10:
                try {
                    return (String) PreferenceWrapper.class.getMethod("getUmtt2", Context.class).invoke(PreferenceWrapper.class, this.context);
                } catch (Throwable th5) {
                    return null;
                }
            case 11:
                try {
                    return (String) PreferenceWrapper.class.getMethod("getUmtt0", Context.class).invoke(PreferenceWrapper.class, this.context);
                } catch (Throwable th6) {
                    return null;
                }
            default:
                // Reached by type 12 and unlisted types; returns the stored "uopdta" string, or an
                // empty string when it or the preferences are missing.
                SharedPreferences prefs = PreferenceWrapper.getPreferences(this.context);
                return prefs != null ? prefs.getString("uopdta", "") : "";
        }
    }
}
