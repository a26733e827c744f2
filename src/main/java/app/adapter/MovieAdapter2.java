/*
 * Shows a grid of movie posters and titles from a list of MovieBean, loads each poster with Glide
 * from the current VOD host and tracks which cell holds focus. setMovies swaps the list, rebinds
 * and posts a PendingSelection. That task records the position to focus and focuses it when the
 * grid has items and its parent lets descendants take focus. selectPosition scrolls to a cell when
 * needed and focuses it, and restoreFocus repeats that for the last recorded position. Focus
 * changes on a cell toggle its title's selected state and play a short scale animation; focus
 * gains, clicks and key presses go to registered ItemEventListener objects. The RecyclerView
 * passed in must already have a GridLayoutManager and a ViewGroup parent.
 */
package app.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.vallarex.MovieBean;
import com.dreamvod.cr.peach.R;
import com.rendara.utils.HostUtil;
import com.rendara.utils.MLog;

import java.util.ArrayList;
import java.util.List;

import utils.ViewUtils;
import listener.ItemEventListener;

public final class MovieAdapter2 extends RecyclerView.Adapter {

    /**
     * May be null; itemCount is its size, or 0 when it is null.
     */
    public List<MovieBean> movies;
    public int itemCount;

    public MovieKeyListener keyListener;
    public MovieFocusListener focusListener;
    public MovieClickListener clickListener;
    public ArrayList listeners;
    public int listenerCount;

    public RecyclerView recyclerView;
    public LayoutInflater inflater;
    /**
     * The holder last looked up for focus, possibly null; unfocusCurrent clears its title
     * selection.
     */
    public MovieHolder focusedHolder;
    public ViewGroup parentGroup;
    /**
     * -1 means no position has been recorded yet.
     */
    public int focusedPosition;
    public int spanCount;


    public MovieAdapter2(RecyclerView rv) {
        recyclerView = rv;

        // Read once; PendingSelection checks this parent's descendant focusability before moving
        // focus.
        parentGroup = (ViewGroup) recyclerView.getParent();

        // Captured once, so getSpanCount and getColumn do not see later span changes on the layout
        // manager.
        spanCount =  ((GridLayoutManager) recyclerView.getLayoutManager()).getSpanCount();

        inflater = LayoutInflater.from(rv.getContext());


        if (clickListener != null) {
            clickListener.adapter = null;
            clickListener = null;
        }

        if (keyListener != null) {
            keyListener.adapter = null;
            keyListener = null;
        }

        if (focusListener != null) {
            focusListener.adapter = null;
            focusListener = null;
        }

        clickListener = new MovieClickListener(this);

        keyListener = new MovieKeyListener(this);

        focusListener = new MovieFocusListener(this);

        listeners = new ArrayList();

        // Starting at -1 makes restoreFocus do nothing before any selection, since selectPosition
        // rejects negative positions.
        focusedPosition = -1;
    }

    public void addRvItemListener(ItemEventListener listener) {
        if (listener != null && listeners != null && listeners.indexOf(listener) < 0) {
            listeners.add(listener);
            listenerCount = listenerCount + 1;
        }
    }

    public void delRvItemListener(ItemEventListener listener) {
        if (listener != null && listeners != null && listeners.indexOf(listener) >= 0) {
            listeners.remove(listener);
            listenerCount = listenerCount - 1;
        }
    }

    /**
     * Clears only the title's selected state; the focused view and focusedPosition are left
     * unchanged.
     */
    public void unfocusCurrent() {
        if (focusedHolder != null) {
            focusedHolder.setSelectedState(false);
        }
    }

    public static final class MovieHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView titleView;

        public MovieHolder(View v) {
            super(v);
            imageView = v.findViewById(R.id.main_movie_img_v);
            titleView = v.findViewById(R.id.main_movie_text_v);
        }

        public void setSelectedState(boolean state) {
            // Only the title's selected flag changes; the poster and the item's focus are
            // untouched.
            titleView.setSelected(state);
        }
    }

    public void setMovies(List<MovieBean> data, final int toSel) {
        // A previous list that differs from the new one is cleared in place, which also empties it
        // for any other code still holding it; passing the same list again keeps its contents.
        if(movies != null && movies != data) {
            movies.clear();
            movies = null;
        }

        movies = data;

        // Null data gives an empty grid.
        itemCount = data == null ? 0 : data.size();

        notifyDataSetChanged();

        // Posted so the selection runs later on the UI thread, after the rebind has been
        // requested.
        recyclerView.post(new PendingSelection(this, toSel));
    }

    public void selectPosition(final int p) {
        // Positions outside 0 to itemCount - 1, including -1, are ignored.
        if (p < 0 || p >= itemCount) {
            return;
        }
        MovieHolder holder = (MovieHolder) recyclerView.findViewHolderForAdapterPosition(p);
        // Assigned even when null, so unfocusCurrent then has nothing to clear.
        focusedHolder = holder;
        if (holder == null) {
            // When the cell is not laid out, scroll to it and retry in a posted task. If it is
            // still missing then, nothing is focused and focusedPosition is not changed.
            recyclerView.scrollToPosition(p);
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    focusedHolder = (MovieHolder) recyclerView.findViewHolderForAdapterPosition(p);
                    MovieHolder target = focusedHolder;
                    if (target != null) {
                        focusedPosition = p;
                        ViewUtils.setFocus(target.itemView, true, true);
                        target.setSelectedState(true);
                    }
                }
            });
        } else {
            focusedPosition = p;
            ViewUtils.setFocus(holder.itemView, true, true);
            holder.setSelectedState(true);
        }
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    public static final class PendingSelection implements Runnable {
        public final MovieAdapter2 adapter;
        public final int position;

        public PendingSelection(MovieAdapter2 adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }

        @Override
        public void run() {
            // Recorded unconditionally, so a later restoreFocus can return to this cell even when
            // focusing is skipped now.
            adapter.focusedPosition = position;

            // With an empty list, or while the parent blocks descendant focus, no cell takes focus
            // here; only the recorded position remains.
            if (adapter.itemCount > 0
                    && (adapter.parentGroup.getDescendantFocusability()
                    != ViewGroup.FOCUS_BLOCK_DESCENDANTS)) {
                adapter.selectPosition(this.position);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MovieHolder(inflater.inflate(R.layout.main_movie_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
        final MovieHolder h2 = (MovieHolder) h;

        // movies is non-null whenever itemCount is positive, and bind positions stay below
        // itemCount, so this get is in range.
        MovieBean bean = movies.get(position);
        // The URL is the host string followed directly by bean.getImg(), with no separator added.
        // centerCrop fills the ImageView, and dontAnimate turns off Glide's fade-in.
        Glide.with(h2.itemView.getContext())
                .load(HostUtil.Ins().getCurVodHost() + bean.getImg())
                .centerCrop()
                .dontAnimate()
                .into(h2.imageView);

        h2.titleView.setText(bean.getTitle());

        // Holders are recycled, so selection is reset here; it comes back only through focus or
        // selectPosition.
        h2.setSelectedState(false);

        final View v = h2.itemView;
        if (v != null) {
            v.setOnClickListener(clickListener);
            h2.itemView.setOnFocusChangeListener(focusListener);
            h2.itemView.setOnKeyListener(keyListener);
        }
    }

    public void setFocusBorderVisibility(boolean visible) {
        // Only logs the requested value; no view changes.
        MLog.d("q", "setFocusBorderVisibility" + " " + visible);
    }

    public static final class MovieClickListener implements View.OnClickListener {
        public MovieAdapter2 adapter;

        public MovieClickListener(MovieAdapter2 a) {
            adapter = a;
        }

        @Override
        public void onClick(View v) {
            MovieAdapter2 a = adapter;
            if (a == null) {
                return;
            }

            try {
                // The position is the grid index, usable with getMovieAt, or NO_POSITION if v is
                // no longer a child.
                int pos = a.recyclerView.getChildAdapterPosition(v);
                ArrayList rt = a.listeners;
                int len = a.listenerCount;

                for (int i = 0; i < len; i++) {
                    ((ItemEventListener) rt.get(i)).onItemClick(v, pos);
                }
            } catch (Exception ex) {
                ;
            }
        }
    }

    public static final class MovieKeyListener implements View.OnKeyListener {
        public MovieAdapter2 adapter;

        public MovieKeyListener(MovieAdapter2 a) {
            adapter = a;
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Every action except ACTION_UP is forwarded, and false is returned so default focus
            // movement across the grid still runs.
            if (event.getAction() != KeyEvent.ACTION_UP) {
                MovieAdapter2 a = adapter;

                if (a != null) {
                    try {
                        int pos = a.recyclerView.getChildAdapterPosition(v);
                        ArrayList rt = a.listeners;
                        int len = a.listenerCount;

                        for (int i = 0; i < len; i++) {
                            ((ItemEventListener) rt.get(i)).onItemKey(pos, keyCode);
                        }
                    } catch (Exception ex) {
                        ;
                    }
                }
            }
            return false;
        }
    }

    public static final class MovieFocusListener implements View.OnFocusChangeListener {
        public MovieAdapter2 adapter;

        public MovieFocusListener(MovieAdapter2 a) {
            adapter = a;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            MovieAdapter2 a = adapter;

            if (a == null) {
                return;
            }

            try {
                int pos = a.recyclerView.getChildAdapterPosition(v);
                // The holder is looked up by the cell's own position, so focusedHolder follows
                // whichever cell last gained or lost focus, and its title selection mirrors
                // hasFocus.
                a.focusedHolder = (MovieHolder) a.recyclerView.findViewHolderForAdapterPosition(pos);
                if (a.focusedHolder != null) {
                    a.focusedHolder.setSelectedState(hasFocus);
                }
                if (hasFocus) {
                    ArrayList rt = a.listeners;
                    int len = a.listenerCount;
                    for (int i = 0; i < len; i++) {
                        ((ItemEventListener) rt.get(i)).onItemSelected(v, pos);
                    }
                }

                //增加动效
                if (hasFocus) {
                    // 放大动画
                    float sx = 1;
                    // Gaining focus scales the cell from 1 to 1.08 wide and 1.13 tall over 200 ms,
                    // with both axes animating together.
                    ObjectAnimator scaleAnimX = ObjectAnimator.ofFloat(v, "scaleX", sx, sx * 1.08f);
                    ObjectAnimator scaleAnimY = ObjectAnimator.ofFloat(v, "scaleY", sx, sx * 1.13f);

                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.setDuration(200);
                    animatorSet.play(scaleAnimX).with(scaleAnimY);
                    animatorSet.start();
                } else {
                    // 缩小动画
                    float sx = 1;
                    // Losing focus animates back to 1 from the full 1.08 and 1.13 values, so a
                    // cell that loses focus mid-grow first jumps to full size.
                    ObjectAnimator scaleAnimX = ObjectAnimator.ofFloat(v, "scaleX", sx * 1.08f, sx);
                    ObjectAnimator scaleAnimY = ObjectAnimator.ofFloat(v, "scaleY", sx * 1.13f, sx);

                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.setDuration(200);
                    animatorSet.play(scaleAnimX).with(scaleAnimY);
                    animatorSet.start();
                }
            } catch (Exception ex) {
                ;
            }
        }
    }

    // the focus comes back to the grid: focus the item it left
    public void restoreFocus(boolean focus) {
        // A focusedPosition of -1, or one past the current list, is dropped by selectPosition's
        // range check.
        if (focus) {
            selectPosition(focusedPosition);
        }
    }

    public void setFocusedPosition(int position) {
        // Only records the position; nothing is focused until restoreFocus(true) runs, and a later
        // setMovies replaces the value with its toSel.
        focusedPosition = position;
    }

    public MovieBean getMovieAt(int position) {
        // Returns null when there is no list or the index is outside 0 to itemCount - 1, e.g.
        // position 10 in a 10-item list.
        return movies != null && position >= 0 && position < itemCount ? movies.get(position) : null;
    }

    public int getSpanCount() {
        // The span count read at construction.
        return spanCount;
    }

    // the same as getSpanCount()
    public int getColumn() {
        return spanCount;
    }
}
