package com.live.cherrytv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import model.Prefs;

// the menu's 开机自启动: once the box has booted, starts the app's launcher (the VOD home, which sets up what the live screen needs)
public final class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Other broadcasts are ignored, and so is a boot when auto-start is off. NEW_TASK is
        // required because a receiver's context is not an activity.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()) && Prefs.getInstance().isAutoStart()) {
            context.startActivity(new Intent(context, com.zalvetor.MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
