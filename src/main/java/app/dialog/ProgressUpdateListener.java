/*
 * Animator callback that, on each frame, pulls a DownloadProgressButton's progress toward zero by
 * the current animated fraction and redraws the button.
 */
package app.dialog;

import android.animation.ValueAnimator;

import androidx.annotation.NonNull;

import com.views.DownloadProgressButton;

public final class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    @NonNull
    public final DownloadProgressButton button;

    public ProgressUpdateListener(@NonNull DownloadProgressButton button) {
        this.button = button;
    }

    // 更新进度动画
    @Override
    public void onAnimationUpdate(@NonNull ValueAnimator animation) {
        // The animator has to produce Float values, for example one from ValueAnimator.ofFloat;
        // otherwise this cast throws.
        float value = (Float) animation.getAnimatedValue();
        float progress = this.button.progress;
        // Works out to progress * (1 - value); for example, progress 80 with value 0.25 gives 60.
        this.button.progress = (0.0F - progress) * value + progress;
        this.button.invalidate();
    }
}
