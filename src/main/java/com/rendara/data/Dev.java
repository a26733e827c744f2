/*
 * Builds one dash-joined string from the device model, the CPU name, total memory and total disk
 * space as reported by Utils, followed by any extra strings given.
 */
package com.rendara.data;

import android.content.Context;
import android.os.Build;

import com.rendara.utils.Utils;

public class Dev {
    private final static String TAG = "Dev";

    public static String checkHardware(Context context, String[] customInfos) {
        StringBuilder info = new StringBuilder()
        .append(Build.MODEL)
        .append("-")
        .append(Utils.getCpuName())
        .append("-")
        .append(Utils.getTotalMemory(context))
        .append("-")
        .append(Utils.getTotalDiskSpace(context));

        // A null array counts as empty, so the result then ends after the disk space field.
        int len = customInfos == null ? 0 : customInfos.length;

        for(int i = 0; i < len; i++) {
            info.append("-").append(customInfos[i]);
        }

        String retInfo = info.toString();
        return retInfo;
    }
}
