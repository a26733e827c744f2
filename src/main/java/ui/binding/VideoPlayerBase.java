/*
 * Holds the video player's views as final fields set once in the constructor, after a super call
 * with zero local fields. The parameters text, progress, seconds, bar and video map in order to
 * loadText, progressLayout, secondsText, startProgressBar and videoView.
 */
package ui.binding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.live.media.IjkVideoView;

public abstract class VideoPlayerBase extends ViewDataBinding {

    public final TextView loadText;
    public final RelativeLayout progressLayout;
    public final TextView secondsText;
    public final ProgressBar startProgressBar;
    public final IjkVideoView videoView;

    public VideoPlayerBase(View root, TextView text, RelativeLayout progress, TextView seconds, ProgressBar bar, IjkVideoView video) {
        super(null, root, 0);
        loadText = text;
        progressLayout = progress;
        secondsText = seconds;
        startProgressBar = bar;
        videoView = video;
    }
}
