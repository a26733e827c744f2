/*
 * Binds each ActorBean into the actor_item layout for a horizontal grid. Each card shows the name,
 * plus the birth date and height under localized labels, and a poster that Glide loads from the
 * current host plus the bean's image path. Every bound root view gets its own ActorFocusListener,
 * which holds this adapter and that bean. The listener reports focus changes to the optional
 * focusListener and records selectedPosition.
 */
package app.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.HorizontalGridView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.vallarex.ActorBean;
import com.dreamvod.cr.peach.R;
import com.rendara.utils.HostUtil;

import listener.ItemFocusChangeListener;

public final class ActorAdapter extends BaseQuickAdapter<ActorBean, BaseViewHolder> {
    public HorizontalGridView gridView;
    public int selectedPosition;
    public ActorAdapter(HorizontalGridView gridView) {
        super(R.layout.actor_item);
        this.gridView = gridView;
    }

    @Override
    public final void convert(final BaseViewHolder helper, final ActorBean item) {
        final ActorBean data = item;
        final ImageView bg = helper.getView(R.id.actor_img_bg);
        final TextView name = helper.getView(R.id.actor_name);
        final TextView year = helper.getView(R.id.actor_year);
        final TextView high = helper.getView(R.id.actor_height);

        name.setText(data.getName());
        year.setText(this.getContext().getString(R.string.date_of_birth) + data.getYear());
        high.setText(this.getContext().getString(R.string.height) + data.getHeight());

        final Context context = this.getContext();
        Glide.with(context)
                .load(HostUtil.Ins().getCurVodHost() + data.getImg()).centerCrop().dontAnimate().into(bg);

        // A new listener is made on every bind, so a recycled root view reports the bean it shows
        // now, not the one it showed before.
        helper.getView(R.id.actor_root_v).setOnFocusChangeListener(new ActorFocusListener(this, data));
    }

    /**
     * Optional callback that stays null until setOnItemFocusChangeListener runs;
     * ActorFocusListener checks it for null before each use.
     */
    public ItemFocusChangeListener focusListener;

    public final void setOnItemFocusChangeListener(ItemFocusChangeListener listener) {
        focusListener = listener;
    }

}
