/*
 * Checks whether every named permission is granted. It can also record each permission's result in
 * a caller-supplied map, which is filled only when it is non-null.
 */
package com.dream.paylogin.utils;

import android.content.Context;
import android.os.Build;

import java.util.Map;

import androidx.core.content.ContextCompat;

public class PermUtils {
    private static final String TAG = "PermUtils";
    public static final int PERM_CODE=10086;
    public static boolean hasPermissions(Context context,Map<String,Boolean> permissionsMap, String... permissions) {
       int length = permissions.length;
        // Below API 23 (M), permissions are granted at install, so each one is recorded as true
        // and the method returns true without reading the context.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (permissionsMap!= null) {
                for (int i = 0; i < length; i++) {
                    permissionsMap.put(permissions[i], true);
                }
            }
            return true;
        }

        // The null check runs only on M and above, so a null context is accepted on older
        // versions.
        if (context == null) {
            throw new IllegalArgumentException("Can't check permissions for null context");
        }

        boolean hasAllPermission = true;
        // The loop does not stop at the first denial, so the map receives a result for every
        // permission. With no permissions at all, the result stays true.
        for (String permission : permissions) {
            boolean granted = ContextCompat.checkSelfPermission(context, permission) == android.content.pm.PackageManager.PERMISSION_GRANTED;
            if (!granted) {
                hasAllPermission &= false;
            }
            if (permissionsMap != null) {
                permissionsMap.put(permission, granted);
            }
        }
        return hasAllPermission;
    }
}
