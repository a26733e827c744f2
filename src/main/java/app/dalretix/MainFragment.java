/*
 * Builds a TV-style video browsing screen with four focus regions: a button bar, a left kind list,
 * a right sub-kind list and a five-column movie grid. Loading goes through VodLoader, and results
 * come back as numbered messages on MessageHandler. The handler fills the adapters and can chain
 * further loads, such as kinds followed by the first kind's movies. The nested listeners move
 * focus between regions with the D-pad. The region whose root has FOCUS_AFTER_DESCENDANTS counts
 * as the active one, and the others are set to FOCUS_BLOCK_DESCENDANTS. Every nested class holds a
 * public back-reference to the fragment, and execExDestroy clears it, so late callbacks return
 * early.
 */
package app.dalretix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.CategoryAdapter;
import app.adapter.MainKindAdapter;
import app.adapter.MovieAdapter2;
import app.base.BaseFragment;
import com.base.BaseActivity;
import com.vallarex.KindBean;
import com.vallarex.MovieBean;
import com.vallarex.VODKind;
import com.vallarex.VODMovie;
import com.data.db.cls.DBMgr;
import com.dreamvod.cr.peach.R;
import com.rendara.utils.MLog;
import com.rendara.utils.Utils;
import com.zalvetor.DetailActivity;
import dialog.FilterPopupWindow;
import app.dialog.VodFilterPopup;
import listener.ItemEventListener;
import app.util.FragmentStack;
import utils.GestureListenerBase;
import utils.ViewUtils;
import app.vod.VodLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Fragment whose views, adapters and listeners live in fields and survive view recreation;
 * onCreate must run before onCreateView so the listener fields are non-null when the adapters
 * register them.
 */
public class MainFragment extends BaseFragment {

    public final static String TAG = MainFragment.class.getSimpleName();

    public RecyclerView kindLeftList;
    public RecyclerView kindRightList;
    public RecyclerView contentList;
    public MainKindAdapter kindLeftAdapter;
    public CategoryAdapter kindRightAdapter;
    public MovieAdapter2 contentAdapter;
    public SimpleDateFormat timeFormat;
    public TextView timeView;
    public View rootView;
    public LinearLayout opRoot;
    public RelativeLayout kindLeftRoot;
    public FrameLayout kindRightRoot;
    public RelativeLayout contentRoot;
    public ParentKindListener parentKindListener;
    public ContentItemListener contentListener;
    public KindItemListener kindListener;
    public MessageHandler handler;
    public ContentScrollListener scrollListener;
    public FilterPopupWindow filterPopup;
    public ButtonClickListener clickListener;
    public ButtonKeyListener keyListener;
    public Button searchButton, favHistoryButton;
    /**
     * Kind chosen in the left list; message 5 reloads it when no filter helper exists, and the
     * content-left handler requires it to be non-null.
     */
    public KindBean currentKind;
    /**
     * While non-null, message 5 loads through this helper's filterKind and selectedKindId instead
     * of currentKind; each kind change dismisses, releases and clears it.
     */
    public VodFilterPopup filterPopupHelper;
    public VodLoader dataManager;
    public TextView contentKindView, contentPageView;

    /**
     * Button to refocus when the button bar regains focus in onResume; set on click, cleared when
     * D-pad down leaves the bar.
     */
    public Button lastClickedButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each lookup and setup below is guarded by a null check, so a second call after the view
        // is destroyed reuses the same views, adapters and listeners instead of creating new ones.
        MLog.d(TAG, "onCreateView");
        final FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).hideBottomUIMenu();
        }
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.main_fragment, container, false);
        }

        if (kindLeftRoot == null) {
            kindLeftRoot = (RelativeLayout) rootView.findViewById(R.id.main_kind_l_root);
        }
        if (kindRightRoot == null) {
            kindRightRoot = (FrameLayout) rootView.findViewById(R.id.main_kind_r_root);
        }
        if (contentRoot == null) {
            contentRoot = (RelativeLayout) rootView.findViewById(R.id.main_content_root);
        }
        if (contentKindView == null) {
            contentKindView = rootView.findViewById(R.id.main_content_kind_v);
        }
        if (contentPageView == null) {
            contentPageView = rootView.findViewById(R.id.main_content_page_v);
        }
        if (kindLeftList == null) {
            kindLeftList = (RecyclerView) rootView.findViewById(R.id.main_kind_l_list);
            kindLeftList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        }
        if (kindRightList == null) {
            kindRightList = (RecyclerView) rootView.findViewById(R.id.main_kind_r_list);
            kindRightList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        }
        if (contentList == null) {
            contentList = (RecyclerView) rootView.findViewById(R.id.main_content_list);
            // Grid of five columns; ContentItemListener finds the left edge with the adapter's
            // span count, not with this number.
            contentList.setLayoutManager(new GridLayoutManager(activity, 5));
        }
        if (kindLeftAdapter == null) {
            kindLeftAdapter = new MainKindAdapter(kindLeftList);
            kindLeftList.setAdapter(kindLeftAdapter);
            // parentKindListener, kindListener and contentListener were created in onCreate, which
            // runs earlier in the fragment lifecycle.
            kindLeftAdapter.addRvItemListener(parentKindListener);
        }
        if (kindRightAdapter == null) {
            kindRightAdapter = new CategoryAdapter(getContext(), kindRightList);
            kindRightList.setAdapter(kindRightAdapter);
            kindRightAdapter.addRvItemListener(kindListener);
        }
        if (contentAdapter == null) {
            contentAdapter = new MovieAdapter2(contentList);
            contentList.setAdapter(contentAdapter);
            contentAdapter.addRvItemListener(contentListener);
            contentAdapter.setFocusBorderVisibility(true);
        }
        if (scrollListener == null) {
            scrollListener = new ContentScrollListener(this, contentList);
        }
        // Outside the null guard, so this runs on every onCreateView call.
        contentList.addOnItemTouchListener(scrollListener);

        if (searchButton == null) {
            searchButton = (Button) rootView.findViewById(R.id.main_search_v);
        }
        if (favHistoryButton == null) {
            favHistoryButton = (Button) rootView.findViewById(R.id.main_fav_history_v);
        }
        if (timeView == null) {
            timeView = (TextView) rootView.findViewById(R.id.main_time_v);
        }
        if (opRoot == null) {
            opRoot = rootView.findViewById(R.id.mian_op_root_v);
        }
        if (clickListener == null) {
            clickListener = new ButtonClickListener(this);
        }
        if (keyListener == null) {
            keyListener = new ButtonKeyListener(this);
        }
        searchButton.setOnClickListener(clickListener);
        favHistoryButton.setOnClickListener(clickListener);
        searchButton.setOnKeyListener(keyListener);
        favHistoryButton.setOnKeyListener(keyListener);

        // kindLeftAdapter has just been assigned above, so the kind query is always submitted; its
        // result is delivered through handler.
        if (kindLeftAdapter != null) {
            VodLoader.getInstance().submitTask(new VodLoader.QueryKindsTask(handler, getContext()));
        }
        return rootView;
    }

    @Override
    public void updateTime() {
        if (timeFormat == null) {
            // 24-hour pattern, so 2:05 pm shows as "14:05"; the formatter is created once and
            // cleared in execExDestroy.
            timeFormat = new SimpleDateFormat("HH:mm");
        }
        timeView.setText(timeFormat.format(new Date()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MLog.d(TAG, "onCreate");
        // Handler's no-argument constructor binds to the calling thread's Looper, here the main
        // thread, so handleMessage can touch views.
        handler = new MessageHandler(this);
        parentKindListener = new ParentKindListener(this);
        contentListener = new ContentItemListener(this);
        kindListener = new KindItemListener(this);

        // Kept so execExDestroy can cancel pending kind and scan loads; the listeners call
        // VodLoader.getInstance() directly instead.
        dataManager = VodLoader.getInstance();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        final String tag = TAG;
        updateTime();
        // Regions are checked in a fixed order (content, right kinds, left kinds, buttons), and
        // only the first one with FOCUS_AFTER_DESCENDANTS gets its focus restored.
        if (contentRoot.getDescendantFocusability() == ViewGroup.FOCUS_AFTER_DESCENDANTS) {
            int beginIndex = 0;
            if (contentAdapter != null) {
                beginIndex = contentAdapter.getItemCount();
            }
            if (beginIndex > 0) {
                // Posted so the restore runs after the grid's pending layout pass; skipped when
                // the grid is empty because there is no item to focus.
                contentList.post(() -> contentAdapter.restoreFocus(true));
            }
        } else if (kindRightRoot.getDescendantFocusability() == ViewGroup.FOCUS_AFTER_DESCENDANTS) {
            MLog.d(tag, "onResume 2");
            if (kindRightAdapter != null) {
                kindRightAdapter.handleReEntry();
            }
        } else if (kindLeftRoot.getDescendantFocusability() == ViewGroup.FOCUS_AFTER_DESCENDANTS) {
            MLog.d(tag, "onResume 3");
            final MainKindAdapter adapter = kindLeftAdapter;
            int beginIndex = 0;
            if (adapter != null) {
                beginIndex = adapter.getItemCount();
            }
            if (beginIndex > 0) {
                // Posted on the right list's queue, but it marks the left adapter's selected item.
                kindRightList.post(() -> kindLeftAdapter.markSelectedText());
            }
        } else if (opRoot.getDescendantFocusability() == ViewGroup.FOCUS_AFTER_DESCENDANTS) {
            MLog.d(tag, "onResume 4");
            if (lastClickedButton == null) {
                // Falls back to the search button when nothing was clicked, or when D-pad down
                // cleared the last button.
                lastClickedButton = searchButton;
            }
            if (lastClickedButton != null) {
                ViewUtils.setFocus(lastClickedButton, true, true);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MLog.d(TAG, "onPause");
    }

    @Override
    public void execExStop() {
        super.execExStop();
        MLog.d(TAG, "execExStop");
    }

    @Override
    public void execExDestroy() {
        super.execExDestroy();
        MLog.d(TAG, "execExDestroy");

        FragmentStack.getInstance().unregister(this);

        this.timeFormat = null;

        // Both cancels go through dataManager, so this must run before the field is nulled on the
        // next lines.
        dataManager.cancelInitKindMovies();
        dataManager.cancelScanMoviesForServer();
        dataManager = null;

        if (this.scrollListener != null) {
            this.scrollListener.release();
            this.scrollListener = null;
        }
        if (filterPopup != null) {
            filterPopup.dismiss();
            filterPopup = null;
        }
        if (clickListener != null) {
            clickListener.fragment = null;
            clickListener = null;
        }
        if (keyListener != null) {
            keyListener.fragment = null;
            keyListener = null;
        }
        if (kindLeftAdapter != null) {
            kindLeftAdapter.recyclerView = null;
            kindLeftAdapter.inflater = null;
            kindLeftAdapter.clearListeners();
            kindLeftAdapter = null;
        }
        if (kindRightAdapter != null) {
            kindRightAdapter.recyclerView = null;
            kindRightAdapter.inflater = null;
            kindRightAdapter.clearReferences();
            kindRightAdapter = null;
        }
        if (handler != null) {
            // A null token removes every pending message and callback, including message 5 reloads
            // queued by the kind listeners; the fragment reference is cleared only after that.
            handler.removeCallbacksAndMessages(null);
            handler.fragment = null;
            handler = null;
        }
    }

    /**
     * Dispatches load results by msg.what, and several cases trigger the next load, for example 1
     * or 2 leading to a movie load, with this handler passed back as the callback.
     */
    public final static class MessageHandler extends Handler {

        public MainFragment fragment;

        public MessageHandler(MainFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void handleMessage(Message msg) {
            // Copied into a local once, so the null check and all uses below see the same
            // reference.
            final MainFragment fragment = this.fragment;
            if (fragment == null) {
                return;
            }
            int msgWhat = msg.what;

            switch (msgWhat) {
                case 1: // kinds loaded, then load the first kind's movies
                    List<KindBean> kindList = msg.getData().getParcelableArrayList(fragment.getString(R.string.load_datas));
                    if (kindList != null && kindList.size() > 0) {
                        // Selects index 0 and makes that kind current before its movies are
                        // requested, so currentKind and the shown list agree.
                        fragment.kindLeftAdapter.setKinds(kindList, 0);
                        fragment.currentKind = fragment.kindLeftAdapter.getKindAt(0);
                        VodLoader.getInstance().loadMoviesByKind(fragment.getContext(), fragment.handler, kindList.get(0));
                    }
                    break;
                case 3: // movies of the current kind loaded
                    Bundle data = msg.getData();
                    if (data != null) {
                        MovieAdapter2 contentAdapter = fragment.contentAdapter;
                        if (contentAdapter != null) {
                            List datas = data.getParcelableArrayList(fragment.getString(R.string.load_datas));
                            // The list is a raw List, so entries may be of mixed types. Each
                            // VODMovie entry is replaced in place by the DBMgr query result for
                            // its mid, and other entries are left as they are.
                            for (int i = 0; i < datas.size(); i++) { // the filter's page (VODMovie): the catalogue's movies of those ids
                                if (datas.get(i) instanceof VODMovie) datas.set(i, DBMgr.Ins().queryMoviesById(((VODMovie) datas.get(i)).getMid()));
                            }
                            contentAdapter.setMovies(datas, 0);
                            // The page label always starts at 1, so 20 movies show "(1/20)" and an
                            // empty result shows "(1/0)".
                            fragment.contentPageView.setText(
                                    String.format("(%1$d/%2$d)",
                                            1,
                                            fragment.contentAdapter.getItemCount()));
                            // When the grid comes back empty while it holds focus, focus moves to
                            // the left kind list, because nothing is left to focus in the grid.
                            if (fragment.contentAdapter.getItemCount() <= 0 &&
                                    fragment.contentRoot.getDescendantFocusability() == ViewGroup.FOCUS_AFTER_DESCENDANTS) {
                                fragment.contentAdapter.setFocusBorderVisibility(false);
                                fragment.contentAdapter.unfocusCurrent();
                                ViewUtils.setFocus(fragment.contentRoot, false, false);
                                ViewUtils.setFocus(fragment.contentList, false, false);
                                fragment.contentRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

                                ViewUtils.setFocus(fragment.kindLeftRoot, true, false);
                                ViewUtils.setFocus(fragment.kindLeftList, true, true);
                                fragment.kindLeftList.post(new FocusRestoreRunnable(fragment.kindListener, 1));
                            }
                        }
                    }
                    break;
                case 23: // filter groups loaded
                    Bundle filterBundle = msg.getData();
                    if (filterBundle != null) {
                        ArrayList<VODKind> firstSectionData = filterBundle.getParcelableArrayList(fragment.getString(R.string.load_filter_category_datas));
                        ArrayList<VODKind> secondSectionData = filterBundle.getParcelableArrayList(fragment.getString(R.string.load_filter_area_datas));
                        ArrayList<VODKind> thirdSectionData = filterBundle.getParcelableArrayList(fragment.getString(R.string.load_filter_language_datas));
                        if (fragment.filterPopupHelper != null) {
                            fragment.filterPopupHelper.updateFilterData(firstSectionData, secondSectionData, thirdSectionData);
                        }
                    }
                    break;
                case 6: // show a toast
                    Bundle dataToast = msg.getData();
                    if (dataToast != null) {
                        String info = dataToast.getString(fragment.getString(R.string.info_key));
                        int[] toastParams = dataToast.getIntArray(fragment.getString(R.string.toast_params_key));
                        int len = toastParams != null ? toastParams.length : 0;
                        // Requires exactly four ints, passed to showToast in order; a missing
                        // array or any other length drops the toast silently.
                        if (len == 4) {
                            ViewUtils.showToast(fragment.getActivity(), info, toastParams[0], toastParams[1], toastParams[2], toastParams[3]);
                        }
                    }
                    break;
                case 2: // kinds refreshed, then reload the first kind's movies
                    Bundle kindData = msg.getData();
                    if (kindData != null) {
                        if (fragment.kindLeftAdapter != null) {
                            fragment.kindLeftAdapter.setKinds(kindData.getParcelableArrayList(fragment.getString(R.string.load_datas)), 0);
                        }
                        // Sends message 5 only when the refreshed list has items; message 5 then
                        // loads movies for the first kind.
                        if (fragment.kindLeftAdapter.getItemCount() > 0) {
                            fragment.currentKind = fragment.kindLeftAdapter.getKindAt(0);
                            Utils.sendMsg(fragment.handler, 5);
                        }
                    }
                    break;
                case 5: // reload the movies of the current kind, or the filter's choice
                    if (fragment.filterPopupHelper != null) {
                        // The break inside the if keeps a filtered load from being followed by the
                        // plain load below.
                        VodLoader.getInstance().loadKindMovies(fragment.filterPopupHelper.filterKind, fragment.getContext(), fragment.handler, 0, fragment.filterPopupHelper.selectedKindId);
                        break;
                    }
                    VodLoader.getInstance().loadMoviesByKind(fragment.getContext(), fragment.handler, fragment.currentKind);
                    break;
            }
        }
    }

    /**
     * Handles key, click and selection events from the left kind list; focus or click changes the
     * current kind and schedules a movie reload.
     */
    public final static class ParentKindListener implements ItemEventListener {

        public MainFragment fragment;

        public ParentKindListener(MainFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemKey(int position, int keyCode) {
            final MainFragment fragment = this.fragment;
            if (fragment == null) {
                return;
            }

            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_RIGHT: {
                    // Leaves the left list only when the grid has movies; with an empty grid the
                    // key changes nothing.
                    if (fragment.contentAdapter.getItemCount() > 0) {
                        fragment.kindLeftAdapter.selectFocusedItem();

                        ViewUtils.setFocus(fragment.kindLeftRoot, false, false);
                        ViewUtils.setFocus(fragment.kindLeftList, false, false);
                        fragment.kindLeftRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                        ViewUtils.setFocus(fragment.contentRoot, true, false);
                        // Passes kindListener, not this listener, to the restore runnable, with
                        // argument 0, and posts it on the grid so it runs after the focus changes
                        // above.
                        fragment.contentList.post(new FocusRestoreRunnable(fragment.kindListener, 0));
                    }
                }
                break;
            }
        }

        public void onPageChanged(int pageIndex) {

        }

        @Override
        public void onItemClick(View itemView, int clickItemPosition) {
            final MainFragment fragment = this.fragment;
            if (fragment == null) {
                return;
            }
            // Resumes focus before selecting, then marks the clicked item as the selected one
            // after the current kind has changed.
            fragment.kindLeftAdapter.resumeFocus(false);
            selectParentKind(itemView, clickItemPosition);
            fragment.kindLeftAdapter.selectFocusedItem();
        }

        @Override
        public void onItemSelected(View itemView, int focusItemPosition) {
            final String tag = MainFragment.TAG;
            MLog.d(tag, String.format("PKind onItemSelected %d", focusItemPosition));
            final MainFragment fragment = this.fragment;
            if (fragment == null) {
                return;
            }
            selectParentKind(itemView, focusItemPosition);
        }

        /**
         * Callers have already checked that fragment is non-null. Choosing the item that already
         * has focus does nothing, so repeated events for one position do not restart the load.
         */
        public void selectParentKind(View itemView, int focusItemPosition) {

            if (focusItemPosition != fragment.kindLeftAdapter.getFocusPosition()) {
                // Cancels running scans and kind loads first, so results for the previous kind
                // cannot arrive after the new request.
                VodLoader.getInstance().cancelScanMoviesForServer();
                VodLoader.getInstance().cancelInitKindMovies();

                fragment.kindLeftAdapter.setFocusPosition(focusItemPosition);
                fragment.currentKind = fragment.kindLeftAdapter.getKindAt(focusItemPosition);
                // Drops the filter helper so the message 5 sent below loads currentKind through
                // loadMoviesByKind rather than the old filter.
                if (fragment.filterPopupHelper != null) {
                    fragment.filterPopupHelper.dismissWindow();
                    fragment.filterPopupHelper.release();
                    fragment.filterPopupHelper = null;
                }
                // Sends message 5 with 100 as the extra argument, instead of loading directly.
                Utils.sendMsg(fragment.handler, 5, 100);
            }
        }

        @Override
        public void onItemLongClick(int position) {
        }
    }

    /**
     * Handles events from the movie grid: left edge navigation, opening a movie, and the position
     * label.
     */
    public final static class ContentItemListener implements ItemEventListener {

        public MainFragment fragment;

        public ContentItemListener(MainFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemKey(int position, int keyCode) {
            final MainFragment fragment = this.fragment;
            if (fragment == null) {
                return;
            }
            int adapterPosition = position;
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // Left moves out of the grid only from the first column. With a span count of
                    // 5, positions 0, 5 and 10 leave, while position 7 stays in the grid.
                    if (adapterPosition % fragment.contentAdapter.getSpanCount() == 0) {
                        //当前uiPageIndex在最左边才能向左移动选中分类
                        if (fragment.currentKind != null) {
                            MLog.d(TAG, "onItemKey uiPageIndex = ");
                            fragment.contentAdapter.setFocusBorderVisibility(false);
                            fragment.contentAdapter.unfocusCurrent();
                            ViewUtils.setFocus(fragment.contentRoot, false, false);
                            ViewUtils.setFocus(fragment.contentList, false, false);
                            fragment.contentRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

                            ViewUtils.setFocus(fragment.kindLeftRoot, true, false);
                            ViewUtils.setFocus(fragment.kindLeftList, true, true);

                            // Posted on the right kind list, with kindListener and argument 1.
                            fragment.kindRightList.post(new FocusRestoreRunnable(fragment.kindListener, 1));
                        }
                    }
                    break;
            }
        }

        public void onPageChanged(int pageIndex) {

        }

        @Override
        public void onItemClick(View itemView, int clickItemPosition) {
            final MainFragment fragment = this.fragment;
            if (fragment == null) {
                return;
            }
            MLog.d(TAG, "custom onItemClick " + itemView);

            MovieBean movieBean = fragment.contentAdapter.getMovieAt(clickItemPosition);
            // A null movie at the clicked position opens nothing.
            if (movieBean == null) {
                return;
            }
            final Activity activity = fragment.getActivity();
            Intent detailIntent = new Intent(activity, DetailActivity.class);

            // The movie travels to DetailActivity as the "data" extra; getActivity() must be
            // non-null here for startActivity.
            detailIntent.putExtra("data", movieBean);
            activity.startActivity(detailIntent);
        }

        @Override
        public void onItemSelected(View itemView, int focusItemPosition) {
            final MainFragment fragment = this.fragment;
            if (fragment == null) {
                return;
            }
            fragment.contentAdapter.setFocusedPosition(focusItemPosition);
            // The label is 1-based: focusing position 4 of 20 shows "(5/20)".
            fragment.contentPageView.setText(
                    String.format("(%1$d/%2$d)",
                            focusItemPosition + 1,
                            fragment.contentAdapter.getItemCount()));
        }

        @Override
        public void onItemLongClick(int position) {
        }
    }

    /**
     * Handles events from the right kind list: D-pad moves to the grid or the left list, and
     * selection schedules a reload.
     */
    public final static class KindItemListener implements ItemEventListener {

        public MainFragment fragment;

        public KindItemListener(MainFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemKey(int position, int keyCode) {
            final MainFragment fragment = this.fragment;
            if (fragment == null) {
                return;
            }
            int adapterPosition = position;
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // move to the movie grid only when it has items
                    if (fragment.contentAdapter.getItemCount() > 0) {
                        // Hides the grid's focus border before moving; the restore runnable posted
                        // below runs after these focus changes.
                        fragment.contentAdapter.setFocusBorderVisibility(false);
                        fragment.kindRightAdapter.markSelectedText();

                        ViewUtils.setFocus(fragment.kindRightRoot, false, false);
                        ViewUtils.setFocus(fragment.kindRightList, false, false);
                        fragment.kindRightRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

                        ViewUtils.setFocus(fragment.contentRoot, true, false);
                        fragment.contentList.post(new FocusRestoreRunnable(this, 0));
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    // Up leaves the list only from its top item, position 0; higher rows move
                    // within the list.
                    if (adapterPosition == 0) {
                        MLog.d(TAG, String.format("onItemKey position=%d KEYCODE_DPAD_UP", position));
                        fragment.kindRightAdapter.markSelectedText();

                        ViewUtils.setFocus(fragment.kindRightRoot, false, false);
                        ViewUtils.setFocus(fragment.kindRightList, false, false);
                        fragment.kindRightRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

                        ViewUtils.setFocus(fragment.kindLeftRoot, true, false);
                        fragment.kindLeftList.post(new FocusRestoreRunnable(this, 1));
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    break;
            }
        }

        public void onPageChanged(int pageIndex) {

        }

        @Override
        public void onItemClick(View itemView, int clickItemPosition) {
            final MainFragment fragment = this.fragment;
            if (fragment == null) {
                return;
            }
            // A click can arrive while the right region is blocked; focus is then restored before
            // selecting, and the selected text is marked again afterwards.
            boolean restoreFocus = fragment.kindRightRoot.getDescendantFocusability() ==
                    ViewGroup.FOCUS_BLOCK_DESCENDANTS;
            if (restoreFocus) {
                fragment.kindRightAdapter.restoreFocus(false);
            }
            selectKind(itemView, clickItemPosition);
            if (restoreFocus) {
                fragment.kindRightAdapter.markSelectedText();
            }
        }

        @Override
        public void onItemSelected(View itemView, int focusItemPosition) {
            final String tag = MainFragment.TAG;
            MLog.d(tag, "CKind onItemSelected " + focusItemPosition);
            final MainFragment fragment = this.fragment;
            if (fragment == null) {
                return;
            }
            selectKind(itemView, focusItemPosition);
        }

        /**
         * Same flow as selectParentKind: it skips the focused position, cancels pending loads,
         * drops the filter helper and sends message 5. It leaves currentKind unchanged.
         */
        public void selectKind(View itemView, int focusItemPosition) {
            if (focusItemPosition != fragment.kindRightAdapter.getFocusedPosition()) {
                VodLoader.getInstance().cancelScanMoviesForServer();
                VodLoader.getInstance().cancelInitKindMovies();

                fragment.kindRightAdapter.setFocusedPosition(focusItemPosition);

                if (fragment.filterPopupHelper != null) {
                    fragment.filterPopupHelper.dismissWindow();
                    fragment.filterPopupHelper.release();
                    fragment.filterPopupHelper = null;
                }
                Utils.sendMsg(fragment.handler, 5, 100);
            }
        }

        @Override
        public void onItemLongClick(int position) {
        }
    }

    /**
     * Turns gestures on the grid into filter actions: flings scroll the filter helper's category
     * column, and a long press opens the filter popup.
     */
    public final static class ContentScrollListener extends GestureListenerBase {

        public MainFragment fragment;

        public ContentScrollListener(MainFragment fragment, RecyclerView contentList) {
            super(contentList);
            this.fragment = fragment;
        }

        public void onScrollIdle() {

        }

        @Override
        public void onFlingUp() {
            final String tag = MainFragment.TAG;
            MLog.d(tag, "onFlingUp");
            // Both flings cancel server and local scans before any scrolling; the scroll runs only
            // when there is a current kind and a filter helper.
            VodLoader.getInstance().cancelScanMoviesForServer();
            VodLoader.getInstance().cancelScanMovies();
            final MainFragment fragment = this.fragment;
            if (fragment.currentKind != null) {
                if (fragment.filterPopupHelper != null) {
                    fragment.filterPopupHelper.scrollUpCategory();
                }
            }
        }

        @Override
        public void onFlingDown() {
            VodLoader.getInstance().cancelScanMoviesForServer();
            VodLoader.getInstance().cancelScanMovies();
            final MainFragment fragment = this.fragment;
            if (fragment.currentKind != null) {
                if (fragment.filterPopupHelper != null) {
                    fragment.filterPopupHelper.scrollDownCategory();
                }
            }
        }

        @Override
        public void onLongPress(View contentRoot) {
            final MainFragment fragment = this.fragment;
            // A new popup window is created when either the window or the helper is missing, and
            // then the window is shown centered over the fragment's root view.
            if (fragment.filterPopup == null || fragment.filterPopupHelper == null) {
                fragment.filterPopup = new FilterPopupWindow(fragment);
            }
            fragment.filterPopup.popupWindow.showAtLocation(fragment.rootView, Gravity.CENTER, 0, 0);
            VodFilterPopup popup = fragment.filterPopupHelper;
            // Puts focus on the helper's category column, the first of its three filter groups.
            popup.updateColumnFocus(null, null, popup.categoryRoot, popup.categoryRv, popup.categoryAdapter, null);
        }

        @Override
        public void release() {
            super.release();
            // Clears the back-reference after the base release, so later gesture callbacks do not
            // reach the fragment.
            this.fragment = null;
        }
    }

    /**
     * Click handler shared by the search and favourites/history buttons.
     */
    public final static class ButtonClickListener implements View.OnClickListener {

        public MainFragment fragment;

        public ButtonClickListener(MainFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            final MainFragment fragment = this.fragment;
            if (fragment == null) {
                return;
            }
            final Button button = (Button) v;
            // Recorded before the switch, so onResume can put focus back on this button when the
            // fragment returns.
            fragment.lastClickedButton = button;
            final int viewId = v.getId();
            switch (viewId) {
                case R.id.main_search_v:
                    ((BaseActivity) fragment.getActivity()).changeFragment(new SearchFragment());
                    break;
                case R.id.main_fav_history_v:
                    ((BaseActivity) fragment.getActivity()).changeFragment(new FavHistoryFragment());
                    break;
            }
        }
    }

    public final static class ButtonKeyListener implements View.OnKeyListener {

        public MainFragment fragment;

        public ButtonKeyListener(MainFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            final MainFragment fragment = this.fragment;
            if (fragment == null) {
                return false;
            }
            // Acts on key-down (any action other than ACTION_UP), so a single press moves focus
            // once, not twice.
            if (event.getAction() != KeyEvent.ACTION_UP) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_DOWN: {
                        ViewUtils.setFocus(fragment.opRoot, false, false);
                        fragment.opRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                        ViewUtils.setFocus(fragment.kindLeftRoot, true, false);
                        fragment.kindLeftRoot.post(new FocusRestoreRunnable(fragment.kindListener, 1));
                        // Cleared so a later onResume falls back to the search button instead of
                        // the one that was last clicked.
                        fragment.lastClickedButton = null;
                    }
                    break;
                }
            }
            // Always returns false, even after moving focus, so the key event still goes on to the
            // view's default handling.
            return false;
        }

    }
}
