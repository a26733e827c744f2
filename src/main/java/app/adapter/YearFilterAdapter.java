package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dreamvod.cr.peach.R;

import java.util.ArrayList;

import listener.ItemEventListener;

// the year row of the VOD filter: "all", then startYear counting down (count rows in all)
public final class YearFilterAdapter extends RecyclerView.Adapter {
    public int itemWidth;
    public String allText;
    public int startYear;
    public int count;
    public int selectedPosition;
    public YearViewHolder selectedHolder;
    public RecyclerView recyclerView;
    public ArrayList<ItemEventListener> listeners = new ArrayList<>();
    public ItemListener itemListener = new ItemListener(listeners);

    public YearFilterAdapter(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    public void addRvItemListener(ItemEventListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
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
        return new YearViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        YearViewHolder holder = (YearViewHolder) viewHolder;
        holder.textView.setText(position == 0 ? allText : String.valueOf(startYear - position + 1));
        boolean selected = position == selectedPosition;
        if (selected) {
            selectedHolder = holder;
        }
        holder.markSelected(this, selected);
        holder.itemView.setOnClickListener(itemListener);
        holder.itemView.setOnFocusChangeListener(itemListener);
        holder.itemView.setOnKeyListener(itemListener);
    }

    public static final class YearViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public YearViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView;
        }

        public final void markSelected(YearFilterAdapter adapter, boolean selected) {
            textView.setSelected(selected);
            textView.setTextColor(selected ? textView.getResources().getColor(R.color.main_kind_text_color) : 0xFFFFFFFF);
        }
    }
}
