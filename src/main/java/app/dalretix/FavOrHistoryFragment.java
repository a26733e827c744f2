/*
 * Shows either the favorites or the watch history list on a remote-driven screen, chosen by
 * comparing mode with two string resources. onCreateView builds a one-entry kind list and a
 * five-column movie grid, and VodLoader.loadFavHis is handed FavHandler, whose message 3 fills the
 * grid and kind header and whose message 6 shows a toast. Focus moves between three regions
 * (button row, kind list, grid) by switching each root between FOCUS_BLOCK_DESCENDANTS and
 * FOCUS_AFTER_DESCENDANTS; onResume refocuses whichever region is left in the AFTER state.
 * execExDestroy cancels loading and clears the back-references the listeners and handler keep to
 * the fragment.
 */
package app.dalretix;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.KindAdapter;
import app.adapter.MovieAdapter;
import app.base.BaseFragment;
import app.util.FragmentStack;
import listener.ItemEventListener;
import utils.GestureListenerBase;
import utils.ViewUtils;
import app.vod.VodLoader;
import com.base.BaseActivity;
import com.data.db.cls.DBMgr;
import com.vallarex.FavHisBean;
import com.vallarex.MovieBean;
import com.vallarex.VODKind;
import com.dreamvod.cr.peach.R;
import com.rendara.utils.MLog;
import com.zalvetor.DetailActivity;
import com.zalvetor.MainActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public final class FavOrHistoryFragment extends BaseFragment {
    public static final String TAG = FavOrHistoryFragment.class.getSimpleName();

    /**
     * Compared with the fav_jl and history_jl resources to pick the icon, the hint text and the DB
     * table a long press deletes from; a value matching neither keeps the layout defaults, and a
     * long press then deletes nothing from the DB but still removes the row from the list.
     */
    public String mode;

    public FavOrHistoryFragment(String mode){
        this.mode = mode;
    }

    @Override
    public void updateTime() {
        if (timeFormat == null) {
            timeFormat = new SimpleDateFormat("HH:mm");
        }
        timeText.setText(timeFormat.format(new Date()));
    }

    /**
     * Runs from onCreate, before onCreateView, so the listeners exist when the adapters register
     * them and the handler exists when loads start.
     */
    private void initHandleData() {
        handler = new FavHandler(this);
        kindItemListener = new KindItemListener(this);
        movieItemListener = new MovieItemListener(this);

        // Kept so execExDestroy can cancel pending loads; every other call site fetches
        // VodLoader.getInstance() itself.
        cacheManager = VodLoader.getInstance();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MLog.d(TAG, "onCreate");

        initHandleData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        MLog.d(TAG, "onCreateView");
        Activity activity = getActivity();

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fav_history_fragment2, container, false);
        }

        if (opTipsText == null) {
            opTipsText = (TextView) rootView.findViewById(R.id.fav_history_op_tips_v);
        }

        if (contentRoot == null) {
            contentRoot = (RelativeLayout) rootView.findViewById(R.id.fav_history_content_root);
        }

        if (contentKindText == null) {
            contentKindText = (TextView) rootView.findViewById(R.id.fav_history_content_kind_v);
        }

        if (contentPageText == null) {
            contentPageText = (TextView) rootView.findViewById(R.id.fav_history_content_page_v);
        }

        if (kindListRoot == null) {
            kindListRoot = (RelativeLayout) rootView.findViewById(R.id.fav_history_kind_l_root);
        }

        if (kindList == null) {
            kindList = (RecyclerView) rootView.findViewById(R.id.fav_history_kind_l_list);
            LinearLayoutManager llm = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            kindList.setLayoutManager(llm);
        }

        if (contentList == null) {
            contentList = (RecyclerView) rootView.findViewById(R.id.fav_history_content_list);
            // Five columns; MovieItemListener does its row and column arithmetic with
            // movieAdapter.spanCount, not with this constant.
            GridLayoutManager glm = new GridLayoutManager(getActivity(), 5);
            contentList.setLayoutManager(glm);
        }
        if(kindImage == null){
            kindImage = (ImageView)rootView.findViewById(R.id.kind_img);
        }
        if(clearText == null){
            clearText = (TextView)rootView.findViewById(R.id.clear_text);
        }
        if(noDataText == null){
            noDataText = (TextView)rootView.findViewById(R.id.no_data_text);
        }
        // The kind list holds a single VODKind named after mode and selected at index 0, so that
        // entry is the kind every loadFavHis call in this fragment receives.
        if (kindAdapter == null) {
            kindAdapter = new KindAdapter(getContext(), kindList);
            kindList.setAdapter(kindAdapter);
            kindAdapter.addRvItemListener(kindItemListener);
            // Neither branch runs when mode matches no resource, so the icon and hint from the
            // layout stay as they are.
            if(mode.equals(getString(R.string.fav_jl))){
                kindImage.setImageDrawable(getResources().getDrawable(R.drawable.hav_img_f,null));
                clearText.setText(getString(R.string.long_press_the_OK_button_to_cancel_the_favorite));
            }else if(mode.equals(getString(R.string.history_jl))){
                kindImage.setImageDrawable(getResources().getDrawable(R.drawable.his_img_f,null));
                clearText.setText(getString(R.string.press_OK_to_clear_the_history));
            }

            ArrayList<VODKind> kinds = new ArrayList<>();
            VODKind kind = new VODKind();
            kind.setName(mode);
            kinds.add(kind);
            kindAdapter.setKinds(kinds, 0);
        }

        if (movieAdapter == null) {
            movieAdapter = new MovieAdapter(getContext(), contentList);
            contentList.setAdapter(movieAdapter);
            movieAdapter.addRvItemListener(movieItemListener);
            movieAdapter.setFocusBorderVisible(true);
        }

        // Touch flings on the grid page through results; the field is kept so execExDestroy can
        // release the listener.
        if (flingListener == null) {
            flingListener = new ListFlingListener(this, contentList);
            contentList.addOnItemTouchListener(flingListener);
        }

        if (searchButton == null) {
            searchButton = (Button) rootView.findViewById(R.id.fav_history_search_v);
        }
        if (favHistButton == null) {
            favHistButton = (Button) rootView.findViewById(R.id.fav_history_fav_history_v);
        }

        if (timeText == null) {
            timeText = (TextView) rootView.findViewById(R.id.fav_history_time_v);
        }

        if (opRoot == null) {
            opRoot = (LinearLayout) rootView.findViewById(R.id.fav_history_op_root_v);
        }

        if (buttonClickListener == null) {
            buttonClickListener = new ButtonClickListener(this);
        }

        if (buttonKeyListener == null) {
            buttonKeyListener = new ButtonKeyListener(this);
        }

        // Only the search button is shown; the second button and the tips stay hidden, though both
        // buttons still receive the click and key listeners.
        searchButton.setVisibility(View.VISIBLE);
        opTipsText.setVisibility(View.GONE);

        favHistButton.setVisibility(View.GONE);


        searchButton.setOnClickListener(buttonClickListener);
        favHistButton.setOnClickListener(buttonClickListener);


        searchButton.setOnKeyListener(buttonKeyListener);
        favHistButton.setOnKeyListener(buttonKeyListener);


        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        MLog.d(TAG, "onActivityCreated");
    }

    @Override
    public void onStart() {

        super.onStart();
        MLog.d(TAG, "onStart");
    }

    /**
     * Handles clicks, selection, keys and long presses on grid items. lastKeyCode holds the key
     * that last triggered an UP page request, so holding UP on the top row sends one request until
     * FavHandler resets it to -1 when the load message arrives.
     */
    public static final class MovieItemListener implements ItemEventListener {
        public FavOrHistoryFragment fragment;
        // -1 while no key code is cached
        public int lastKeyCode;

        public MovieItemListener(FavOrHistoryFragment fragment) {
            this.fragment = fragment;
            lastKeyCode = -1;
        }

        @Override
        public void onItemClick(View view, int position) {

            FavOrHistoryFragment fragment = this.fragment;
            if (fragment == null) {
                return;
            }

            MovieAdapter adapter = fragment.movieAdapter;
            FavHisBean bean = null;
            try {
                bean = adapter.items.get(position);
            } catch (Exception e) {
                // no item at this position
            }
            if (bean != null) {

                final Activity activity = fragment.getActivity();
                if (activity instanceof MainActivity) {

                    // Grid rows are FavHisBean entries; the detail screen is given the full
                    // MovieBean stored under the same id.
                    MovieBean bean1 = DBMgr.Ins().queryMoviesById(bean.getId());

                    if(bean1 == null) return;
                    Intent intent = new Intent(activity, DetailActivity.class);
                    intent.putExtra("data", bean1);
                    activity.startActivity(intent);

                }

            }
        }

        @Override
        public void onItemSelected(View view, int position) {

            MLog.d(TAG, String.format("movie onItemSelected %d", position));
            FavOrHistoryFragment fragment = this.fragment;
            if (fragment == null) {
                return;
            }

            MovieAdapter adapter = fragment.movieAdapter;
            fragment.movieAdapter.selectedIndex = position;
            fragment.contentPageText.setText(String.format("(%1$d/%2$d)", position + 1, adapter.itemCount));
        }

        @Override
        public void onItemKey(int position, int keyCode) {

            FavOrHistoryFragment fragment = this.fragment;
            if (fragment == null) {
                return;
            }

            MLog.d(TAG, String.format("Movie onItemKey cacheKeyCode=%d", lastKeyCode));

            MovieAdapter movieAdapter = fragment.movieAdapter;

            VodLoader cacheManager = VodLoader.getInstance();
            // A key other than the cached one cancels any pending fav/history load first;
            // lastKeyCode itself changes only in the UP branch below or in FavHandler.
            if (lastKeyCode != keyCode) {
                cacheManager.cancelFavHis();
            }

            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    // UP on the top row (position below spanCount, 0 to 4 with five columns) calls
                    // loadFavHis with its first flag true, as onFlingUp does, unless the kind's UI
                    // page index is 0; lastKeyCode is set either way, so repeated UPs are ignored
                    // until FavHandler clears it.
                    if (position < fragment.movieAdapter.spanCount && lastKeyCode != keyCode) {

                        VODKind kind = fragment.kindAdapter.getSelectedKind();
                        if (kind.getUiPageIndex() != 0) {
                            cacheManager.loadFavHis(fragment.getContext(), fragment.handler, kind, true, false);
                        }
                        lastKeyCode = keyCode;
                    }
                    break;

                case KeyEvent.KEYCODE_DPAD_LEFT:

                    // LEFT in the first column (position % spanCount == 0, e.g. 10 % 5) hands
                    // focus to the kind list: the grid hides its border and highlight, its root
                    // blocks descendants, the kind list takes focus, and KindScrollRunnable
                    // reopens it and focuses item 0 once the posted task runs.
                    if (position % movieAdapter.spanCount == 0) {
                        movieAdapter.setFocusBorderVisible(false);
                        fragment.movieAdapter.hideHighLight();
                        ViewUtils.setFocus(fragment.contentRoot, false, false);
                        ViewUtils.setFocus(fragment.contentList, false, false);
                        fragment.contentRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                        ViewUtils.setFocus(fragment.kindListRoot, true, false);
                        ViewUtils.setFocus(fragment.kindList, true, true);
                        fragment.kindList.post(new KindScrollRunnable(this));
                    }
                    break;

                default:
                    break;
            }
        }

        @Override
        public void onItemLongClick(int position) {

            FavOrHistoryFragment fragment = this.fragment;
            if (fragment == null) {
                return;
            }

            MovieAdapter movieAdapter = fragment.movieAdapter;

            //get item at position
            FavHisBean bean = null;
            try {
                bean = movieAdapter.items.get(position);
            } catch (Exception e) {
                // no item at this position
            }
            //remove item from list
            if (bean != null) {

                if(fragment.mode.equals(fragment.getString(R.string.fav_jl))){
                    DBMgr.Ins().delFavMovie(bean);
                }

                if(fragment.mode.equals(fragment.getString(R.string.history_jl))){
                    DBMgr.Ins().delHistoryMovie(bean);
                }

                // The item is located with lastIndexOf rather than position; itemCount is resynced
                // before notifying, and the range change rebinds the rows after the removed one,
                // whose positions moved down by one, e.g. removing index 2 of 6 leaves 5 items and
                // rebinds from 2.
                int index = movieAdapter.items.lastIndexOf(bean);
                if (index != -1) {
                    movieAdapter.items.remove(index);
                    movieAdapter.itemCount = movieAdapter.items.size();
                    movieAdapter.notifyItemRemoved(index);
                    movieAdapter.notifyItemRangeChanged(index, movieAdapter.itemCount);
                }

                //if no item show no data text
                fragment.contentList.post(new ItemRemoveRunnable(this));
            }
        }
    }

    /**
     * Drives the one-entry kind list: choosing a different index resets that kind's paging and
     * starts a fresh load, and RIGHT moves focus into the grid when it has items.
     */
    public static final class KindItemListener implements ItemEventListener {
        public FavOrHistoryFragment fragment;

        public KindItemListener(FavOrHistoryFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemClick(View view, int position) {

            FavOrHistoryFragment fragment = this.fragment;
            if (fragment == null) {
                return;
            }

            // A click can come while the kind list blocks its descendants because focus is in the
            // grid; adapter focus is resumed just for selectKind and paused again afterwards, so
            // the list's blocked state is left as it was.
            boolean restrict = fragment.kindListRoot.getDescendantFocusability() == ViewGroup.FOCUS_BLOCK_DESCENDANTS;
            if (restrict) {
                fragment.kindAdapter.resumeFocus(false);
            }

            selectKind(view, position);

            if (restrict) {
                fragment.kindAdapter.pauseFocus();
            }
        }

        @Override
        public void onItemLongClick(int position) {

        }

        @Override
        public void onItemSelected(View view, int position) {

            MLog.d(TAG, String.format("PKind onItemSelected %d", position));
            if (fragment == null) {
                return;
            }

            selectKind(view, position);
        }

        /**
         * Only a change of index loads anything; selecting the current index again does nothing.
         * The kind's page index is set to -1 and its total to 0 before loadFavHis is called with
         * both flags false.
         */
        public void selectKind(View view, int position) {
            KindAdapter kindAdapter = fragment.kindAdapter;
            if (position != kindAdapter.selectedIndex) {
                kindAdapter.selectedIndex = position;
                VODKind kind = kindAdapter.getSelectedKind();
                kind.setUiPageIndex(-1);
                kind.setUiPageTotalNum(0);
                VodLoader cacheManager = VodLoader.getInstance();
                cacheManager.loadFavHis(fragment.getContext(),
                        fragment.handler, kind, false, false);
            }
        }

        @Override
        public void onItemKey(int position, int keyCode) {

            FavOrHistoryFragment fragment = this.fragment;
            if (fragment == null) {
                return;
            }

            // RIGHT is ignored while the grid is empty; otherwise the kind list is paused and
            // blocked, the content root takes focus, and ContentScrollRunnable reopens it and
            // selects item 0 after this key is handled.
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                    && fragment.movieAdapter.itemCount > 0) {
                fragment.kindAdapter.pauseFocus();
                ViewUtils.setFocus(fragment.kindListRoot, false, false);
                ViewUtils.setFocus(fragment.kindList, false, false);
                fragment.kindListRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                ViewUtils.setFocus(fragment.contentRoot, true, false);
                fragment.contentList.post(new ContentScrollRunnable(this));
            }
        }
    }

    /**
     * Created in onCreate, so it handles messages on the main thread; its fragment field is nulled
     * in execExDestroy, after which any message is dropped.
     */
    public static final class FavHandler extends Handler {
        public FavOrHistoryFragment fragment;

        public FavHandler(FavOrHistoryFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void handleMessage(Message msg) {

            FavOrHistoryFragment fragment = this.fragment;
            if (fragment == null) {
                return;
            }

            switch (msg.what) {

                case 3: {
                    // movies loaded
                    Bundle bundle = msg.getData();
                    // The page arrives under the load_datas key; an empty result shows the no-data
                    // text and, if the grid held focus, moves focus to the kind list and focuses
                    // its first item after a post.
                    if (bundle != null && fragment.movieAdapter != null) {
                        MovieAdapter adapter = fragment.movieAdapter;
                        adapter.setItems(bundle.getParcelableArrayList(fragment.getString(R.string.load_datas)));
                        if (adapter.itemCount <= 0) {
                            fragment.noDataText.setVisibility(View.VISIBLE);

                            ViewGroup root = fragment.contentRoot;
                            // Focus is moved only when the grid is the open region; if focus is
                            // already elsewhere it stays there.
                            if (root.getDescendantFocusability() == ViewGroup.FOCUS_AFTER_DESCENDANTS) {
                                fragment.movieAdapter.setFocusBorderVisible(false);
                                fragment.movieAdapter.hideHighLight();
                                ViewUtils.setFocus(fragment.contentRoot, false, false);
                                ViewUtils.setFocus(fragment.contentList, false, false);
                                fragment.contentRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                                ViewUtils.setFocus(fragment.kindListRoot, true, false);
                                ViewUtils.setFocus(fragment.kindList, true, true);

                                fragment.kindList.post(new Runnable() {
                                   @Override
                                   public void run() {
                                       FavHandler.this.fragment.kindListRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                                       FavHandler.this.fragment.kindAdapter.focusItem(0);
                                   }
                               });
                           }
                        } else {
                            fragment.noDataText.setVisibility(View.GONE);
                            fragment.contentList.setVisibility(View.VISIBLE);
                        }

                        // The kind header shows the kind_info string with its first name length +
                        // 1 characters in the big size and the rest in the small size; a
                        // 3-character name makes characters 0 to 3 big, so kindInfo must be at
                        // least that long.
                        Resources resources = fragment.getResources();
                        String kindInfo = bundle.getString(fragment.getString(R.string.kind_info_key));
                        int changeTextLength = fragment.kindAdapter.getSelectedKind().getName().length() + 1;
                        SpannableString fullTextSpanStr = new SpannableString(kindInfo);
                        fullTextSpanStr.setSpan(
                                new AbsoluteSizeSpan((int) resources.getDimension(R.dimen.main_kind_big_textsize)),
                                0, changeTextLength, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        fullTextSpanStr.setSpan(
                                new AbsoluteSizeSpan((int) resources.getDimension(R.dimen.main_kind_small_textsize)),
                                changeTextLength, fullTextSpanStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        fragment.contentKindText.setText(fullTextSpanStr);
                    }
                    // Cleared after every load message, even one without a bundle, so the next UP
                    // on the top row can request another page.
                    fragment.movieItemListener.lastKeyCode = -1;

                    break;
                }


                // The toast is shown only when exactly four ints come with the text under
                // toast_params_key; a missing array or one of another length shows nothing.
                case 6:
                    // show a toast
                    Bundle bundle = msg.getData();
                    if (bundle == null) {
                        break;
                    }

                    String toastData = bundle.getString(fragment.getString(R.string.info_key));
                    int[] colors = bundle.getIntArray(fragment.getString(R.string.toast_params_key));
                    if ((colors == null ? 0 : colors.length) == 4) {
                        ViewUtils.showToast(
                                fragment.getActivity(), toastData,
                                colors[0], colors[1], colors[2], colors[3]);
                    }
                    break;
            }
        }
    }

    /**
     * Fling down and fling up each cancel any pending load and call loadFavHis with the first flag
     * false or true respectively, but only while the grid has items; a long press just records the
     * touched position as the selected index.
     */
    public static final class ListFlingListener extends GestureListenerBase {

        public FavOrHistoryFragment fragment;

        public ListFlingListener(FavOrHistoryFragment fragment, RecyclerView recyclerView) {
            super(recyclerView);
            this.fragment = fragment;
        }

        @Override
        public void onFlingDown() {
            FavOrHistoryFragment fragment = this.fragment;
            if (fragment == null) {
                return;
            }

            if (fragment.movieAdapter.itemCount <= 0) {
                return;
            }

            VodLoader cacheManager = VodLoader.getInstance();
            cacheManager.cancelFavHis();
            cacheManager.loadFavHis(
                    fragment.getContext(), fragment.handler,
                    fragment.kindAdapter.getSelectedKind(), false, false);
        }

        @Override
        public void onFlingUp() {

            MLog.d(TAG, "onFlingUp");
            FavOrHistoryFragment fragment = this.fragment;
            if (fragment == null) {
                return;
            }

            if (fragment.movieAdapter.itemCount <= 0) {
                return;
            }

            VodLoader cacheManager = VodLoader.getInstance();
            cacheManager.cancelFavHis();
            cacheManager.loadFavHis(
                    fragment.getContext(), fragment.handler,
                    fragment.kindAdapter.getSelectedKind(), true, false);
        }

        @Override
        public void onLongPress(View view) {
            FavOrHistoryFragment fragment = this.fragment;
            if (fragment == null) {
                return;
            }
            int position = fragment.contentList.getChildAdapterPosition(view);
            // A view with no adapter position stores RecyclerView.NO_POSITION, which is -1.
            fragment.movieAdapter.selectedIndex = position;
        }

        public void onTouchUp() {

        }

        /**
         * Called from execExDestroy; with fragment nulled every later gesture returns early.
         */
        @Override
        public void release() {

            super.release();
            fragment = null;
        }
    }

    @Override
    public void onResume() {

        super.onResume();
        MLog.d(TAG, "onResume");

        updateTime();

        if (contentRoot.getDescendantFocusability() == ViewGroup.FOCUS_AFTER_DESCENDANTS) {
            MovieAdapter adapter = movieAdapter;
            int count = adapter != null ? adapter.itemCount : 0;
            if (count > 0) {
                // The reselect is posted so it runs after onResume returns, using the
                // selectedIndex kept from before the pause.
                contentList.post(new Runnable() {
                    @Override
                    public void run() {
                        movieAdapter.selectPosition(movieAdapter.selectedIndex);
                    }
                });
            }
        }
        else if(kindListRoot.getDescendantFocusability() == ViewGroup.FOCUS_AFTER_DESCENDANTS){
            KindAdapter adapter = kindAdapter;
            int count = adapter != null ? adapter.itemCount : 0;
            if (count > 0) {
                kindList.post(new Runnable() {
                    @Override
                    public void run() {
                        kindAdapter.focusItem(kindAdapter.selectedIndex);
                    }
                });
            }
        }
        else if (opRoot.getDescendantFocusability() == ViewGroup.FOCUS_AFTER_DESCENDANTS) {
            // Falls back to the search button when no button was clicked since focus last left the
            // row; ButtonKeyListener clears lastFocusedButton on DOWN.
            if (lastFocusedButton == null) {
                lastFocusedButton = searchButton;
            }

            if (lastFocusedButton != null) {
                ViewUtils.setFocus(lastFocusedButton, true, true);
            }
        }
        VodLoader.getInstance().loadFavHis(getContext(), handler, kindAdapter.getSelectedKind(), false, true);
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

        timeFormat = null;
        FragmentStack.getInstance().unregister(this);

        cacheManager.cancelFavHis();
        cacheManager = null;

        ListFlingListener flingListener = this.flingListener;
        if (flingListener != null) {
            flingListener.release();
            this.flingListener = null;
        }

        ButtonClickListener buttonClickListener = this.buttonClickListener;
        if (buttonClickListener != null) {
            buttonClickListener.fragment = null;
            this.buttonClickListener = null;
        }

        ButtonKeyListener keyListener = this.buttonKeyListener;
        if (keyListener != null) {
            keyListener.fragment = null;
            this.buttonKeyListener = null;
        }

        KindAdapter kindAdapter = this.kindAdapter;
        if (kindAdapter != null) {
            kindAdapter.recyclerView = null;
            kindAdapter.context = null;
            kindAdapter.release();
            this.kindAdapter = null;
        }

        Handler handler = this.handler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            this.handler.fragment = null;
            this.handler = null;
        }
    }

    /**
     * Acts only on key-down and always returns false, so the button's default key handling still
     * runs. DOWN closes the button row, gives the kind list root focus, then in a posted task
     * reopens it and resumes adapter focus; lastFocusedButton is cleared so onResume falls back to
     * the search button next time.
     */
    public static final class ButtonKeyListener implements View.OnKeyListener {
        public FavOrHistoryFragment fragment;

        public ButtonKeyListener(FavOrHistoryFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {

            FavOrHistoryFragment fragment = this.fragment;
            if (fragment == null || event.getAction() == KeyEvent.ACTION_UP) {
                return false;
            }

            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                ViewUtils.setFocus(fragment.opRoot, false, false);
                fragment.opRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                ViewUtils.setFocus(fragment.kindListRoot, true, false);
                fragment.kindListRoot.post(new Runnable() {
                    @Override
                    public void run() {
                        ButtonKeyListener.this.fragment.kindListRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                        ButtonKeyListener.this.fragment.kindAdapter.resumeFocus(true);
                    }
                });
                fragment.lastFocusedButton = null;
            }
            return false;
        }
    }

    public static final class ButtonClickListener implements View.OnClickListener {
        public FavOrHistoryFragment fragment;

        public ButtonClickListener(FavOrHistoryFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {

            FavOrHistoryFragment fragment = this.fragment;
            if (fragment == null) {
                return;
            }

            fragment.lastFocusedButton = (Button) v;
            switch (v.getId()) {

                case R.id.fav_history_search_v:
                    Activity activity = fragment.getActivity();
                    ((BaseActivity) activity).changeFragment(new SearchFragment());
                    break;

                case R.id.fav_history_fav_history_v:
                    ((BaseActivity) fragment.getActivity()).changeFragment(new FavOrHistoryFragment(""));
                    break;
            }
        }
    }

    public TextView opTipsText;
    public Button searchButton;
    public Button favHistButton;
    /**
     * Button onResume refocuses when the button row is the open region; set on click, cleared on
     * DOWN.
     */
    public Button lastFocusedButton;
    public LinearLayout opRoot;

    public View rootView;
    /**
     * Focus regions: each root switches between FOCUS_BLOCK_DESCENDANTS and
     * FOCUS_AFTER_DESCENDANTS, and onResume treats the one in the AFTER state as open.
     */
    public RelativeLayout contentRoot, kindListRoot;
    public RecyclerView kindList, contentList;
    public TextView contentKindText, contentPageText;
    public VodLoader cacheManager;

    public KindAdapter kindAdapter;
    public MovieAdapter movieAdapter;

    public FavHandler handler;
    public KindItemListener kindItemListener;
    public MovieItemListener movieItemListener;

    public ListFlingListener flingListener;
    public ButtonClickListener buttonClickListener;
    public ButtonKeyListener buttonKeyListener;

    public TextView timeText;
    public SimpleDateFormat timeFormat;
    public ImageView kindImage;
    public TextView clearText;
    /**
     * Shown when a load or a long-press removal leaves the grid empty.
     */
    public TextView noDataText;
}
