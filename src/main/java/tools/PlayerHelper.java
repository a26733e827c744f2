/*
 * A SurfaceHolder.Callback that hands the surface to an IjkVideoView when it is created and passes
 * null when it is destroyed; size changes are ignored.
 */
package tools;

import android.view.SurfaceHolder;

import com.live.media.IjkVideoView;

// the player view's surface: tells the view (callback) when the surface comes and goes
public final class PlayerHelper implements SurfaceHolder.Callback {
    public IjkVideoView callback;

    public PlayerHelper(IjkVideoView callback) {
        this.callback = callback;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // With a null callback, both surface events do nothing.
        if (callback != null)
            callback.bindSurfaceHolder(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (callback != null)
            callback.bindSurfaceHolder(null);
    }
}
