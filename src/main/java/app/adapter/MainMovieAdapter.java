/*
 * Backs the movie grid. Each cell shows a poster loaded with Glide and a title from the movies
 * list, and the click, long-click, focus and key listener objects attached at bind time pass the
 * cell's adapter position to every registered ItemEventListener. Gaining focus scales a cell up
 * and selects its title, losing focus reverses both, and the focus listener records that cell as
 * focusedHolder. focusItem, also reached through selectPosition, gives real focus to a cell,
 * scrolling and retrying when the cell is not laid out. LoadDatasTask clamps focusPosition and
 * then calls it.
 */
package app.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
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

import java.util.ArrayList;
import java.util.List;

import utils.ViewUtils;
import listener.ItemEventListener;

public final class MainMovieAdapter extends RecyclerView.Adapter {
    /**
     * The value LoadDatasTask substitutes when focusPosition is still negative.
     */
    public static final int initialPosition = 0;

    public MovieClickListener clickListener;
    /**
     * Starts at -1. LoadDatasTask and focusItem are what move it into the range of cells.
     */
    public int focusPosition;
    public MovieViewHolder focusedHolder;
    public MovieFocusListener focusListener;
    public MovieKeyListener keyListener;
    public MovieLongClickListener longClickListener;
    public LayoutInflater inflater;
    /**
     * onBindViewHolder reads it by position, so it must hold at least itemCount entries.
     */
    public List<MovieBean> movies;
    public RecyclerView recyclerView;
    public ViewGroup parentView;

    /**
     * The number of cells reported to RecyclerView; LoadDatasTask clamps focusPosition against it.
     */
    public int itemCount;
    public int listenerCount;
    /**
     * Holds ItemEventListener instances, and listenerCount tracks its size for the dispatch loops.
     */
    public ArrayList listeners;
    /**
     * The column count, read once from the GridLayoutManager at construction.
     */
    public int spanCount;

    /**
     * The RecyclerView must use a GridLayoutManager, or the cast here throws ClassCastException.
     */
    public MainMovieAdapter(Context context, RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.parentView = (ViewGroup) this.recyclerView.getParent();
        this.spanCount = ((GridLayoutManager) this.recyclerView.getLayoutManager()).getSpanCount();
        this.inflater = LayoutInflater.from(context);
        if (this.clickListener != null) {
            this.clickListener.adapter = null;
            this.clickListener = null;
        }
        if (this.keyListener != null) {
            this.keyListener.adapter = null;
            this.keyListener = null;
        }
        if (this.focusListener != null) {
            this.focusListener.adapter = null;
            this.focusListener = null;
        }
        if (this.longClickListener != null) {
            this.longClickListener.adapter = null;
            this.longClickListener = null;
        }
        // One instance of each listener serves every cell, and each finds the cell from the view
        // it receives.
        this.clickListener = new MovieClickListener(this);
        this.keyListener = new MovieKeyListener(this);
        this.focusListener = new MovieFocusListener(this);
        this.longClickListener = new MovieLongClickListener(this);
        this.listeners = new ArrayList();
        this.focusPosition = -1;
    }

    /**
     * Null and duplicates are skipped, so every listener hears each event once, in the order it
     * was added.
     */
    public void addRvItemListener(ItemEventListener itemEventListener) {
        if (itemEventListener != null && this.listeners != null && this.listeners.indexOf(itemEventListener) < 0) {
            this.listeners.add(itemEventListener);
            this.listenerCount++;
        }
    }

    /**
     * The count drops only when a registered listener is actually removed.
     */
    public void delRvItemListener(ItemEventListener itemEventListener) {
        if (itemEventListener != null && this.listeners != null && this.listeners.indexOf(itemEventListener) >= 0) {
            this.listeners.remove(itemEventListener);
            this.listenerCount--;
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        return this.itemCount;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Cells are inflated from main_movie_item without attaching, because RecyclerView adds
        // them itself.
        return new MovieViewHolder(this.inflater.inflate(R.layout.main_movie_item, viewGroup, false));
    }

    public static final class MovieViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView titleView;

        public MovieViewHolder(View itemView) {
            super(itemView);
            this.imageView = (ImageView) itemView.findViewById(R.id.main_movie_img_v);
            this.titleView = (TextView) itemView.findViewById(R.id.main_movie_text_v);
        }

        public final void setTitleSelected(boolean selected) {
            this.titleView.setSelected(selected);
        }
    }

    public static final class MovieClickListener implements View.OnClickListener {
        public MainMovieAdapter adapter;

        public MovieClickListener(MainMovieAdapter adapter) {
            this.adapter = adapter;
        }

        @Override // android.view.View.OnClickListener
        public final void onClick(View view) {
            if (this.adapter == null) {
                return;
            }
            // An exception from any listener is swallowed and stops the loop, so later listeners
            // are not called.
            try {
                // getChildAdapterPosition can yield RecyclerView.NO_POSITION (-1) for a view with
                // no current adapter position, and listeners get it as is.
                int position = this.adapter.recyclerView.getChildAdapterPosition(view);
                int count = this.adapter.listenerCount;
                int index = 0;
                while (index < count) {
                    ((ItemEventListener) this.adapter.listeners.get(index++)).onItemClick(view, position);
                }
            } catch (Exception e) {
            }
        }
    }

    public static final class MovieFocusListener implements View.OnFocusChangeListener {
        public MainMovieAdapter adapter;

        public MovieFocusListener(MainMovieAdapter adapter) {
            this.adapter = adapter;
        }

        @Override // android.view.View.OnFocusChangeListener
        public final void onFocusChange(View view, boolean hasFocus) {
            if (this.adapter == null) {
                return;
            }
            try {
                int curPosition = this.adapter.recyclerView.getChildAdapterPosition(view);
                // The holder is looked up by the view's position, so focusedHolder becomes this
                // cell on loss as well as on gain.
                this.adapter.focusedHolder = (MovieViewHolder) this.adapter.recyclerView.findViewHolderForAdapterPosition(curPosition);
                if (this.adapter.focusedHolder != null) {
                    this.adapter.focusedHolder.setTitleSelected(hasFocus);
                }
                if (hasFocus) {
                    int count = this.adapter.listenerCount;
                    for (int i = 0; i < count; i++) {
                        ((ItemEventListener) this.adapter.listeners.get(i)).onItemSelected(view, curPosition);
                    }
                    // On gain, the cell scales to 1.08 wide and 1.13 tall over 200 ms, with both
                    // axes animating together. The loss branch animates the same values back to
                    // 1.0.
                    ObjectAnimator animatorX = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 1.08f);
                    ObjectAnimator animatorY = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 1.13f);
                    AnimatorSet set = new AnimatorSet();
                    set.setDuration(200L);
                    set.play(animatorX).with(animatorY);
                    set.start();
                } else {
                    ObjectAnimator animatorX = ObjectAnimator.ofFloat(view, "scaleX", 1.08f, 1.0f);
                    ObjectAnimator animatorY = ObjectAnimator.ofFloat(view, "scaleY", 1.13f, 1.0f);
                    AnimatorSet set = new AnimatorSet();
                    set.setDuration(200L);
                    set.play(animatorX).with(animatorY);
                    set.start();
                }
            } catch (Exception e) {
            }
        }
    }

    public static final class MovieKeyListener implements View.OnKeyListener {
        public MainMovieAdapter adapter;

        public MovieKeyListener(MainMovieAdapter adapter) {
            this.adapter = adapter;
        }

        @Override // android.view.View.OnKeyListener
        public final boolean onKey(View view, int keyCode, KeyEvent event) {
            // Every action except ACTION_UP reaches the listeners, so each repeat event of a held
            // key arrives as onItemKey.
            if (event.getAction() != KeyEvent.ACTION_UP) {
                if (this.adapter != null) {
                    try {
                        int curPosition = this.adapter.recyclerView.getChildAdapterPosition(view);
                        int count = this.adapter.listenerCount;
                        for (int i = 0; i < count; i++) {
                            ((ItemEventListener) this.adapter.listeners.get(i)).onItemKey(curPosition, keyCode);
                        }
                    } catch (Exception e) {
                    }
                }
            }
            // Returning false keeps the key unconsumed, so default focus movement between cells
            // still happens.
            return false;
        }
    }

    public static final class MovieLongClickListener implements View.OnLongClickListener {
        public MainMovieAdapter adapter;

        public MovieLongClickListener(MainMovieAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public final boolean onLongClick(View view) {
            if (this.adapter == null) {
                // Returns true even when there is no adapter, so a long press never also produces
                // a click.
                return true;
            }
            try {
                int position = this.adapter.recyclerView.getChildAdapterPosition(view);
                int count = this.adapter.listenerCount;
                int index = 0;
                while (index < count) {
                    ((ItemEventListener) this.adapter.listeners.get(index++)).onItemLongClick(position);
                }
            } catch (Exception e) {
            }
            return true;
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MovieViewHolder viewHolder = (MovieViewHolder) holder;
        MovieBean movieBean = this.movies.get(position);
        // The image URL is the current VOD host from HostUtil followed by the movie's img value,
        // and dontAnimate shows the image without Glide's transition.
        Glide.with(viewHolder.itemView.getContext()).load(HostUtil.Ins().getCurVodHost() + movieBean.getImg()).centerCrop().dontAnimate().into(viewHolder.imageView);
        viewHolder.titleView.setText(movieBean.getTitle());
        // A recycled holder may come from a focused cell, so its title selection is cleared before
        // reuse.
        viewHolder.setTitleSelected(false);
        if (viewHolder.itemView != null) {
            // The listeners are reattached on every bind, so a recycled view carries this
            // adapter's current instances.
            viewHolder.itemView.setOnClickListener(this.clickListener);
            viewHolder.itemView.setOnFocusChangeListener(this.focusListener);
            viewHolder.itemView.setOnKeyListener(this.keyListener);
            viewHolder.itemView.setOnLongClickListener(this.longClickListener);
        }
    }

    public final void focusItem(int position) {
        // Positions out of range, including the initial -1, are ignored.
        if (position >= 0 && position < this.itemCount) {
            this.focusedHolder = (MovieViewHolder) this.recyclerView.findViewHolderForAdapterPosition(position);
            if (this.focusedHolder == null) {
                // The holder is not laid out yet: scroll to it and retry once the layout pass ran.
                this.recyclerView.scrollToPosition(position);
                // Example: with 40 cells and cell 35 off screen, scrollToPosition(35) runs. This
                // task then runs after the layout pass, finds the holder, sets focusPosition to 35
                // and focuses the cell. If no holder is found, the state stays as it was.
                this.recyclerView.post(new Runnable() {
                    @Override // java.lang.Runnable
                    public final void run() {
                        MainMovieAdapter.this.focusedHolder = (MovieViewHolder) MainMovieAdapter.this.recyclerView.findViewHolderForAdapterPosition(position);
                        if (MainMovieAdapter.this.focusedHolder != null) {
                            MainMovieAdapter.this.focusPosition = position;
                            ViewUtils.setFocus(MainMovieAdapter.this.focusedHolder.itemView, true, true);
                            MainMovieAdapter.this.focusedHolder.setTitleSelected(true);
                        }
                    }
                });
                return;
            }

            // focusPosition is set only after a holder exists, in both the direct path and the
            // retried path.
            this.focusPosition = position;
            ViewUtils.setFocus(this.focusedHolder.itemView, true, true);
            this.focusedHolder.setTitleSelected(true);
        }
    }

    // the same as focusItem()
    public final void selectPosition(int position) {
        focusItem(position);
    }
}
