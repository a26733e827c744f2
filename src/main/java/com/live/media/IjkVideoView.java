/*
 * Shows video from an ijkplayer instance inside a frame that holds one full-size SurfaceView,
 * tracking state the way ijkplayer's example view does. setVideoPath parses the path and opens a
 * new player with the stored headers, the hardware-decoder preference and the current speed, then
 * prepares it asynchronously. Two fields track playback: currentState is what the player has
 * reached, and targetState is what callers last asked for. Because of this split, a start, pause
 * or seek issued while the player is still preparing is remembered and applied in the prepared
 * callback. PlayerHelper is registered as the surface's callback, and surface changes reach the
 * player through bindSurfaceHolder.
 */
package com.live.media;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Map;

import model.Prefs;
import tools.PlayerHelper;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

// the video view of the live and VOD screens (after ijkplayer-example's IjkVideoView): opens the path with the
// request headers, decoder per the settings, and keeps the player's state
public class IjkVideoView extends FrameLayout {
    /**
     * STATE_ERROR, STATE_IDLE and STATE_PREPARING are the states in which isInPlaybackState
     * refuses player calls.
     */
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;

    public Context appContext;
    public Uri uri;
    public Map<String, String> headers;
    public IMediaPlayer mediaPlayer;
    /**
     * The state the player has reached, set by the internal callbacks and by start, pause and
     * release.
     */
    public int currentState = STATE_IDLE;
    /**
     * What callers last asked for; only STATE_PLAYING is acted on, in the prepared callback.
     */
    public int targetState = STATE_IDLE;
    /**
     * Milliseconds to seek to once prepared, where 0 means none, so a seek to 0 asked for before
     * preparing has no effect.
     */
    public int seekWhenPrepared;
    /**
     * Kept so each player created in openVideo starts at the last speed set.
     */
    public float speed = 1.0f;
    /**
     * Null until a surface exists; openVideo attaches it only when present.
     */
    public SurfaceHolder surfaceHolder;
    public PlayerHelper playerHelper;

    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnCompletionListener onCompletionListener;
    private IMediaPlayer.OnErrorListener onErrorListener;
    private IMediaPlayer.OnInfoListener onInfoListener;

    public IjkVideoView(Context context) {
        super(context);
        initVideoView(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initVideoView(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initVideoView(context);
    }

    private void initVideoView(Context context) {
        appContext = context.getApplicationContext();
        SurfaceView surfaceView = new SurfaceView(context);
        // The surface holder reports to playerHelper, which is given this view.
        playerHelper = new PlayerHelper(this);
        surfaceView.getHolder().addCallback(playerHelper);
        addView(surfaceView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /**
     * Clears any pending seek and opens at once, so setHeaders must be called before this method
     * for the headers to be used.
     */
    public void setVideoPath(String path) {
        uri = Uri.parse(path);
        seekWhenPrepared = 0;
        openVideo();
        requestLayout();
        invalidate();
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    private void openVideo() {
        if (uri == null)
            return;
        // release(false) frees the old player but keeps targetState, so a start asked for earlier
        // still applies once the new player is prepared.
        release(false);
        ((AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE)).requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        IjkMediaPlayer player = new IjkMediaPlayer();
        // Hardware decoding is switched on or off (1 or 0) from the saved preference, before
        // prepareAsync.
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", Prefs.getInstance().getUsingMediaCodec() ? 1 : 0);
        player.setSpeed(speed);
        // The player gets the internal listeners, which update the state before forwarding to the
        // listeners set by callers.
        player.setOnPreparedListener(preparedListener);
        player.setOnCompletionListener(completionListener);
        player.setOnErrorListener(errorListener);
        player.setOnInfoListener(infoListener);
        player.setDataSource(appContext, uri, headers);
        // Without a surface the player prepares without a display; bindSurfaceHolder attaches one
        // later.
        if (surfaceHolder != null)
            player.setDisplay(surfaceHolder);
        player.prepareAsync();
        mediaPlayer = player;
        // The state stays PREPARING until the prepared callback moves it on.
        currentState = STATE_PREPARING;
    }

    // the surface came (holder) or went (null)
    public void bindSurfaceHolder(SurfaceHolder holder) {
        // Stored even when there is no player, so the next openVideo uses it.
        surfaceHolder = holder;
        if (mediaPlayer != null)
            mediaPlayer.setDisplay(holder);
    }

    private final IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            // Marked prepared before the caller's listener runs, so that listener can already call
            // start, seekTo or getDuration.
            currentState = STATE_PREPARED;
            if (onPreparedListener != null)
                onPreparedListener.onPrepared(mp);
            // A seek asked for during preparation is applied now.
            if (seekWhenPrepared != 0)
                seekTo(seekWhenPrepared);
            // Plays only if the latest start or pause request was start.
            if (targetState == STATE_PLAYING)
                start();
        }
    };

    private final IMediaPlayer.OnCompletionListener completionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            currentState = STATE_PLAYBACK_COMPLETED;
            // targetState is reset too, so nothing restarts on its own.
            targetState = STATE_PLAYBACK_COMPLETED;
            if (onCompletionListener != null)
                onCompletionListener.onCompletion(mp);
        }
    };

    private final IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            // Both states were set to error; the return value says whether the caller's listener
            // handled the error, and is false when none is set.
            return onErrorListener != null && onErrorListener.onError(mp, what, extra);
        }
    };

    private final IMediaPlayer.OnInfoListener infoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            // Returns false when no caller listener is set.
            return onInfoListener != null && onInfoListener.onInfo(mp, what, extra);
        }
    };

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        onPreparedListener = l;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        onCompletionListener = l;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
        onErrorListener = l;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
        onInfoListener = l;
    }

    /**
     * Player calls are allowed only in the prepared, playing, paused or completed states.
     */
    private boolean isInPlaybackState() {
        return mediaPlayer != null && currentState != STATE_ERROR && currentState != STATE_IDLE && currentState != STATE_PREPARING;
    }

    public void start() {
        // Before the player is ready only the request is recorded, and the prepared callback then
        // starts playback.
        if (isInPlaybackState()) {
            mediaPlayer.start();
            currentState = STATE_PLAYING;
        }
        targetState = STATE_PLAYING;
    }

    public void pause() {
        // Pauses only a player that is playing, but targetState is set either way, so a pending
        // start is cancelled.
        if (isInPlaybackState() && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            currentState = STATE_PAUSED;
        }
        targetState = STATE_PAUSED;
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    public void seekTo(int msec) {
        // When the player is not ready, the position is kept for the prepared callback, and a
        // later call replaces an earlier one.
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(msec);
            seekWhenPrepared = 0;
        } else {
            seekWhenPrepared = msec;
        }
    }

    public int getDuration() {
        // Gives -1 for the duration and 0 for the position while no player is ready; the player's
        // long milliseconds are cast to int.
        return isInPlaybackState() ? (int) mediaPlayer.getDuration() : -1;
    }

    public int getCurrentPosition() {
        return isInPlaybackState() ? (int) mediaPlayer.getCurrentPosition() : 0;
    }

    /**
     * Applies at once to an IjkMediaPlayer and is kept for players opened later.
     */
    public void setSpeed(float speed) {
        this.speed = speed;
        if (mediaPlayer instanceof IjkMediaPlayer)
            ((IjkMediaPlayer) mediaPlayer).setSpeed(speed);
    }

    /**
     * Same reset as release(), but calls stop before release.
     */
    public void stopPlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            currentState = STATE_IDLE;
            targetState = STATE_IDLE;
            ((AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(null);
        }
    }

    public void release() {
        release(true);
    }

    /**
     * openVideo passes false to keep a pending start across a reopen; the public release passes
     * true.
     */
    private void release(boolean clearTargetState) {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            currentState = STATE_IDLE;
            if (clearTargetState)
                targetState = STATE_IDLE;
            ((AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(null);
        }
    }
}
