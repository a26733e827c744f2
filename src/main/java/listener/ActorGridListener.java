/*
 * Handles the focus and clicks of the actor grid for ActorActivity. When an item gains focus, its
 * position becomes the adapter's selected item. A click takes focus away from the header and the
 * grid before it shows an ActorFragment for the clicked actor.
 */
package listener;

import android.view.View;
import android.view.ViewGroup;

import app.dalretix.ActorFragment;
import binding.ActivityActorBinding;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.vallarex.ActorBean;
import com.zalvetor.ActorActivity;

import event.FocusState;

// the actor grid's focus and clicks: a click opens that actor's films over the grid (FocusState 1 until BACK)
public final class ActorGridListener implements ItemFocusChangeListener, OnItemClickListener {
    public ActorActivity activity;

    public ActorGridListener(ActorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChanged(int position, boolean hasFocus) {
        if (hasFocus) {
            // Losing focus leaves the selection unchanged, so the adapter keeps the last focused
            // position.
            ActorActivity.getActorAdapter(activity).selectedPosition = position;
        }
    }

    @Override
    public final void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        ActorBean actor = (ActorBean) adapter.getItem(position);
        // FocusState mode is set to 1 before the fragment swap, so code that reads it afterwards
        // sees the new state.
        FocusState.getInstance().mode = 1;
        ActivityActorBinding binding = ActorActivity.getActivityActorBinding(activity);
        binding.headerLayout.setFocusable(false);
        // Blocking descendants as well as the layout itself keeps D-pad focus out of the header's
        // children while the fragment is shown.
        binding.headerLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        binding.actorGrid.setFocusable(false);
        activity.changeFragment(new ActorFragment(actor));
    }
}
