/*
 * Grid adapter for favourite and history records. Each FavHisBean's id is looked up through DBMgr,
 * and the matching MovieBean's poster and title fill a main_movie_item cell; a record with no
 * movie gets an empty cell. setItems swaps the list and refreshes. On a later pass of the message
 * queue it clamps selectedIndex into range and focuses that cell, unless the parent blocks
 * descendant focus. Four shared listener objects pass click, long-click, key and focus events to
 * the registered ItemEventListeners. The focus listener also tracks focusedHolder, toggles the
 * title's selected state and scales the cell.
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

import com.data.db.cls.DBMgr;
import com.vallarex.FavHisBean;
import com.vallarex.MovieBean;
import com.dreamvod.cr.peach.R;
import com.rendara.utils.HostUtil;
import com.rendara.utils.MLog;

import java.util.ArrayList;
import java.util.List;

import listener.ItemEventListener;
import utils.ViewUtils;

public final class MovieAdapter extends RecyclerView.Adapter {
    public static final int DEFAULT_POSITION;
    public int spanCount;
    public List<FavHisBean> items;
    public int selectedIndex;
    /**
     * The holder last found by the focus listener or selectPosition; clearFocusedHolder acts on
     * it, and it can point at a recycled holder once its row scrolls away.
     */
    public MovieViewHolder focusedHolder;
    public ViewGroup parent;
    public int itemCount;
    public RecyclerView recyclerView;
    public LayoutInflater inflater;
    public ItemClickListener clickListener;
    public ItemKeyListener keyListener;
    public ItemFocusListener focusListener;// 焦点事件
    public ItemLongClickListener longClickListener;
    public ArrayList listeners;
    public int listenerCount;

    static {
        DEFAULT_POSITION = 0;
    }

    public MovieAdapter(Context context, RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.parent = (ViewGroup) recyclerView.getParent();
        // The RecyclerView must already have a GridLayoutManager here; any other manager throws
        // ClassCastException, and none throws NullPointerException. The span count is read only
        // once.
        spanCount = ((GridLayoutManager) this.recyclerView.getLayoutManager()).getSpanCount();
        inflater = LayoutInflater.from(context);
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
        if (longClickListener != null) {
            longClickListener.adapter = null;
            longClickListener = null;
        }
        clickListener = new ItemClickListener(this);
        keyListener = new ItemKeyListener(this);
        focusListener = new ItemFocusListener(this);// 焦点事件
        longClickListener = new ItemLongClickListener(this);//长按
        listeners = new ArrayList();

        // -1 means nothing has been chosen yet; the posted step in setItems turns it into 0.
        selectedIndex = -1;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = this.inflater.inflate(R.layout.main_movie_item, parent, false);
        return new MovieViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MovieViewHolder movieVH = (MovieViewHolder) holder;
        FavHisBean recoder = items.get(position);
        // One database lookup per bind; a null result means the record has no stored movie.
        MovieBean bean = DBMgr.Ins().queryMoviesById(recoder.getId());
        if (bean != null) {
            Context context = movieVH.itemView.getContext();
            com.bumptech.glide.Glide.with(context)
                    .load(HostUtil.Ins().getCurVodHost() + bean.getImg()).centerCrop().dontAnimate().into(movieVH.imageView);
            movieVH.titleView.setText(bean.getTitle());
            // Clears any selected title state left on this recycled holder by its earlier row.
            movieVH.setFocused(false);
        } else {
            // Cancelling the Glide request and emptying the title keeps a recycled cell from
            // showing the earlier movie's poster or a late-arriving image.
            com.bumptech.glide.Glide.with(movieVH.itemView.getContext()).clear(movieVH.imageView);
            movieVH.titleView.setText(null);
        }

        View itemView = movieVH.itemView;
        if (itemView != null) {
            // The same listener objects serve every cell; the cell is identified at event time by
            // getChildAdapterPosition.
            movieVH.itemView.setOnClickListener(clickListener);
            movieVH.itemView.setOnFocusChangeListener(focusListener);
            movieVH.itemView.setOnKeyListener(keyListener);
            movieVH.itemView.setOnLongClickListener(longClickListener);

        }
    }

    @Override
    public final int getItemCount() {
        return itemCount;
    }

    public final void addRvItemListener(ItemEventListener listener) {
        // Null and duplicate listeners are ignored, which keeps listenerCount equal to the list
        // size.
        if (listener != null && listeners != null && listeners.indexOf(listener) < 0) {
            listeners.add(listener);
            ++listenerCount;
        }
    }

    public final void delRvItemListener(ItemEventListener listener) {
        if (listener != null && listeners != null && listeners.indexOf(listener) >= 0) {
            listeners.remove(listener);
            --listenerCount;
        }
    }

    public final void setFocusBorderVisible(boolean visible) {
        MLog.d("g", "setFocusBorderVisibility " + visible);
    }

    /**
     * Only unselects the last focused holder's title; it does not move focus or reset
     * focusedHolder.
     */
    public final void clearFocusedHolder() {
        if (this.focusedHolder != null) {
            this.focusedHolder.setFocused(false);
        }
    }

    // the same as clearFocusedHolder()
    public final void hideHighLight() {
        clearFocusedHolder();
    }

    public final void setItems(final List<FavHisBean> favItems) {
        // The old list is emptied only when a different list is passed, and clear() empties it for
        // anyone else holding that reference. Passing the same instance keeps its contents. A null
        // list gives itemCount 0.
        if (this.items != null && this.items != favItems) {
            this.items.clear();
            this.items = null;
        }
        items = favItems;
        itemCount = favItems == null ? 0 : favItems.size();
        notifyDataSetChanged();
        // Clamping runs after the data change has been posted. With selectedIndex 7 and 5 new
        // items it becomes 4, and -1 becomes 0. For an empty list it ends at -1, and nothing is
        // selected because itemCount is 0.
        recyclerView.post(new Runnable() {
            @Override
            public final void run() {
                MLog.d("g", "loadDatas " + selectedIndex);
                if (selectedIndex < 0) {
                    selectedIndex = 0;
                } else if (selectedIndex >= itemCount) {
                    selectedIndex = itemCount - 1;
                }
                // Focus moves only when the parent lets its descendants take focus, so a reload
                // does not pull focus while that container blocks it.
                if (itemCount > 0 && parent.getDescendantFocusability() != ViewGroup.FOCUS_BLOCK_DESCENDANTS) {
                    selectPosition(selectedIndex);
                }
            }
        });
    }

    /**
     * Out-of-range positions are ignored. When the cell is not laid out, the grid scrolls to it,
     * and the runnable looks it up again after layout; selectedIndex changes only once a holder is
     * found.
     */
    public final void selectPosition(final int position) {
        if (position >= 0 && position < itemCount) {
            focusedHolder = (MovieViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
            if (focusedHolder == null) {
                recyclerView.scrollToPosition(position);
                recyclerView.post(new Runnable() {
                    @Override
                    public final void run() {
                        focusedHolder = (MovieViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
                        if (focusedHolder != null) {
                            selectedIndex = position;
                            // The item view receives focus first, then its title is marked
                            // selected, matching what the focus listener does on gain.
                            ViewUtils.setFocus(focusedHolder.itemView, true, true);
                            focusedHolder.setFocused(true);
                        }
                    }
                });
            } else {
                selectedIndex = position;
                ViewUtils.setFocus(focusedHolder.itemView, true, true);
                focusedHolder.setFocused(true);
            }
        }
    }

    public static final class MovieViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView titleView;

        public MovieViewHolder(View view) {
            super(view);
            this.imageView = (ImageView) view.findViewById(R.id.main_movie_img_v);
            this.titleView = (TextView) view.findViewById(R.id.main_movie_text_v);
        }

        public final void setFocused(boolean focused) {
            // Toggles only the title's selected state; the focus listener handles the cell's focus
            // and scaling separately.
            this.titleView.setSelected(focused);
        }
    }

    public static final class ItemLongClickListener implements View.OnLongClickListener {
        public MovieAdapter adapter;

        public ItemLongClickListener(MovieAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public final boolean onLongClick(final View view) {
            if (adapter != null) {
                try {
                    int position = adapter.recyclerView.getChildAdapterPosition(view);
                    for (int index = 0; index < adapter.listenerCount; ++index) {
                        ((ItemEventListener) adapter.listeners.get(index)).onItemLongClick(position);
                    }
                } catch (Exception e) {
                }
            }
            // Returning true consumes the long press, so no ordinary click follows it.
            return true;
        }
    }

    public static final class ItemFocusListener implements View.OnFocusChangeListener {
        public MovieAdapter adapter;

        public ItemFocusListener(MovieAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public final void onFocusChange(final View view, final boolean hasFocus) {
            if (adapter != null) {
                try {
                    int position = adapter.recyclerView.getChildAdapterPosition(view);
                    // focusedHolder is updated on both gain and loss, so after focus leaves the
                    // grid it still names the cell that lost it.
                    adapter.focusedHolder = (MovieViewHolder) adapter.recyclerView.findViewHolderForAdapterPosition(position);
                    if (adapter.focusedHolder != null) {
                        adapter.focusedHolder.setFocused(hasFocus);
                    }
                    // Only gains reach the listeners. The cell grows to 1.08 by 1.13 over 200 ms,
                    // and the loss branch shrinks it from those values back to 1.
                    if (hasFocus) {
                        for (int index = 0; index < adapter.listenerCount; ++index) {
                            ((ItemEventListener) adapter.listeners.get(index)).onItemSelected(view, position);
                        }
                        ObjectAnimator scaleBigOnX = ObjectAnimator.ofFloat(view, "scaleX", 1.0F, 1.08F);
                        ObjectAnimator scaleBigOnY = ObjectAnimator.ofFloat(view, "scaleY", 1.0F, 1.13F);
                        AnimatorSet scaleBig = new AnimatorSet();
                        scaleBig.setDuration(200L);
                        scaleBig.play(scaleBigOnX).with(scaleBigOnY);
                        scaleBig.start();
                    } else {
                        ObjectAnimator scaleSmallOnX = ObjectAnimator.ofFloat(view, "scaleX", 1.08F, 1.0F);
                        ObjectAnimator scaleSmallOnY = ObjectAnimator.ofFloat(view, "scaleY", 1.13F, 1.0F);
                        AnimatorSet scaleSmall = new AnimatorSet();
                        scaleSmall.setDuration(200L);
                        scaleSmall.play(scaleSmallOnX).with(scaleSmallOnY);
                        scaleSmall.start();
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    public static final class ItemKeyListener implements View.OnKeyListener {
        public MovieAdapter adapter;

        public ItemKeyListener(MovieAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public final boolean onKey(final View view, final int keyCode, final KeyEvent event) {
            // Key down and repeat events go to the listeners, key up does not.
            if (event.getAction() != KeyEvent.ACTION_UP) {
                if (adapter != null) {
                    try {
                        int position = adapter.recyclerView.getChildAdapterPosition(view);
                        for (int index = 0; index < adapter.listenerCount; ++index) {
                            ((ItemEventListener) adapter.listeners.get(index)).onItemKey(position, keyCode);
                        }
                    } catch (Exception e) {
                    }
                }
            }
            // The key is never consumed here, so default focus movement across the grid still
            // runs.
            return false;
        }
    }

    public static final class ItemClickListener implements View.OnClickListener {
        public MovieAdapter adapter;

        public ItemClickListener(MovieAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public final void onClick(final View view) {
            if (adapter != null) {
                try {
                    // Any exception, from the lookup or from a listener, is swallowed and skips
                    // the listeners after it.
                    int position = adapter.recyclerView.getChildAdapterPosition(view);
                    for (int index = 0; index < adapter.listenerCount; ++index) {
                        ((ItemEventListener) adapter.listeners.get(index)).onItemClick(view, position);
                    }
                } catch (Exception e) {
                }
            }
        }
    }
}
