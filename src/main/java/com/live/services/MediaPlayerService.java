package com.live.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import tv.danmaku.ijk.media.player.IMediaPlayer;

// keeps the player of a background playback (none is started: the app plays in the foreground only)
public class MediaPlayerService extends Service {
    /**
     * This is a static field shared across the process. The service allows no binding, and onBind
     * returns null.
     */
    public static IMediaPlayer mediaPlayer;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
