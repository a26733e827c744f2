/*
 * Popup with four horizontal filter rows for a movie list: kind, area, language and year. The
 * constructor builds the rows and starts loading their options through VodLoader, and
 * updateFilterData fills them in. Each row has its own listener. D-pad up or down moves focus
 * between neighbouring rows through updateColumnFocus. A click records the chosen label, rebuilds
 * filterKind's name and selectedKindId, sends message 5 to the handler and closes the window.
 * scrollUpCategory and scrollDownCategory then request pages for the current choice.
 */
package app.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.KindFilterAdapter;
import app.adapter.KindFilterAdapter.KindViewHolder;
import app.adapter.YearFilterAdapter;
import app.adapter.YearFilterAdapter.YearViewHolder;
import listener.ItemEventListener;
import utils.ViewUtils;
import app.vod.VodLoader;

import com.vallarex.VODKind;
import com.dreamvod.cr.peach.R;
import com.rendara.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

public final class VodFilterPopup {
    /**
     * Each row is a root layout holding a RecyclerView; updateColumnFocus opens or blocks the root
     * for child focus.
     */
    public LinearLayout categoryRoot, areaRoot, langRoot, yearRoot;
    public RecyclerView categoryRv, areaRv, langRv, yearRv;
    /**
     * The kind, area and language rows share KindFilterAdapter; the year row has its own adapter
     * type.
     */
    public KindFilterAdapter categoryAdapter, areaAdapter, langAdapter;
    public YearFilterAdapter yearAdapter;

    public PopupWindow popupWindow;
    /**
     * One decoration instance is added to all four rows, so they all share the same right gap.
     */
    public FilterCategoryDecoration itemDecoration;
    /**
     * Gets message 5 on every filter change and is passed to VodLoader for loading; release sets
     * it to null.
     */
    public Handler handler;
    /**
     * The kind handed to scanMovies; its name is replaced by the joined filter labels on every
     * change.
     */
    public VODKind filterKind;
    public String allText;
    // 所选过滤项名称
    public String[] selectedLabels;
    // 选择的种类id
    public String selectedKindId;
    /**
     * Taken from the fragment and kept for the page requests; it is null if the fragment was not
     * attached.
     */
    public Context context;

    // 构造函数，初始化弹出窗口
    public VodFilterPopup(@NonNull Fragment fragment, @NonNull Handler handler) {
        allText = fragment.getString(R.string.all);

        // Label slots are 0 kind, 1 area, 2 language and 3 year. All start as the "all" text, so
        // the first joined name repeats it four times.
        selectedLabels = new String[4];
        Arrays.fill(this.selectedLabels, allText);

        this.filterKind = new VODKind();
        this.filterKind.setPid(-4);
        this.filterKind.setKid(-4);
        this.filterKind.setName(fragment.getString(R.string.filter));

        Context context = fragment.getContext();
        this.context = context;
        this.itemDecoration = new FilterCategoryDecoration(context);
        
        this.handler = handler;
        // Inflated without a parent; the PopupWindow built below sets the content's size.
        View contentView = LayoutInflater.from(fragment.getContext()).inflate(R.layout.vod_filter_window, (ViewGroup) null);
        TextView categoryHead = (TextView) contentView.findViewById(R.id.vod_filter_category_head_v);
        TextView areaHead = (TextView) contentView.findViewById(R.id.vod_filter_area_head_v);
        TextView langHead = (TextView) contentView.findViewById(R.id.vod_filter_lang_head_v);
        TextView yearHead = (TextView) contentView.findViewById(R.id.vod_filter_year_head_v);

        categoryHead.setText(fragment.getString(R.string.kind_head));
        areaHead.setText(fragment.getString(R.string.area_head));
        langHead.setText(fragment.getString(R.string.lang_head));
        yearHead.setText(fragment.getString(R.string.year_head));

        // Every item in all four rows gets this width, which is handed to each adapter.
        int itemWidth = (int) fragment.getResources().getDimension(R.dimen.filter_category_item_width);

        this.categoryRoot = (LinearLayout) contentView.findViewById(R.id.vod_filter_category_root_v);
        this.categoryRv = (RecyclerView) contentView.findViewById(R.id.vod_filter_category_rv);
        this.categoryRv.addItemDecoration(this.itemDecoration);
        // Horizontal and not reversed, so items run left to right in each row; the other three
        // rows are set up the same way.
        this.categoryRv.setLayoutManager(new LinearLayoutManager(fragment.getActivity(), LinearLayoutManager.HORIZONTAL, false));
        this.categoryAdapter = new KindFilterAdapter(itemWidth);
        this.categoryRv.setAdapter(this.categoryAdapter);

        this.areaRoot = (LinearLayout) contentView.findViewById(R.id.vod_filter_area_root_v);
        this.areaRv = (RecyclerView) contentView.findViewById(R.id.vod_filter_area_rv);
        this.areaRv.addItemDecoration(this.itemDecoration);
        this.areaRv.setLayoutManager(new LinearLayoutManager(fragment.getActivity(), LinearLayoutManager.HORIZONTAL, false));
        this.areaAdapter = new KindFilterAdapter(itemWidth);
        this.areaRv.setAdapter(this.areaAdapter);

        this.langRoot = (LinearLayout) contentView.findViewById(R.id.vod_filter_lang_root_v);
        this.langRv = (RecyclerView) contentView.findViewById(R.id.vod_filter_lang_rv);
        this.langRv.addItemDecoration(this.itemDecoration);
        this.langRv.setLayoutManager(new LinearLayoutManager(fragment.getActivity(), LinearLayoutManager.HORIZONTAL, false));
        this.langAdapter = new KindFilterAdapter(itemWidth);
        this.langRv.setAdapter(this.langAdapter);

        this.yearRoot = (LinearLayout) contentView.findViewById(R.id.vod_filter_year_root_v);
        this.yearRv = (RecyclerView) contentView.findViewById(R.id.vod_filter_year_rv);
        this.yearRv.addItemDecoration(this.itemDecoration);
        this.yearRv.setLayoutManager(new LinearLayoutManager(fragment.getActivity(), LinearLayoutManager.HORIZONTAL, false));
        this.yearAdapter = new YearFilterAdapter(itemWidth);
        this.yearRv.setAdapter(this.yearAdapter);

        int windowHeight = (int) fragment.getResources().getDimension(R.dimen.filter_category_window_height);
        // Full width, with a fixed height taken from resources.
        this.popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, windowHeight);
        // An empty BitmapDrawable gives the window a non-null background, which older PopupWindow
        // versions need before they dismiss on back or an outside touch. Together with being
        // focusable, this lets the popup receive D-pad keys.
        this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
        this.popupWindow.setFocusable(true);
        this.popupWindow.setTouchable(true);

        // Each listener keeps this popup as its owner; the label slot its clicks write is fixed
        // inside the listener.
        this.categoryAdapter.addRvItemListener(new CategoryFilterListener(this));
        this.areaAdapter.addRvItemListener(new AreaFilterListener(this));
        this.langAdapter.addRvItemListener(new LanguageFilterListener(this));
        this.yearAdapter.addRvItemListener(new YearFilterListener(this));

        VodLoader vodLoader = VodLoader.getInstance();
        // Cancels any filter load still held by VodLoader before the new task and its future
        // replace the stored ones.
        vodLoader.cancelFilter();
        // The task gets the handler, and its future is stored so that cancelFilter in release can
        // stop it later.
        vodLoader.filterTask = new VodLoader.LoadFilterTask(fragment.getContext(), this.handler);
        vodLoader.filterFuture = vodLoader.submitTask(vodLoader.filterTask);
    }

    // 更新过滤数据
    public final void updateFilterData(@NonNull ArrayList<VODKind> categories, @NonNull ArrayList<VODKind> areas, @NonNull ArrayList<VODKind> languages) {
        // Replaces the items of the three kind rows; only the year row's selection is reset here.
        this.categoryAdapter.setData(categories);
        this.areaAdapter.setData(areas);
        this.langAdapter.setData(languages);
        // The year row is not loaded but configured: 41 entries, the current calendar year as
        // startYear and the "all" text, with position 0 selected.
        this.yearAdapter.allText = this.allText;
        this.yearAdapter.startYear = Calendar.getInstance().get(Calendar.YEAR);
        this.yearAdapter.count = 41;
        this.yearAdapter.selectedPosition = 0;
        this.yearAdapter.notifyDataSetChanged();
        // If the window is already on screen, focus goes to the kind row, and there is no old row
        // to unfocus.
        if (this.popupWindow.isShowing()) {
            updateColumnFocus(null, null, this.categoryRoot, this.categoryRv, this.categoryAdapter, null);
        }
    }

    // 关闭弹出窗口
    public final void dismissWindow() {
        this.popupWindow.dismiss();
    }

    // 释放: stop loading the filter rows, let go of the screen's handler
    public final void release() {
        // Stops any filter load still running. Afterwards, notifyFilterChanged and the page
        // requests pass a null handler.
        VodLoader.getInstance().cancelFilter();
        this.handler = null;
    }

    // 翻页: the previous / next page of the filtered movies
    public final void scrollUpCategory() {
        // Sends the current filterKind, whose name holds the joined labels, and selectedKindId,
        // which stays null until a first choice is made.
        VodLoader.getInstance().scanMovies(this.filterKind, this.context, true, false, this.handler, 0, this.selectedKindId);
    }

    public final void scrollDownCategory() {
        VodLoader.getInstance().scanMovies(this.filterKind, this.context, false, false, this.handler, 0, this.selectedKindId);
    }

    // 更新列焦点
    public final void updateColumnFocus(LinearLayout oldRoot, RecyclerView oldRv, LinearLayout newRoot, RecyclerView newRv, KindFilterAdapter kindAdapter, YearFilterAdapter yearAdapter) {
        // Both the old root and the old list have to be non-null for this half to run; callers
        // pass nulls to skip it.
        if (oldRoot != null && oldRv != null) {
            ViewUtils.setFocus(oldRoot, false, false);
            ViewUtils.setFocus(oldRv, false, false);
            // Blocking descendants keeps D-pad focus from landing inside a row that is not active.
            oldRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        }
        if (newRoot != null && newRv != null) {
            // The root takes focus right away. Focusing the selected child is posted, so it runs
            // after the current key event and any pending layout.
            ViewUtils.setFocus(newRoot, true, false);
            // FilterRestoreRunnable reopens the row to child focus and focuses the selected item.
            // Pass the kind adapter for the kind, area and language rows, and only the year
            // adapter for the year row.
            newRoot.post(new FilterRestoreRunnable(newRoot, kindAdapter, yearAdapter));
        }
    }

    // 选择种类
    public static void selectKind(VodFilterPopup owner, KindFilterAdapter adapter, int index, int position) {
        // Clears the selected mark on the holder previously cached as selected, if there is one.
        KindViewHolder tempHolder = adapter.selectedHolder;
        if (tempHolder != null) {
            tempHolder.markSelected(adapter, false);
        }

        // The position is stored even when the item is off screen; in that case the lookup returns
        // null and no holder is marked until the item is bound.
        adapter.selectedPosition = position;
        if (position >= 0) {
            adapter.selectedHolder = (KindViewHolder) adapter.recyclerView.findViewHolderForAdapterPosition(position);
        }

        tempHolder = adapter.selectedHolder;
        if (tempHolder != null) {
            tempHolder.markSelected(adapter, true);
        }

        // position has to address a loaded item, because the item's name is read without a check.
        VODKind selectedKind = adapter.getItem(position);
        // index selects the label slot: 0 for kind, 1 for area, 2 for language.
        owner.selectedLabels[index] = selectedKind.getName();

        // The kind id always comes from the kind row, whichever row was clicked. For example, if
        // the kind row's position is 3 and that item's kid is 12, the id is "12"; if the kind
        // row's position is 0, the id is "-5".
        selectedKind = owner.categoryAdapter.getItem(owner.categoryAdapter.selectedPosition);
        owner.selectedKindId = String.valueOf(selectedKind != null && owner.categoryAdapter.selectedPosition != 0 ? selectedKind.getKid() : -5); // -5: all categories (InitKindMoviesTask)

        // The label and id are updated before the message goes out, so the handler sees the new
        // filterKind name; the window closes after that.
        owner.notifyFilterChanged();
        owner.dismissWindow();
    }

    // 通知过滤条件改变
    public final void notifyFilterChanged() {
        // 过滤条件(种类|地区|语言|年份)
        String name = String.format("%s|%s|%s|%s", this.selectedLabels[0], this.selectedLabels[1], this.selectedLabels[2], this.selectedLabels[3]);
        // For example, labels Drama, all, all and all give "Drama|all|all|all", and this whole
        // string becomes filterKind's name.
        this.filterKind.setName(name);
        // Message 5 signals that filterKind changed; after release, the handler passed here is
        // null.
        Utils.sendMsg(this.handler, 5);
    }

    // 年份过滤器监听器
    public static final class YearFilterListener implements ItemEventListener {
        /**
         * Checked for null in every callback, so setting it to null turns this listener off.
         */
        @Nullable
        public VodFilterPopup owner;

        public YearFilterListener(@NonNull VodFilterPopup owner) {
            this.owner = owner;
        }

        /**
         * Year is the bottom row: only D-pad up leaves it, moving to the language row, and down
         * does nothing here.
         */
        public void onItemKey(int holderPosition, int key) {
            VodFilterPopup owner = this.owner;
            if (owner != null) {
                if (key == KeyEvent.KEYCODE_DPAD_UP) {
                    owner.updateColumnFocus(owner.yearRoot, owner.yearRv, owner.langRoot, owner.langRv, owner.langAdapter, null);
                }
            }
        }

        /**
         * Long presses and item selection are ignored in this row.
         */
        public void onItemLongClick(int position) {
        }

        public void onItemClick(View holderItemView, int holderPosition) {
            VodFilterPopup owner = this.owner;
            if (owner != null) {
                // Mirrors selectKind for the year adapter: it unmarks the old holder, stores the
                // position, looks up and marks the new holder.
                YearViewHolder oldHolder = owner.yearAdapter.selectedHolder;
                if (oldHolder != null) {
                    oldHolder.markSelected(owner.yearAdapter, false);
                }
                
                owner.yearAdapter.selectedPosition = holderPosition;
                if (holderPosition >= 0) {
                    owner.yearAdapter.selectedHolder = (YearViewHolder) owner.yearAdapter.recyclerView.findViewHolderForAdapterPosition(holderPosition);
                }

                oldHolder = owner.yearAdapter.selectedHolder;
                if (oldHolder != null) {
                    oldHolder.markSelected(owner.yearAdapter, true);
                }

                // The label comes from the bound holder's text. If the clicked item's holder is
                // not bound, no label, id or message changes, and the window only closes.
                oldHolder = owner.yearAdapter.selectedHolder;
                if (oldHolder != null) {
                    owner.selectedLabels[3] = oldHolder.textView.getText().toString();
                    VODKind selectedKind = owner.categoryAdapter.getItem(owner.categoryAdapter.selectedPosition);
                    // The kind id again comes from the kind row: its position 0 gives "-5", and
                    // any other position gives that item's kid.
                    owner.selectedKindId = String.valueOf(selectedKind != null && owner.categoryAdapter.selectedPosition != 0 ? selectedKind.getKid() : -5); // -5: all categories (InitKindMoviesTask)
                    owner.notifyFilterChanged();
                }
                // Closes the window whether or not a year was recorded.
                owner.dismissWindow();
                // Only the "old" half runs: the year row is blocked from focus, and no new row is
                // given focus.
                owner.updateColumnFocus(owner.yearRoot, owner.yearRv, null, null, null, null);
            }
        }

        public void onItemSelected(View view, int position) {
        }
    }

    // 语言过滤器监听器
    public static final class LanguageFilterListener implements ItemEventListener {
        @Nullable
        public VodFilterPopup owner;

        public LanguageFilterListener(@NonNull VodFilterPopup owner) {
            this.owner = owner;
        }

        /**
         * Middle row: up moves to the area row, down moves to the year row, and the year row takes
         * the year adapter.
         */
        public void onItemKey(int holderPosition, int key) {
            VodFilterPopup owner = this.owner;
            if (owner != null) {
                if (key == KeyEvent.KEYCODE_DPAD_UP) {
                    owner.updateColumnFocus(owner.langRoot, owner.langRv, owner.areaRoot, owner.areaRv, owner.areaAdapter, null);
                } else if (key == KeyEvent.KEYCODE_DPAD_DOWN) {
                    owner.updateColumnFocus(owner.langRoot, owner.langRv, owner.yearRoot, owner.yearRv, null, owner.yearAdapter);
                }
            }
        }

        public void onItemLongClick(int position) {
        }

        public void onItemClick(View view, int holderPosition) {
            VodFilterPopup owner = this.owner;
            if (owner != null) {
                // Writes label slot 2. selectKind has already closed the window, so this only
                // blocks the clicked row from focus.
                selectKind(owner, owner.langAdapter, 2, holderPosition);
                owner.updateColumnFocus(owner.langRoot, owner.langRv, null, null, null, null);
            }
        }

        public void onItemSelected(View view, int position) {
        }
    }

    // 地区过滤器监听器
    public static final class AreaFilterListener implements ItemEventListener {
        @Nullable
        public VodFilterPopup owner;

        public AreaFilterListener(@NonNull VodFilterPopup owner) {
            this.owner = owner;
        }

        /**
         * Up moves to the kind row, down moves to the language row.
         */
        public void onItemKey(int holderPosition, int key) {
            VodFilterPopup owner = this.owner;
            if (owner != null) {
                if (key == KeyEvent.KEYCODE_DPAD_UP) {
                    owner.updateColumnFocus(owner.areaRoot, owner.areaRv, owner.categoryRoot, owner.categoryRv, owner.categoryAdapter, null);
                } else if (key == KeyEvent.KEYCODE_DPAD_DOWN) {
                    owner.updateColumnFocus(owner.areaRoot, owner.areaRv, owner.langRoot, owner.langRv, owner.langAdapter, null);
                }
            }
        }

        public void onItemLongClick(int position) {
        }

        public void onItemClick(View view, int holderPosition) {
            VodFilterPopup owner = this.owner;
            if (owner != null) {
                // Writes label slot 1, then blocks the clicked row from focus; the window is
                // already closed by selectKind.
                selectKind(owner, owner.areaAdapter, 1, holderPosition);
                owner.updateColumnFocus(owner.areaRoot, owner.areaRv, null, null, null, null);
            }
        }

        public void onItemSelected(View view, int position) {
        }
    }

    // 种类过滤器监听器
    public static final class CategoryFilterListener implements ItemEventListener {
        @Nullable
        public VodFilterPopup owner;

        public CategoryFilterListener(@NonNull VodFilterPopup owner) {
            this.owner = owner;
        }

        /**
         * Top row: only D-pad down leaves it, moving to the area row.
         */
        public void onItemKey(int holderPosition, int key) {
            VodFilterPopup owner = this.owner;
            if (owner != null) {
                if (key == KeyEvent.KEYCODE_DPAD_DOWN) {
                    owner.updateColumnFocus(owner.categoryRoot, owner.categoryRv, owner.areaRoot, owner.areaRv, owner.areaAdapter, null);
                }
            }
        }

        public void onItemLongClick(int position) {
        }

        public void onItemClick(View view, int holderPosition) {
            VodFilterPopup owner = this.owner;
            if (owner != null) {
                // Writes label slot 0. Here selectedKindId follows this click directly, and
                // position 0 gives "-5".
                selectKind(owner, owner.categoryAdapter, 0, holderPosition);
                owner.updateColumnFocus(owner.categoryRoot, owner.categoryRv, null, null, null, null);
            }
        }

        public void onItemSelected(View view, int position) {
        }
    }
}
