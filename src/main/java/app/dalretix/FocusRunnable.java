/*
 * Runnable for DetailFragment that either requests video-view focus through Utils.changeViewFocus,
 * or moves focus off the video and back to the group and episode that match the movie's play
 * position.
 */
package app.dalretix;

import android.view.View;
import android.view.ViewGroup;

import com.rendara.utils.Utils;
import utils.ViewUtils;

public final class FocusRunnable implements Runnable {
    public final DetailFragment fragment;
    public final boolean focusRequested;
    public final View focusView;

    public FocusRunnable(DetailFragment fragment, boolean focusRequested, View focusView) {
        this.fragment = fragment;
        this.focusRequested = focusRequested;
        this.focusView = focusView;
    }

    @Override
    public void run() {
        if(focusRequested) {
            fragment.videoView.setFocusableInTouchMode(true);
            Utils.changeViewFocus(fragment.videoView, true, true);
        } else {
            int playPos = fragment.movie.getPlayPos();
            // Play positions are grouped by 40: playPos 85 gives group 2 and, in the posted step,
            // in-group index 5.
            int kindIndex = playPos / 40;
            // When a different group is shown, the selection callback is told, the group switches,
            // the kind selection and current episode are cleared, and kindListener receives the
            // new group.
            if(fragment.kindAdapter.selectedGroup != kindIndex) {
                if(fragment.kindAdapter.selectionCallback != null)
                    fragment.kindAdapter.selectionCallback.onSelect(fragment.kindAdapter, false);
                fragment.kindAdapter.setSelection(kindIndex);
                fragment.kindAdapter.selectKind(-1);

                fragment.episodeAdapter.unselectCurrent();
                DetailFragment.KindItemListener listener = fragment.kindListener;
                if(listener != null)
                    listener.onItemSelected(null, kindIndex <= 0 ? 0 : kindIndex);
            }

            // playButton and fullButton take focus directly; otherwise the episode list is updated
            // only when its root is the active one.
            if (this.focusView == fragment.playButton ||
                    this.focusView == fragment.fullButton) {
                ViewUtils.setFocus(this.focusView, true, true);
            } else {
                if (fragment.downListRoot.getDescendantFocusability() == ViewGroup.FOCUS_AFTER_DESCENDANTS) {
                    fragment.downListRoot.post(new Runnable() {
                        @Override
                        public void run() {
                            int pos = fragment.movie.getPlayPos() % 40;
                            fragment.episodeAdapter.setSelection(pos < 0 ? 0 : pos);
                            fragment.episodeAdapter.unselectCurrent();
                            fragment.episodeAdapter.selectPosition(playPos);
                        }
                    });
                }
            }

            // Done last, after the focus calls above.
            fragment.videoView.setFocusableInTouchMode(false);
            Utils.changeViewFocus(fragment.videoView, false, false);
        }
    }
}
