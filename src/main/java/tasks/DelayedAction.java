package tasks;

import android.view.View;
import android.view.ViewGroup;

import app.dalretix.ActorFragment;
import app.dalretix.DetailFragment;
import com.zalvetor.ActorActivity;
import com.zalvetor.MainActivity;

// one runnable for the delayed jobs of several screens, picked by kind
public final class DelayedAction implements Runnable {
    public final Object target;
    public final int kind;

    public DelayedAction(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Each kind fixes the target's type, and a target of another class throws
        // ClassCastException. Unknown kinds do nothing.
        switch (kind) {
            case 1: // movies of the kind empty: back to the left kind list
                ((ActorFragment.MessageHandler) target).fragment.kindLeftAdapter.markSelectedText();
                break;
            case 2: // down from the buttons to the left kind list
                ((ActorFragment.KeyListener) target).fragment.kindLeftAdapter.markSelectedText();
                break;
            case 3: // left from the grid to the left kind list
                ((ActorFragment.ContentItemListener) target).fragment.kindLeftAdapter.markSelectedText();
                break;
            case 4: // right from the left kind list into the grid
                ((ActorFragment.ParentKindItemListener) target).fragment.contentAdapter.restoreFocus(true);
                break;
            case 5: { // detail loaded: focus the play button
                View play = ((DetailFragment.MessageHandler) target).fragment.playButton;
                // Made focusable first, because requestFocus fails on a view that cannot take the
                // focus.
                play.setFocusable(true);
                play.requestFocus();
                break;
            }
            case 6: { // down from the buttons to the episode groups
                DetailFragment fragment = ((DetailFragment.KeyListener) target).fragment;
                // Descendants must be allowed the focus again before the group selection can take
                // it.
                fragment.upListRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                fragment.kindAdapter.setSelection(fragment.kindAdapter.selectedKind);
                break;
            }
            case 11: // live TV: the channel list failed
                ((com.live.cherrytv.MainActivity.ExActListener) target).activity.showDefaultActDialog();
                break;
            // For kind 12 the target is the activity itself.
            case 12:
                ActorActivity.restoreFocus((ActorActivity) target);
                break;
            case 13: { // hide the splash
                MainActivity activity = ((MainActivity.MainHandler) target).activity;
                // The check makes a second run do nothing once the splash is gone and cleared.
                if (MainActivity.getStartV(activity) != null) {
                    MainActivity.getStartV(activity).setVisibility(View.GONE);
                    MainActivity.setStartV(activity, null);
                }
                break;
            }
        }
    }
}
