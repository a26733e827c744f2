/*
 * Animator callback that copies each animated float into one slot of a DownloadProgressButton's
 * values array and schedules a redraw.
 */
package app.dialog;

import android.animation.ValueAnimator;

import androidx.annotation.NonNull;

import com.views.DownloadProgressButton;

public final class ValueArrayUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    @NonNull
    public final DownloadProgressButton button;
    /**
     * The slot written on every frame; it has to lie inside values, or the write throws.
     */
    public final int index;

    public ValueArrayUpdateListener(@NonNull DownloadProgressButton button, int index) {
        this.button = button;
        this.index = index;
    }

    // 更新值数组动画
    public void onAnimationUpdate(ValueAnimator animation) {
        this.button.values[this.index] = (Float) animation.getAnimatedValue();
        // postInvalidate also works when the animator's thread is not the UI thread.
        this.button.postInvalidate();
    }
}
