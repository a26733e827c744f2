package app.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.HorizontalGridView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.vallarex.ActorBean;
import com.dreamvod.cr.peach.R;
import com.rendara.utils.HostUtil;

import listener.ItemFocusChangeListener;

public final class ActorAdapter extends w1.e_2 {
    public HorizontalGridView gridView;
    public int selectedPosition;
    public ActorAdapter(HorizontalGridView gridView) {
        this.gridView = gridView;
    }

    @Override
    public final void q(final BaseViewHolder helper, final Object item) {
        final ActorBean data = (ActorBean) item;
        final ImageView bg = helper.getView(R.id.actor_img_bg);
        final TextView name = helper.getView(R.id.actor_name);
        final TextView year = helper.getView(R.id.actor_year);
        final TextView high = helper.getView(R.id.actor_height);

        name.setText(data.getName());
        year.setText(this.s().getString(R.string.date_of_birth) + data.getYear());
        high.setText(this.s().getString(R.string.height) + data.getHeight());

        final Context context = this.s();
        ((com.bumptech.glide.o_2) ((com.bumptech.glide.o_2) com.bumptech.glide.c_2.c(context).c(context)
                .o(HostUtil.Ins().getCurVodHost() + data.getImg()).o()).g()).D(bg);

        helper.getView(R.id.actor_root_v).setOnFocusChangeListener(new ActorFocusListener(this, data));
    }

    public ItemFocusChangeListener focusListener;

    public final void setOnItemFocusChangeListener(ItemFocusChangeListener listener) {
        focusListener = listener;
    }

}
