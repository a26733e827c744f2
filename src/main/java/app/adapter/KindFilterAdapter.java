package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dreamvod.cr.peach.R;
import com.vallarex.VODKind;

import java.util.ArrayList;

import listener.ItemEventListener;

// one row of the VOD filter (category, area or language): "all" first, then the kinds
public final class KindFilterAdapter extends RecyclerView.Adapter {
    public int itemWidth;
    public int count;
    public int selectedPosition;
    public KindViewHolder selectedHolder;
    public RecyclerView recyclerView;
    public ArrayList<VODKind> kinds;
    public ArrayList<ItemEventListener> listeners = new ArrayList<>();
    public ItemListener itemListener = new ItemListener(listeners);

    public KindFilterAdapter(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    public void addRvItemListener(ItemEventListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public final void setData(ArrayList<VODKind> data) {
        kinds = data;
        count = data == null ? 0 : data.size();
        selectedPosition = 0;
        selectedHolder = null;
        notifyDataSetChanged();
    }

    public final VODKind getItem(int position) {
        return kinds != null && position >= 0 && position < count ? kinds.get(position) : null;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView rv) {
        recyclerView = rv;
    }

    @Override
    public int getItemCount() {
        return count;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.vod_filter_item, parent, false);
        v.getLayoutParams().width = itemWidth;
        return new KindViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        KindViewHolder holder = (KindViewHolder) viewHolder;
        holder.textView.setText(kinds.get(position).getName());
        boolean selected = position == selectedPosition;
        if (selected) {
            selectedHolder = holder;
        }
        holder.markSelected(this, selected);
        holder.itemView.setOnClickListener(itemListener);
        holder.itemView.setOnFocusChangeListener(itemListener);
        holder.itemView.setOnKeyListener(itemListener);
    }

    public static final class KindViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public KindViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView;
        }

        public final void markSelected(KindFilterAdapter adapter, boolean selected) {
            textView.setSelected(selected);
            textView.setTextColor(selected ? textView.getResources().getColor(R.color.main_kind_text_color) : 0xFFFFFFFF);
        }
    }
}
