// Stand-in for ijkplayer (not served by the registries): a renderer that decodes and shows nothing.
// Like the real player it answers on the main looper: prepareAsync reports prepared, and a started source
// "plays" for DURATION_MS of the clock: its position is the time played so far (times the speed), then it completes.
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import java.util.Map;

public final class IjkMediaPlayer implements IMediaPlayer {
    public static final int OPT_CATEGORY_PLAYER = 4;
    // how long every source lasts
    public static final long DURATION_MS = 30000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Uri uri;
    private Map<String, String> headers;
    private boolean prepared, playing;
    private long position, startedAt;
    private float speed = 1.0f;
    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;

    private final Runnable preparedTask = new Runnable() {
        @Override
        public void run() {
            prepared = true;
            if (onPreparedListener != null)
                onPreparedListener.onPrepared(IjkMediaPlayer.this);
        }
    };

    private final Runnable completionTask = new Runnable() {
        @Override
        public void run() {
            position = DURATION_MS;
            playing = false;
            if (onCompletionListener != null)
                onCompletionListener.onCompletion(IjkMediaPlayer.this);
        }
    };

    /**
     * Loads nothing here, whereas ijkplayer loads its native libraries in this call.
     */
    public static void loadLibrariesOnce(IjkLibLoader libLoader) {
    }

    public static void native_profileBegin(String libName) {
    }

    /**
     * Ignores every option here; ijkplayer hands each one to its native player.
     */
    public void setOption(int category, String name, long value) {
    }

    public void setSpeed(float speed) {
        position = getCurrentPosition();
        startedAt = SystemClock.uptimeMillis();
        this.speed = speed;
        scheduleCompletion();
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) {
        this.uri = uri;
        this.headers = headers;
    }

    @Override
    public void updateHeader(Map<String, String> headers) {
        this.headers = headers;
    }

    @Override
    public void prepareAsync() {
        // Reports prepared on a later main-looper turn whatever the source, even with none set;
        // the real player may fail and report through its error listener instead.
        handler.post(preparedTask);
    }

    @Override
    public void start() {
        if (!prepared || playing)
            return;
        if (position >= DURATION_MS)
            position = 0;
        playing = true;
        startedAt = SystemClock.uptimeMillis();
        scheduleCompletion();
    }

    @Override
    public void pause() {
        position = getCurrentPosition();
        playing = false;
        handler.removeCallbacks(completionTask);
    }

    @Override
    public void stop() {
        pause();
        prepared = false;
    }

    @Override
    public void release() {
        handler.removeCallbacksAndMessages(null);
        playing = prepared = false;
        onPreparedListener = null;
        onCompletionListener = null;
        onErrorListener = null;
        onInfoListener = null;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void seekTo(long msec) {
        position = Math.max(0, Math.min(msec, DURATION_MS));
        startedAt = SystemClock.uptimeMillis();
        scheduleCompletion();
    }

    @Override
    public long getCurrentPosition() {
        if (!playing)
            return position;
        // Position comes from the clock here, not from decoded media: 4000 ms played at speed 1.5
        // from position 10000 gives 16000.
        long played = (long) ((SystemClock.uptimeMillis() - startedAt) * speed);
        return Math.min(DURATION_MS, position + played);
    }

    @Override
    public long getDuration() {
        return prepared ? DURATION_MS : 0;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        // The error and info listeners are only stored here and never called.
        onErrorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    private void scheduleCompletion() {
        handler.removeCallbacks(completionTask);
        if (playing)
            handler.postDelayed(completionTask, (long) ((DURATION_MS - position) / speed));
    }
}
