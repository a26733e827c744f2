/*
 * Handles focus on one actor card. It first passes the bean's adapter position and the focus flag
 * to the adapter's focusListener when one is set, then plays a 200 ms scale animation. Gaining
 * focus grows the card to 1.08 wide by 1.13 tall, stores the position in the adapter's
 * selectedPosition, selects the name view and shows the info panel. Losing focus scales the card
 * back to 1, unselects the name and hides the panel.
 */
package app.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import com.vallarex.ActorBean;
import com.dreamvod.cr.peach.R;

public final class ActorFocusListener implements View.OnFocusChangeListener {
    public final ActorBean bean;
    public final ActorAdapter adapter;

    @Override
    public final void onFocusChange(final View v, final boolean hasFocus) {
        if (adapter.focusListener != null) {
            // The position is looked up from the bean on every change rather than kept, so it
            // follows the bean if items before it are added or removed.
            adapter.focusListener.onFocusChanged(adapter.getItemPosition(this.bean), hasFocus);
        }
        if (hasFocus) {
            ObjectAnimator scaleBigOnX = ObjectAnimator.ofFloat(v, "scaleX", 1f, 1.08f);
            ObjectAnimator scaleBigOnY = ObjectAnimator
                    .ofFloat(v, "scaleY", 1f, 1.13f);
            AnimatorSet scaleBig = new AnimatorSet();
            scaleBig.setDuration(200);
            scaleBig.play(scaleBigOnX).with(scaleBigOnY);
            scaleBig.start();

            // Only focus gain writes selectedPosition, so after focus leaves the grid it still
            // names the last focused card.
            adapter.selectedPosition = adapter.getItemPosition(this.bean);
            v.findViewById(R.id.actor_name).setSelected(true);
            v.findViewById(R.id.actor_info_root_v).setVisibility(View.VISIBLE);
        } else {
            // The shrink starts from the grown values 1.08 and 1.13, so the card returns to scale
            // 1 over the same 200 ms the grow used.
            ObjectAnimator scaleSmallOnX = ObjectAnimator
                    .ofFloat(v, "scaleX", 1.08f, 1f);
            ObjectAnimator scaleSmallOnY = ObjectAnimator
                    .ofFloat(v, "scaleY", 1.13f, 1f);
            AnimatorSet scaleSmall = new AnimatorSet();
            scaleSmall.setDuration(200);
            scaleSmall.play(scaleSmallOnX).with(scaleSmallOnY);
            scaleSmall.start();

            v.findViewById(R.id.actor_name).setSelected(false);
            // GONE rather than INVISIBLE, so the hidden info panel takes no layout space in the
            // card.
            v.findViewById(R.id.actor_info_root_v).setVisibility(View.GONE);
        }
    }

    public ActorFocusListener(final ActorAdapter adapter, final ActorBean bean) {
        super();
        this.adapter = adapter;
        this.bean = bean;
    }
}
