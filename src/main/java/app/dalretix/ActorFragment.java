/*
 * Shows the movies of one actor on a remote-driven screen with four panels: a left kind list, a
 * right category list, a six-span movie grid and a row of search and favourites buttons.
 * onCreateView builds the views and adapters once, keeps them when the view is recreated, and
 * submits the actor query to the shared VodLoader, whose results come back as messages to
 * MessageHandler. Each panel root's descendant focusability marks the active panel: moving between
 * panels blocks the old root with FOCUS_BLOCK_DESCENDANTS, and onResume looks for the root still
 * at FOCUS_AFTER_DESCENDANTS to put focus back. The nested listeners hold a back-reference to the
 * fragment, and execExDestroy cancels loads and clears several of these references so that late
 * callbacks return early.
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

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.BaseActivity;
import com.vallarex.ActorBean;
import com.vallarex.KindBean;
import com.vallarex.MovieBean;
import com.dreamvod.cr.peach.R;
import com.rendara.utils.MLog;
import com.rendara.utils.Utils;
import com.zalvetor.DetailActivity;
import app.adapter.CategoryAdapter;
import app.adapter.MainKindAdapter;
import app.adapter.MovieAdapter2;
import app.base.BaseFragment;
import tasks.DelayedAction;
import app.dialog.ActorPopup;
import listener.ItemEventListener;
import app.util.FragmentStack;
import utils.GestureListenerBase;
import utils.ViewUtils;
import app.vod.VodLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Future;

public final class ActorFragment extends BaseFragment {

    /**
     * Inflated once and then reused, so a repeated onCreateView returns the same view tree with
     * its adapters and listeners still attached.
     */
    public View rootView;

    /** 家长主题分类列表 */
    public RecyclerView kindLeftList;
    /**
     * Right-hand category list, filled through kindRightAdapter.
     */
    public RecyclerView kindRightList;
    /**
     * Movie grid; it also carries the FlingListener for flings and long presses.
     */
    public RecyclerView contentList;

    /** 视频分类焦点监听 */
    public ParentKindItemListener parentKindListener;
    /**
     * Created in onCreate, before onCreateView registers them with the adapters it builds.
     */
    public KindItemListener kindListener;
    public ContentItemListener contentListener;


    /** 主题分类 */
    public RelativeLayout kindLeftRoot;
    public FrameLayout kindRightRoot;
    public RelativeLayout contentRoot;
    /**
     * Holds the search and favourites buttons; like the other panel roots, its descendant
     * focusability tells onResume whether it was the active panel.
     */
    public LinearLayout opRoot;

    /** 分类 */
    public TextView kindText;
    /** 页码信息 */
    public TextView pageText;

    /** 当前时间 */
    public TextView timeText;

    public Button searchButton;
    public Button favButton;
    /**
     * Last button clicked; onResume refocuses it when opRoot is the active panel, falls back to
     * searchButton when it is null, and pressing Down on a button clears it.
     */
    public Button focusedButton;

    /** 视频数据适配器 */
    public MovieAdapter2 contentAdapter;
    /** 右侧分类适配器 */
    public CategoryAdapter kindRightAdapter;
    /** 左侧分类适配器(母主题) */
    public MainKindAdapter kindLeftAdapter;

    /**
     * One instance of each serves both buttons; execExDestroy clears their fragment field so later
     * events do nothing.
     */
    public ClickListener clickListener;
    public KeyListener keyListener;

    /** 数据加载管理类 */
    public VodLoader dataManager;

    /** 当前选中的分类 */
    public KindBean currentKind;

    /**
     * Actor whose movies are listed; its name forms the title and it is the argument of the query
     * task submitted in onCreateView.
     */
    public ActorBean actor;
    public TextView opTitleText;

    /**
     * The actor must be non-null, because onCreateView reads its name without a check.
     */
    public ActorFragment(ActorBean actor) {
        this.actor = actor;
    }

    /** 消息处理 */
    public MessageHandler handler;
    /**
     * Also used as the log tag by the nested listener classes.
     */
    public static final String TAG = ActorFragment.class.getSimpleName();
    /**
     * Built lazily by updateTime and dropped in execExDestroy.
     */
    public SimpleDateFormat timeFormat;
    /** 手势事件监听 */
    public FlingListener touchListener;
    /**
     * Created on the first long press on the grid and reused after that; execExDestroy dismisses
     * it.
     */
    public ActorPopup popup;

    /**
     * Writes the current time as 24-hour hours and minutes, for example 09:05, and builds the
     * formatter on the first call. It needs timeText, which onCreateView sets, so it runs from
     * onResume.
     */
    @Override
    public void updateTime() {
        if(timeFormat == null)
            timeFormat = new SimpleDateFormat("HH:mm");
        timeText.setText(timeFormat.format(new Date()));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MLog.d(TAG, "onCreate");

        // The handler and item listeners are made here, once per fragment instance, so every
        // onCreateView hands the same objects to its adapters and the loader.
        handler = new MessageHandler(this);
        parentKindListener = new ParentKindItemListener(this);
        contentListener = new ContentItemListener(this);
        kindListener = new KindItemListener(this);

        // Kept so that execExDestroy can cancel the loader's kind-movie and server-scan jobs.
        dataManager = VodLoader.getInstance();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MLog.d(TAG, "onActivityCreated");
    }

    /** 在onCreate之后调用 */
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        MLog.d(TAG, "onCreateView");

        // Only a BaseActivity host is asked to hide its bottom UI menu; any other host is left as
        // it is.
        final FragmentActivity activity = getActivity();
        if(activity instanceof BaseActivity)
            ((BaseActivity)activity).hideBottomUIMenu();

        // Every lookup and construction below is guarded by a null check, so on a recreated view
        // the existing views, layout managers and adapters are kept instead of being replaced.
        if(rootView == null)
            rootView = inflater.inflate(R.layout.actor_fragment, container, false);

        /** 主题分类Root */
        if(kindLeftRoot == null)
            kindLeftRoot = ((RelativeLayout)rootView.findViewById(R.id.main_kind_l_root));
        /** 分类Root */
        if(kindRightRoot == null)
            kindRightRoot = ((FrameLayout)rootView.findViewById(R.id.main_kind_r_root));
        /** 内容Root */
        if(contentRoot == null)
            contentRoot = ((RelativeLayout)rootView.findViewById(R.id.main_content_root));

        /** 当前显示内容的分类 */
        if(kindText == null)
            kindText = ((TextView)rootView.findViewById(R.id.main_content_kind_v));
        /** 页码 */
        if(pageText == null)
            pageText = ((TextView)rootView.findViewById(R.id.main_content_page_v));

        if(kindLeftList == null) {
            kindLeftList = (RecyclerView) rootView.findViewById(R.id.main_kind_l_list);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
            kindLeftList.setLayoutManager(linearLayoutManager);
        }

        if(kindRightList == null) {
            kindRightList = (RecyclerView) rootView.findViewById(R.id.main_kind_r_list);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
            kindRightList.setLayoutManager(linearLayoutManager);
        }

        if(contentList == null) {
            contentList = (RecyclerView) rootView.findViewById(R.id.main_content_list);
            // Six spans per row for the movie grid.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 6);
            contentList.setLayoutManager(gridLayoutManager);
        }

        // Each adapter gets its listener only when it is first created, so a recreated view does
        // not register the same listener twice.
        if(kindLeftAdapter == null) {
            /** 视频主题适配器 */
            kindLeftAdapter = new MainKindAdapter(kindLeftList);
            kindLeftList.setAdapter(kindLeftAdapter);
            kindLeftAdapter.addRvItemListener(parentKindListener);
        }


        if(kindRightAdapter == null) {
            /** 视频筛选分类适配器 */
            kindRightAdapter = new CategoryAdapter(getContext(), kindRightList);
            kindRightList.setAdapter(kindRightAdapter);
            kindRightAdapter.addRvItemListener(kindListener);
        }

        if(contentAdapter == null) {
            /** 视频数据适配器 */
            contentAdapter = new MovieAdapter2(contentList);
            contentList.setAdapter(contentAdapter);
            contentAdapter.addRvItemListener(contentListener);
            contentAdapter.setFocusBorderVisibility(true);
        }

        // Fling gestures on the grid cancel loader scans, and a long press opens the actor popup.
        if(touchListener == null) {
            touchListener = new FlingListener(this, contentList);
            contentList.addOnItemTouchListener(touchListener);
        }

        if(searchButton == null)
            searchButton = (Button) rootView.findViewById(R.id.main_search_v);

        if(favButton == null)
            favButton = (Button) rootView.findViewById(R.id.main_fav_history_v);
        if (timeText==null)
            timeText = rootView.findViewById(R.id.main_time_v);
        if (this.opTitleText ==null)
            this.opTitleText = rootView.findViewById(R.id.actor_title_v);
        if(opRoot == null)
            opRoot = (LinearLayout) rootView.findViewById(R.id.mian_op_root_v);

        if(clickListener == null)
            clickListener = new ClickListener(this);
        if(keyListener == null)
            keyListener = new KeyListener(this);

        // setOnClickListener and setOnKeyListener replace rather than add, so repeating them on
        // each onCreateView leaves one listener per button.
        searchButton.setOnClickListener(clickListener);
        favButton.setOnClickListener(clickListener);
        searchButton.setOnKeyListener(keyListener);
        favButton.setOnKeyListener(keyListener);

        // The title is the actor name followed by the film string resource; selecting the TextView
        // lets marquee scrolling run if the layout enables it.
        this.opTitleText.setText(this.actor.getName() + getContext().getString(R.string.film));
        this.opTitleText.setSelected(true);

        if(kindLeftAdapter != null) {
            VodLoader loader = VodLoader.getInstance();
            // 取消上一次的演员影片查询任务
            Future task = loader.actorMoviesFuture;
            if(task != null) {
                task.cancel(true);
                loader.actorMoviesFuture = null;
            }
            loader.actorMoviesFuture = loader.submitTask(new VodLoader.QueryMoviesByActorTask(handler, getContext(), actor));
        }

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        MLog.d(TAG, "onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        MLog.d(TAG, "onResume");

        // Refreshes the clock, then puts focus back in whichever panel root is still at
        // FOCUS_AFTER_DESCENDANTS, checking content, right, left and buttons in that order; the
        // first match wins.
        updateTime();
        if(contentRoot.getDescendantFocusability() == ViewGroup.FOCUS_AFTER_DESCENDANTS) {
            MLog.d(TAG, "onResume 1");
            // Grid focus is restored only when the grid has items, through a runnable posted to
            // run later on the UI thread rather than inside onResume.
            if((contentAdapter == null ? 0: contentAdapter.getItemCount()) > 0) {
                contentList.post(
                        new ActorDelayRunnable(this, 0)
                );
            }
        } else if (kindRightRoot.getDescendantFocusability() == ViewGroup.FOCUS_AFTER_DESCENDANTS) {
            // When the right category panel was active, only a log line is written.
            MLog.d(TAG, "onResume 2");
        } else if(kindLeftRoot.getDescendantFocusability() == ViewGroup.FOCUS_AFTER_DESCENDANTS) {
            MLog.d(TAG, "onResume 3");
            // For the left panel, focus is restored only when the kind list has entries.
            if((kindLeftAdapter != null ? kindLeftAdapter.getItemCount() : 0) > 0) {
                kindRightList.post(
                        new ActorDelayRunnable(this, 2)
                );
            }
        } else if(opRoot.getDescendantFocusability() == ViewGroup.FOCUS_AFTER_DESCENDANTS) {
            MLog.d(TAG, "onResume 4");
            if(focusedButton == null)
                focusedButton = searchButton;
            if(focusedButton != null)
                ViewUtils.setFocus(focusedButton, true, true);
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
        // Teardown order matters: unregister from FragmentStack, cancel the loader's kind-movie
        // and server-scan jobs while dataManager is still set, then detach the touch listener,
        // popup, button listeners, adapters and handler, so that their callbacks see a null
        // fragment.
        FragmentStack.getInstance().unregister(this);

        if(timeFormat != null)
            timeFormat = null;

        dataManager.cancelInitKindMovies();
        dataManager.cancelScanMoviesForServer();
        dataManager = null;

        if(touchListener != null) {
            touchListener.release();
            touchListener = null;
        }
        if(popup != null) {
            popup.dismiss();
            popup = null;
        }
        if(clickListener != null) {
            clickListener.fragment = null;
            clickListener = null;
        }
        if(keyListener != null) {
            keyListener.fragment = null;
            keyListener = null;
        }
        if(kindLeftAdapter != null) {
            kindLeftAdapter.recyclerView = null;
            kindLeftAdapter.listeners = null;
            kindLeftAdapter.clearListeners();
            // NOTE 判断为空后如果不置空，在执行后续操作也会进入该分支
            kindLeftAdapter = null;
        }
        if(kindRightAdapter != null) {
            kindRightAdapter.recyclerView = null;
            kindRightAdapter.listeners = null;
            kindRightAdapter.clearReferences();
            kindRightAdapter = null;
        }
        // removeCallbacksAndMessages(null) drops every pending message, including delayed
        // message-5 reloads, before the back-reference is cleared; a message sent after that
        // returns at the null check in handleMessage.
        if(handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler.fragment = null;
            handler = null;
        }
    }

    /**
     * Created in onCreate, so its no-argument Handler constructor binds it to the main thread's
     * Looper and loader results are handled there. The explicit fragment field, not an inner-class
     * reference, lets execExDestroy cut the link.
     */
    public static final class MessageHandler extends Handler {

        public ActorFragment fragment;

        public MessageHandler(ActorFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void handleMessage(Message msg) {
            if(fragment == null)
                return;

            Bundle bundle;
            String string;
            // msg.what selects the step: 1 and 2 deliver kind lists, 3 a movie list, 5 asks for
            // the movies of currentKind, and 6 shows a toast. The lists arrive in the Bundle under
            // the load_datas string key.
            switch(msg.what) {
                //主页分类初始化
                case 1:
                    // Kind list: it fills the left adapter with index 0 selected, makes the first
                    // kind current and requests that kind's movies directly. A missing or empty
                    // list changes nothing.
                    bundle = msg.getData();
                    List<KindBean> dotKindList = bundle.getParcelableArrayList(fragment.getString(R.string.load_datas));
                    if(dotKindList != null && dotKindList.size() > 0) {
                        fragment.kindLeftAdapter.setKinds(dotKindList, 0);
                        fragment.currentKind = fragment.kindLeftAdapter.getKindAt(0);
                        //初始化主页影片内容
                        VodLoader.getInstance().loadMoviesByKind(fragment.getContext(), fragment.handler, dotKindList.get(0));
                    }
                    break;
                //初始化分类数据
                case 2:
                    // Works like case 1, but the movie load goes through message 5, which reads
                    // currentKind at the time it is handled.
                    bundle = msg.getData();
                    if(bundle != null) {
                        List<KindBean> dotDataList = bundle.getParcelableArrayList(fragment.getString(R.string.load_datas));
                        if(fragment.kindLeftAdapter != null)
                            fragment.kindLeftAdapter.setKinds(dotDataList, 0);
                        if(fragment.kindLeftAdapter.getItemCount() > 0) {
                            fragment.currentKind = fragment.kindLeftAdapter.getKindAt(0);
                            Utils.sendMsg(fragment.handler, 5);
                        }
                    }
                    break;
                case 3:
                    // The movie list replaces the grid contents. If the list is empty while the
                    // grid is the active panel, focus is moved out: the border is hidden, the grid
                    // root is blocked and the left kind list is focused, since an empty grid has
                    // no item to hold focus.
                    bundle = msg.getData();
                    if(bundle != null) {
                        ArrayList<MovieBean> dataList = bundle.getParcelableArrayList(fragment.getString(R.string.load_datas));
                        if (fragment.contentAdapter != null) {
                            fragment.contentAdapter.setMovies(dataList, 0);
                            if(fragment.contentAdapter.getItemCount() <= 0 &&
                                    fragment.contentRoot.getDescendantFocusability() == ViewGroup.FOCUS_AFTER_DESCENDANTS) {
                                fragment.contentAdapter.setFocusBorderVisibility(false);
                                fragment.contentAdapter.unfocusCurrent();
                                ViewUtils.setFocus(fragment.contentRoot, false, false);
                                ViewUtils.setFocus(fragment.contentList, false, false);
                                fragment.contentRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                                ViewUtils.setFocus(fragment.kindLeftRoot, true, false);
                                ViewUtils.setFocus(fragment.kindLeftList, true, true);
                                fragment.kindLeftList.post(
                                        new DelayedAction(this, 1)
                                );
                            }
                        }
                    }
                    break;
                case 5: {
                    // Loads movies for currentKind, passing the shared handler so that the loader
                    // can answer here; the kind listeners send this message after they change a
                    // selection.
                    VodLoader.getInstance().loadMoviesByKind(fragment.getContext(), fragment.handler, fragment.currentKind);
                }
                break;

                case 6:
                    bundle = msg.getData();
                    if(bundle != null) {
                        string = bundle.getString(fragment.getString(R.string.info_key));
                        int[] params = bundle.getIntArray(fragment.getString(R.string.toast_params_key));
                        // The toast needs exactly four int parameters, passed in order to
                        // ViewUtils.showToast; a missing array or any other count shows nothing.
                        if((params == null ? 0 : params.length) == 4) {
                            ViewUtils.showToast(fragment.getActivity(), string, params[0], params[1],
                                    params[2], params[3]);
                        }
                    }
                    break;

                case 23:
                    bundle = msg.getData();
                    if(bundle != null) {
                        bundle.getParcelableArrayList(fragment.getString(R.string.load_filter_category_datas));
                        bundle.getParcelableArrayList(fragment.getString(R.string.load_filter_area_datas));
                        bundle.getParcelableArrayList(fragment.getString(R.string.load_filter_language_datas));
                    }
                    break;
            }
        }
    }

    /** 点击处理 */
    public static final class ClickListener implements View.OnClickListener {
        /**
         * Cleared in execExDestroy; a click after that is ignored.
         */
        public ActorFragment fragment;
        public ClickListener(ActorFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            if(fragment == null)
                return;

            // The view is cast to Button, so this listener may be attached only to buttons.
            // Recording the button lets onResume return focus to it when this fragment comes back.
            Button button = (Button) v;
            fragment.focusedButton = button;

            BaseFragment f = null;
            // Both cases assume the host activity is a BaseActivity and pass a new SearchFragment
            // or FavHistoryFragment to its changeFragment.
            switch(v.getId()) {
                case R.id.main_search_v:
                    ((BaseActivity) fragment.getActivity()).changeFragment(new SearchFragment());
                    break;
                case R.id.main_fav_history_v:
                    f = new FavHistoryFragment();
                    ((BaseActivity) fragment.getActivity()).changeFragment(f);
                    break;
            }
        }
    }

    /** 按键处理 */
    public static final class KeyListener implements View.OnKeyListener {
        /**
         * Cleared in execExDestroy, after which every key returns false straight away.
         */
        public ActorFragment fragment;

        public KeyListener(ActorFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if(fragment == null)
                return false;
            // Acts on key-down only; returning false on key-up leaves that event to default
            // handling.
            if(event.getAction() == KeyEvent.ACTION_UP)
                return false;

            switch(keyCode) {
                // Down from the button row blocks opRoot, focuses the left kind root and posts the
                // follow-up action. focusedButton is cleared, so a later return to the buttons
                // starts from searchButton.
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    ViewUtils.setFocus(fragment.opRoot, false, false);
                    fragment.opRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                    ViewUtils.setFocus(fragment.kindLeftRoot, true, false);
                    fragment.kindLeftRoot.post(
                            new DelayedAction(this, 2)
                    );
                    fragment.focusedButton = null;
                    break;
            }
            // Every path returns false, so keys also reach the view's default handling.
            return false;
        }
    }

    /** 内容列表焦点处理 */
    public static final class ContentItemListener implements ItemEventListener {

        /**
         * Cleared only by the null checks below, which make each callback return early.
         */
        public ActorFragment fragment;
        public ContentItemListener(ActorFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemClick(View view, int position) {
            if(fragment == null)
                return;
            MLog.d(TAG, "custom onItemClick " + view);
            MovieBean bean;
            try {
                // A position outside the movie list throws; the exception is caught and the click
                // is ignored.
                bean = fragment.contentAdapter.movies.get(position);
            } catch (Exception e) {
                e.printStackTrace();
                bean = null;
            }
            if(bean != null) {
                Activity activity = fragment.getActivity();
                Intent intent = new Intent(activity, DetailActivity.class);
                // The movie is sent as a Parcelable extra under the key "data".
                intent.putExtra("data", bean);
                activity.startActivity(intent);
            }
        }

        @Override
        public void onItemSelected(View view, int position) {
            if(fragment == null)
                return;
            // The page label is 1-based: selecting position 0 of 18 movies shows (1/18).
            fragment.contentAdapter.setFocusedPosition(position);
            int size = fragment.contentAdapter.getItemCount();
            fragment.pageText.setText(
                    String.format("(%1$d/%2$d)", position+1,  size));
        }

        @Override
        public void onItemKey(int position, int keyCode) {
            if(fragment == null)
                return;
            switch(keyCode) {
                /** 移动到左侧(左侧分类或主题分类) */
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // Leftmost-column test: with getColumn() returning 6, positions 0, 6 and 12
                    // give 0 and leave the grid, while position 13 gives 1 and stays. A current
                    // kind is also required.
                    int index = position % fragment.contentAdapter.getColumn();
                    if(index == 0 && fragment.currentKind != null) {

                        MLog.d(TAG, "onItemKey uiPageIndex = ");

                        // Leaving the grid: hide the border, drop item and root focus, block the
                        // grid root, then focus the left kind list. The posted action finishes the
                        // move later.
                        fragment.contentAdapter.setFocusBorderVisibility(false);
                        fragment.contentAdapter.unfocusCurrent();
                        ViewUtils.setFocus(fragment.contentRoot, false, false);
                        ViewUtils.setFocus(fragment.contentList, false, false);
                        fragment.contentRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

                        ViewUtils.setFocus(fragment.kindLeftRoot, true, false);
                        ViewUtils.setFocus(fragment.kindLeftList, true, true);

                        fragment.kindRightList.post(
                                new DelayedAction(this, 3)
                        );

                    }
                    break;
            }
        }

        public void onItemRemoved(int position) { }

        @Override
        public void onItemLongClick(int position) {
        }
    }

    /** 右侧列表焦点监听 */
    public static final class KindItemListener implements ItemEventListener {

        /**
         * Back-reference checked by each callback; selectKind itself has no check and is only
         * reached after one.
         */
        public ActorFragment fragment;
        public KindItemListener(ActorFragment fragment) {
            this.fragment = fragment;
        }

        /**
         * Acts only when the position differs from the adapter's selected index, so selecting the
         * current category again starts no reload. Pending kind and server scans are cancelled
         * first, then message 5 is sent; that message loads currentKind, which this method leaves
         * unchanged.
         */
        private void selectKind(View view, int position) {
            if(position != fragment.kindRightAdapter.getSelectedIndex()) {
                VodLoader dataManager = VodLoader.getInstance();
                dataManager.cancelScanMoviesForServer();
                dataManager.cancelInitKindMovies();

                fragment.kindRightAdapter.setSelectedIndex(position);
                Utils.sendMsg(fragment.handler, 5, 100L);
            }
        }

        @Override
        public void onItemClick(View view, int position) {
            if(fragment == null)
                return;
            // A blocked right root means the panel is not the active one. The adapter's focus is
            // restored around selectKind and removed again afterwards, so the panel stays as
            // inactive as it was.
            boolean focusedWithOk =
                    (fragment.kindRightRoot.getDescendantFocusability() == ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            if(focusedWithOk)
                fragment.kindRightAdapter.restoreFocus(false);
            selectKind(view, position);
            if(focusedWithOk)
                fragment.kindRightAdapter.unfocusCurrent();
        }

        @Override
        public void onItemSelected(View view, int position) {
            MLog.d(TAG, "CKind onItemSelected " + position);
            if(fragment == null)
                return;
            selectKind(view, position);
        }

        public void onItemRemoved(int position) { }

        @Override
        public void onItemKey(int position, int keyCode) {
            if(fragment == null)
                return;
            switch(keyCode) {
                //移动到右侧面板
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // Right moves into the grid only when it has movies: the right panel is
                    // unfocused and blocked before the grid root takes focus, and the posted
                    // runnable continues from there.
                    if(fragment.contentAdapter.getItemCount() > 0) {
                        fragment.contentAdapter.setFocusBorderVisibility(false);
                        fragment.kindRightAdapter.unfocusCurrent();
                        ViewUtils.setFocus(fragment.kindRightRoot, false, false);
                        ViewUtils.setFocus(fragment.kindRightList, false, false);
                        fragment.kindRightRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                        ViewUtils.setFocus(fragment.contentRoot, true, false);
                        fragment.contentList.post(
                                new KindDelayRunnable(this, 0)
                        );
                    }
                    break;
                //到顶移动到左侧主题列表
                case KeyEvent.KEYCODE_DPAD_UP:
                    // Up from the first category jumps to the left kind list; at any other
                    // position this listener does nothing.
                    if(position == 0) {
                        MLog.d(TAG, String.format("onItemKey position=%d KEYCODE_DPAD_UP", position));
                        fragment.kindRightAdapter.unfocusCurrent();
                        ViewUtils.setFocus(fragment.kindRightRoot, false, false);
                        ViewUtils.setFocus(fragment.kindRightList, false, false);
                        fragment.kindRightRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                        ViewUtils.setFocus(fragment.kindLeftRoot, true, false);
                        fragment.kindLeftList.post(
                                new KindDelayRunnable(this, 1)
                        );
                    }
                    break;
            }
        }

        @Override
        public void onItemLongClick(int position) {
        }
    }

    /** 左侧列表焦点监听类 */
    public static final class ParentKindItemListener implements ItemEventListener {

        public ActorFragment fragment;
        public ParentKindItemListener(ActorFragment fragment) {
            this.fragment = fragment;
        }

        /**
         * Acts when the position differs from the adapter's focus position: it cancels pending
         * scans, moves the focus position, makes the kind there current and sends message 5 to
         * load that kind's movies. For example, moving from row 0 to row 2 sets currentKind to
         * getKindAt(2).
         */
        private void selectParentKind(View view, int position) {
            if(position != fragment.kindLeftAdapter.getFocusPosition()) {
                VodLoader dataManager = VodLoader.getInstance();
                dataManager.cancelScanMoviesForServer();
                dataManager.cancelInitKindMovies();
                fragment.kindLeftAdapter.setFocusPosition(position);
                fragment.currentKind = fragment.kindLeftAdapter.getKindAt(fragment.kindLeftAdapter.getFocusPosition());
                Utils.sendMsg(fragment.handler, 5, 100L);
            }
        }

        @Override
        public void onItemClick(View view, int position) {
            if(fragment == null)
                return;

            // The adapter's focus state is restored before the selection, and the focused row is
            // marked as the selected one afterwards, so one click both switches the kind and fixes
            // the selection.
            fragment.kindLeftAdapter.resumeFocus(false);
            selectParentKind(view, position);
            fragment.kindLeftAdapter.selectFocusedItem();
        }

        @Override
        public void onItemSelected(View view, int position) {
            MLog.d(TAG, String.format("PKind onItemSelected %d", position));
            if(fragment == null)
                return;
            selectParentKind(view, position);
        }

        public void onItemRemoved(int position) { }

        @Override
        public void onItemKey(int position, int keyCode) {
            if(fragment == null)
                return;
            switch(keyCode) {
                case KeyEvent.KEYCODE_DPAD_RIGHT: {
                    // Right from the kind list only when the grid has movies: the focused kind is
                    // marked selected, the left root is blocked and the grid root is focused, with
                    // the posted action completing the move.
                    if(fragment.contentAdapter.getItemCount() > 0) {
                        fragment.kindLeftAdapter.selectFocusedItem();
                        ViewUtils.setFocus(fragment.kindLeftRoot, false, false);
                        ViewUtils.setFocus(fragment.kindLeftList, false, false);
                        fragment.kindLeftRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                        ViewUtils.setFocus(fragment.contentRoot, true, false);
                        fragment.contentList.post(
                                new DelayedAction(this, 4)
                        );
                    }
                }
                break;
            }
        }

        @Override
        public void onItemLongClick(int position) {
        }
    }

    /** 手势事件监听类 */
    public static final class FlingListener extends GestureListenerBase {
        /**
         * Cleared by release; onFlingUp and onFlingDown do not use it.
         */
        public ActorFragment fragment;
        public FlingListener(ActorFragment fragment, RecyclerView recyclerView) {
            super(recyclerView);
            this.fragment = fragment;
        }

        @Override
        public void release() {
            // The base class releases its own state first, then the back-reference is dropped;
            // execExDestroy calls this.
            super.release();
            fragment = null;
        }

        @Override
        public void onFlingUp() {

            // A vertical fling in either direction cancels the loader's movie scan and its server
            // scan.
            MLog.d(TAG, "onFlingUp");
            VodLoader dataManager = VodLoader.getInstance();
            dataManager.cancelScanMoviesForServer();
            dataManager.cancelScanMovies();
        }

        @Override
        public void onFlingDown() {
            VodLoader dataManager = VodLoader.getInstance();
            dataManager.cancelScanMoviesForServer();
            dataManager.cancelScanMovies();
        }

        @Override
        public void onFlingLeft() { }

        @Override
        public void onLongPress(View childView) {
            // The popup is built on the first long press, then reused and shown centred over
            // rootView.
            if(fragment.popup == null)
                fragment.popup = new ActorPopup(fragment);
            fragment.popup.getPopupWindow().showAtLocation(fragment.rootView, Gravity.CENTER, 0, 0);
        }
    }
}
