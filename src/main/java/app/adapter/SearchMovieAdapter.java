/*
 * Backs the search result grid. Each cell shows a VODMovie poster loaded with Glide and its title,
 * and the click, focus and key listener objects attached at bind time pass the cell's adapter
 * position to every registered ItemEventListener. setMovies replaces the list, notifies
 * RecyclerView and posts SearchRefreshTask, which resets focusPosition to 0 and focuses the first
 * cell unless the grid is empty or its parent blocks descendant focus. Gaining focus scales a cell
 * up and selects its title. focusItem, setFocusPosition and restoreFocus each give a cell real
 * focus, scrolling and retrying when the cell is off screen.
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
import com.vallarex.VODMovie;
import com.dreamvod.cr.peach.R;
import com.rendara.utils.HostUtil;
import com.rendara.utils.MLog;

import java.util.ArrayList;
import java.util.List;

import utils.ViewUtils;
import listener.ItemEventListener;

public final class SearchMovieAdapter extends RecyclerView.Adapter {
    public SearchClickListener clickListener;
    /**
     * Starts at -1, and SearchRefreshTask sets it to 0 after each setMovies; getFocusedPosition
     * returns it.
     */
    public int focusPosition;
    /**
     * Rewritten by focusItem and by every focus change, whether gain or loss.
     */
    public SearchViewHolder focusedHolder;
    public SearchFocusListener focusListener;
    public SearchKeyListener keyListener;
    public LayoutInflater inflater;
    public List<VODMovie> movies;
    public RecyclerView recyclerView;
    public ViewGroup parentView;

    /**
     * The number of cells, taken from the list size in setMovies; a null list gives 0.
     */
    public int itemCount;
    public int listenerCount;
    public ArrayList listeners;
    public int spanCount;

    /**
     * The grid must use a GridLayoutManager, and its parent is read for SearchRefreshTask's
     * focusability check.
     */
    public SearchMovieAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.parentView = (ViewGroup) this.recyclerView.getParent();
        this.spanCount = ((GridLayoutManager) this.recyclerView.getLayoutManager()).getSpanCount();
        this.inflater = LayoutInflater.from(recyclerView.getContext());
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
        // One instance of each listener serves every cell and finds the cell from the view it
        // receives.
        this.clickListener = new SearchClickListener(this);
        this.keyListener = new SearchKeyListener(this);
        this.focusListener = new SearchFocusListener(this);
        this.listeners = new ArrayList();
        this.focusPosition = -1;
    }

    /**
     * Null and already-registered listeners are skipped, so each one hears an event once, in the
     * order it was added.
     */
    public void addRvItemListener(ItemEventListener itemEventListener) {
        if (itemEventListener != null && this.listeners != null && this.listeners.indexOf(itemEventListener) < 0) {
            this.listeners.add(itemEventListener);
            this.listenerCount++;
        }
    }

    /**
     * The count falls only on an actual removal.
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
        return new SearchViewHolder(this.inflater.inflate(R.layout.search_movie_item, viewGroup, false));
    }

    public static final class SearchViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView titleView;

        public SearchViewHolder(View itemView) {
            super(itemView);
            this.imageView = (ImageView) itemView.findViewById(R.id.search_movie_img_v);
            this.titleView = (TextView) itemView.findViewById(R.id.search_movie_text_v);
        }

        public final void setTitleSelected(boolean selected) {
            this.titleView.setSelected(selected);
        }
    }

    public static final class SearchClickListener implements View.OnClickListener {
        public SearchMovieAdapter adapter;

        public SearchClickListener(SearchMovieAdapter adapter) {
            this.adapter = adapter;
        }

        @Override // android.view.View.OnClickListener
        public final void onClick(View view) {
            if (this.adapter == null) {
                return;
            }
            // An exception from any listener is swallowed and stops the remaining calls for this
            // event.
            try {
                // This may be RecyclerView.NO_POSITION (-1) for a view with no current adapter
                // position, and it is passed on as is.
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

    public static final class SearchFocusListener implements View.OnFocusChangeListener {
        public SearchMovieAdapter adapter;

        public SearchFocusListener(SearchMovieAdapter adapter) {
            this.adapter = adapter;
        }

        @Override // android.view.View.OnFocusChangeListener
        public final void onFocusChange(View view, boolean hasFocus) {
            if (this.adapter == null) {
                return;
            }
            try {
                int curPosition = this.adapter.recyclerView.getChildAdapterPosition(view);
                // The holder is found by the view's position, so focusedHolder ends up on the cell
                // whose focus changed last, even on loss.
                this.adapter.focusedHolder = (SearchViewHolder) this.adapter.recyclerView.findViewHolderForAdapterPosition(curPosition);
                if (this.adapter.focusedHolder != null) {
                    this.adapter.focusedHolder.setTitleSelected(hasFocus);
                }
                if (hasFocus) {
                    int count = this.adapter.listenerCount;
                    int i = 0;
                    while (i < count) {
                        ((ItemEventListener) this.adapter.listeners.get(i++)).onItemSelected(view, curPosition);
                    }
                    // On gain, the cell grows to 1.08 by 1.13 over 200 ms, with both axes
                    // together. On loss, the same values play back to 1.0.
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

    public static final class SearchKeyListener implements View.OnKeyListener {
        public SearchMovieAdapter adapter;

        public SearchKeyListener(SearchMovieAdapter adapter) {
            this.adapter = adapter;
        }

        @Override // android.view.View.OnKeyListener
        public final boolean onKey(View view, int keyCode, KeyEvent event) {
            // Key repeats arrive as further events that are not ACTION_UP, so each one reaches
            // onItemKey.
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
            // Not consuming the key lets default focus search move between cells after the
            // listeners run.
            return false;
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        SearchViewHolder holder = (SearchViewHolder) viewHolder;
        VODMovie movie = this.movies.get(position);
        // The poster URL joins the current VOD host from HostUtil with the movie's img path, and
        // dontAnimate skips Glide's transition.
        Glide.with(holder.itemView.getContext()).load(HostUtil.Ins().getCurVodHost() + movie.getImg()).centerCrop().dontAnimate().into(holder.imageView);
        holder.titleView.setText(movie.getTitle());
        // Clears any title selection a recycled holder may carry from a previously focused cell.
        holder.setTitleSelected(false);
        if (holder.itemView != null) {
            holder.itemView.setOnClickListener(this.clickListener);
            holder.itemView.setOnFocusChangeListener(this.focusListener);
            holder.itemView.setOnKeyListener(this.keyListener);
        }
    }

    public final void setMovies(List<VODMovie> movieList, int size) {
        // A different list replaces the old one and empties it, so the caller's earlier list
        // object is cleared too. Example: setMovies(a, n) followed by setMovies(b, m) leaves a
        // empty, while passing a again keeps its entries.
        if (this.movies != null && this.movies != movieList) {
            this.movies.clear();
            this.movies = null;
        }
        this.movies = movieList;
        this.itemCount = movieList == null ? 0 : movieList.size();
        notifyDataSetChanged();
        // The task is posted so SearchRefreshTask runs after the layout from notifyDataSetChanged
        // has created holders.
        this.recyclerView.post(new SearchRefreshTask(this));
    }

    public final void focusItem(int position) {
        // Positions out of range, including -1, return without any change.
        if (position < 0 || position >= this.itemCount) {
            return;
        }
        this.focusedHolder = (SearchViewHolder) this.recyclerView.findViewHolderForAdapterPosition(position);
        if (this.focusedHolder == null) {
            // The holder is not laid out yet: scroll to it and retry once the layout pass ran.
            this.recyclerView.scrollToPosition(position);
            // Example: with 24 cells and cell 20 off screen, scrollToPosition(20) runs, and this
            // task focuses cell 20 after layout and records it. If the holder is still missing,
            // nothing changes.
            this.recyclerView.post(new Runnable() {
                @Override // java.lang.Runnable
                public final void run() {
                    SearchMovieAdapter.this.focusedHolder = (SearchViewHolder) SearchMovieAdapter.this.recyclerView.findViewHolderForAdapterPosition(position);
                    if (SearchMovieAdapter.this.focusedHolder != null) {
                        SearchMovieAdapter.this.focusPosition = position;
                        ViewUtils.setFocus(SearchMovieAdapter.this.focusedHolder.itemView, true, true);
                        SearchMovieAdapter.this.focusedHolder.setTitleSelected(true);
                    }
                }
            });
            return;
        }
        this.focusPosition = position;
        ViewUtils.setFocus(this.focusedHolder.itemView, true, true);
        this.focusedHolder.setTitleSelected(true);
    }

    /**
     * Only writes a debug log line; no view or field changes.
     */
    public final void setFocusBorderVisible(boolean visibility) {
        MLog.d("s", "setFocusBorderVisibility " + visibility);
    }

    public final int getFocusedPosition() {
        return this.focusPosition;
    }

    // the same as focusItem()
    public final void setFocusPosition(int position) {
        focusItem(position);
    }

    /**
     * Behaves the same as focusItem, including its range check and its off-screen retry.
     */
    public final void restoreFocus(int position) {
        focusItem(position);
    }
}
