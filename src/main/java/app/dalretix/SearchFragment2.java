/*
 * Runs a D-pad-driven search screen: a left kind column, an on-screen pinyin or zhuyin keyboard
 * (full or T9) or the system input method, a row of past searches, a results grid, and a
 * hot-content grid. Key presses build typedText, the query letters, while inputView shows each
 * key's label. "ok", a history click or the input method's search action set currentKind's name
 * and send MSG_SEARCH_KEYWORD to SearchHandler, which cancels running loader work and starts a
 * VodLoader query. Results come back to the same handler as a Bundle. onCreate must run before
 * onCreateView, because the listeners, layout manager and key arrays it builds are wired there.
 * Search history is kept as JSON under "SEARCH_RECORDS" in the shared SPUtils cache.
 */
package app.dalretix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.KeyAdapter;
import app.adapter.KindAdapter;
import app.adapter.LoadDatasTask;
import app.adapter.MainMovieAdapter;
import app.adapter.RecordAdapter;
import app.adapter.SearchMovieAdapter;
import app.base.BaseFragment;
import app.dialog.FullKeyDecoration;
import listener.ItemEventListener;
import app.vod.VodLoader;
import app.util.FragmentStack;
import utils.GestureListenerBase;
import utils.ViewUtils;
import com.vallarex.MovieBean;
import com.vallarex.RecordBean;
import com.vallarex.VODKind;
import com.dreamvod.cr.peach.R;
import com.google.gson.Gson;
import com.rendara.utils.AppAdapter;
import com.rendara.utils.MLog;
import com.rendara.utils.Utils;
import com.zalvetor.DetailActivity;
import com.zalvetor.MainActivity;
import com.views.MRecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Future;

// 搜索
public class SearchFragment2 extends BaseFragment {
    /**
     * Log tag that the key handlers and updateKeyboard pass to MLog.
     */
    public static final String TAG = SearchFragment2.class.getSimpleName();

    // 输入方式
    private static final int INPUTTYPE_NORMAL = 1;// 系统输入法
    /**
     * Input type 1 is also the default read from "SP_SEARCH_TYPE"; updateKeyboard turns it into
     * span count 0, which means no on-screen keys.
     */
    private static final int INPUTTYPE_ZHUYIN = 2;
    private static final int INPUTTYPE_PINYIN = 3;

    // 键盘类型
    private static final int KEY_TYPE_FULL = 0;
    /**
     * Full keyboard (0) lays keys in 8 columns and T9 (1) in 3; handleKeyInput maps a T9 key back
     * to its full-keyboard index.
     */
    private static final int KEY_TYPE_T9 = 1;

    /**
     * Cap on stored and shown history entries: new searches go to the front and the oldest is
     * dropped once the list holds this many.
     */
    private static final int HISTORY_NUM = 5;

    /**
     * Kept across onCreateView calls, so the layout is inflated and wired only while this is still
     * null.
     */
    public View rootView;

    /**
     * Shared by the key grid and KeyboardKeyListener: updateKeyboard changes its span count, and
     * the up-arrow handler uses that count to detect the top row.
     */
    public GridLayoutManager keyLayoutManager;
    /**
     * Item decoration whose isFullKeyboard flag updateKeyboard sets to match the current layout.
     */
    public FullKeyDecoration keySpacing;

    /**
     * Kind column on the left; right-arrow here moves focus into the content grid, the input field
     * or the key grid.
     */
    public RecyclerView kindList;
    public RelativeLayout kindRoot;
    public KindAdapter kindAdapter;

    public RelativeLayout keyRoot;
    public RecyclerView keyList;
    public ImageView delButton;
    public RelativeLayout editRoot;
    /**
     * Shows the typed key labels, or free text in system-input mode; the query sent to the loader
     * in keyword searches comes from typedText.
     */
    public EditText inputView;
    public RelativeLayout contentRoot;
    /**
     * Hot-content grid; its touch listener asks for more movies on a fling.
     */
    public MRecyclerView contentList;
    /**
     * Search-results grid of 5 columns, filled by MSG_LOAD_MAIN_MOVIES when the selected kind is
     * not the hot kind.
     */
    public RecyclerView resultList;

    /**
     * Horizontal row of past searches; clicking one searches it again, removing one rewrites the
     * stored JSON.
     */
    public RecyclerView recordList;
    public RecordAdapter recordAdapter;

    /**
     * Holds the saved keyboard type and input type under resource-string keys.
     */
    public AppAdapter settings;
    public KeyAdapter keyAdapter;//键盘输入
    public SearchMovieAdapter contentAdapter;//电影
    public MainMovieAdapter resultAdapter;

    /**
     * Resource text that names hotKind and is the fallback name for currentKind in handleKeyInput.
     */
    public String hotSearchName;
    /**
     * Query letters from the on-screen keyboard. In zhuyin mode each key adds its pinyin mapping,
     * and in pinyin mode its full-keyboard string, while inputView gets only the key label's first
     * character.
     */
    public StringBuilder typedText;//输入区域字符串
    /**
     * Newest first and at most HISTORY_NUM entries; a keyword already present is not added again
     * and keeps its place. loadSearchHistory replaces this list.
     */
    public ArrayList<String> searchHistory = new ArrayList<>(HISTORY_NUM);//历史记录

    /**
     * Default SPUtils store read for "SEARCH_RECORDS" and "SP_SEARCH_TYPE".
     */
    public com.blankj.utilcode.util.SPUtils cache = com.blankj.utilcode.util.SPUtils.getInstance();

    /**
     * Receives search requests from the UI and results from VodLoader; onDestroy detaches and
     * nulls it.
     */
    public SearchHandler handler;

    /**
     * Its name is the current keyword; pid and kid are -1 from onCreate. SearchHandler compares it
     * with typedText and sends it to the query task.
     */
    public VODKind currentKind;//包括关键字内容 关键字输入之后更新，并且触发一次再查询
    /**
     * Pseudo-kind for the hot list; when the kind column selects an entry with this name, results
     * go to the content grid.
     */
    public VODKind hotKind;

    /**
     * KEY_TYPE_FULL or KEY_TYPE_T9, loaded from settings in onCreateView and saved by
     * updateKeyboard.
     */
    public int keyType;

    /**
     * Listeners are built once in onCreate or onCreateView and each holds a back reference to this
     * fragment.
     */
    public KindSelectListener kindListener;

    public KeyboardClickListener clickListener;
    public SearchTouchListener touchListener;
    public SearchKeyListener inputKeyListener;

    public KeyboardKeyListener keyItemListener;
    public ResultItemListener resultListener;

    // 切换 keyboard Fullkey Zhuyin Pinyin
    public int inputType;
    /**
     * Full-keyboard labels loaded in onCreate; in pinyin mode a key's position indexes this array
     * for the text added to typedText.
     */
    public String[] pinyinKeys;
    /**
     * Full zhuyin labels; in zhuyin mode the same position indexes zhuyinToPinyinKeys, so the two
     * arrays are read as index-aligned.
     */
    public String[] zhuyinKeys;

    // 注音输入对应的拼音
    public String[] zhuyinToPinyinKeys;

    /**
     * Key-grid padding in pixels for the full and T9 layouts, truncated from resource dimensions.
     */
    public int paddingLeftFull, paddingLeftT9, paddingRightFull, paddingRightT9;

    /**
     * Click handler for the delete button and the keyboard and input switches; a switch only acts
     * when the chosen type differs from the current one.
     */
    public static final class KeyboardClickListener implements View.OnClickListener {
        public SearchFragment2 fragment;

        public KeyboardClickListener(SearchFragment2 t) {
            fragment = t;
        }


        @Override
        public final void onClick(View v) {
            // fragment is nulled in onDestroy, so a click arriving afterwards is dropped.
            SearchFragment2 t = fragment;
            if (t == null)
                return;
            switch (v.getId()) {
                case R.id.del_edit:// 删除按钮
                    // An empty typedText means nothing to delete; otherwise one character comes
                    // off the end of both the field and typedText.
                    if (t.typedText.length() == 0)
                        return;
                    int i = t.typedText.length();
                    t.inputView.getText().delete(i - 1, i);
                    t.typedText.setLength(i - 1);
                    break;
                case R.id.search_fullkey_v:// 全键盘
                    // updateKeyboard(false) clears the typed text, swaps the key set and saves the
                    // new type.
                    if (t.keyType != KEY_TYPE_FULL) {
                        t.keyType = KEY_TYPE_FULL;
                        t.updateKeyboard(false);
                    }
                    break;
                case R.id.search_t9key_v: // 9宫格
                    if (t.keyType != KEY_TYPE_T9) {
                        t.keyType = KEY_TYPE_T9;
                        t.updateKeyboard(false);
                    }
                    break;
                case R.id.search_pinyin_v:// 拼音
                    if (t.inputType != INPUTTYPE_PINYIN) {
                        t.inputType = INPUTTYPE_PINYIN;
                        t.updateKeyboard(false);
                    }
                    break;
                case R.id.search_zhuyin_v: // 注音
                    if (t.inputType != INPUTTYPE_ZHUYIN) {
                        t.inputType = INPUTTYPE_ZHUYIN;
                        t.updateKeyboard(false);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Key handler shared by the input field and the delete button; it only acts on key-down and
     * returns true just where it consumes the key.
     */
    public static final class SearchKeyListener implements View.OnKeyListener {
        public SearchFragment2 fragment;

        public SearchKeyListener(SearchFragment2 t) {
            fragment = t;
        }

        @Override
        public final boolean onKey(View v, int keyCode, KeyEvent event) {
            Objects.toString(event);
            SearchFragment2 t = fragment;
            if (t == null)
                return false;
            // Returning false on key-up leaves that event to the view's default handling.
            if (event != null) {
                // 忽略抬起事件
                if (event.getAction() == KeyEvent.ACTION_UP)
                    return false;
            }
            switch (keyCode) {
                // down箭头
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // Down-arrow target order: the results grid if it is visible, then the key
                    // grid unless in system-input mode, else the history row. focusItem(0) is
                    // posted so it runs after the list has taken focus.
                    if (t.resultList.getVisibility() == View.VISIBLE) {// 选择电影剧集
                        ViewUtils.setFocus(t.resultList, true, false);
                        t.resultList.post(new Runnable() {
                            @Override
                            public void run() {
                                fragment.resultAdapter.focusItem(0);
                            }
                        });
                    } else if (t.keyList.getVisibility() == View.VISIBLE
                            && t.inputType != INPUTTYPE_NORMAL) {
                        ViewUtils.setFocus(t.keyList, true, false);
                        t.keyList.post(new Runnable() {
                            @Override
                            public void run() {
                                fragment.keyAdapter.focusItem(0);
                            }
                        });
                    } else {// 选择关键字 recorde
                        ViewUtils.setFocus(t.recordList, true, false);
                        t.recordList.post(new Runnable() {
                            @Override
                            public void run() {
                                fragment.recordAdapter.focusItem(0);
                            }
                        });
                    }
                    break;
                // Centre on the input field makes it focusable, focuses it and shows the soft
                // keyboard after 200 ms; the key is consumed.
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    // 确认键弹出键盘
                    if (v.getId() == R.id.search_input_v) {
                        // 获取焦点 直接弹出键盘
                        v.setFocusable(true);
                        v.setFocusableInTouchMode(true);
                        v.requestFocus();
                        v.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                InputMethodManager imm = (InputMethodManager) fragment.requireActivity()
                                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.showSoftInput(fragment.inputView, InputMethodManager.SHOW_IMPLICIT);
                            }
                        }, 200L);
                        return true;
                    }
                    break;
                // Delete on the input field is always consumed, but it only removes the last
                // character in system-input mode; in on-screen modes the field is edited through
                // the key grid.
                case KeyEvent.KEYCODE_DEL:
                    // 系统输入法时删除最后一个字符
                    if (v.getId() == R.id.search_input_v) {
                        if (t.inputType == INPUTTYPE_NORMAL) {
                            int len = t.inputView.getText().length();
                            if (len > 0)
                                t.inputView.getText().delete(len - 1, len);
                        }
                        return true;
                    }
                    break;
                default:
                    break;
            }
            // Keys not handled above return false so the view's default behaviour still runs.
            return false;
        }
    }

    /**
     * Item listener for the key grid: a click feeds the key string to handleKeyInput, and arrow
     * keys at the edges move focus to the edit row, history or kind column.
     */
    public static final class KeyboardKeyListener implements ItemEventListener {
        public SearchFragment2 fragment;

        public KeyboardKeyListener(SearchFragment2 t) {
            fragment = t;
        }

        @Override
        public final void onItemClick(View view, int pos) {
            SearchFragment2 t = fragment;
            if (t == null)
                return;
            String s = "";
            // focusPosition is stored first so the lookup and later focus restore use the clicked
            // slot; if the lookup throws, it is logged and an empty string is passed on.
            t.keyAdapter.focusPosition = pos;
            try {
                s = t.keyAdapter.keys[t.keyAdapter.focusPosition];
            } catch (Exception e) {
                e.printStackTrace();
                s = "";
                MLog.e("", "");
            }
            t.handleKeyInput(view, s, pos);
        }

        @Override
        public final void onItemSelected(View v, int pos) {
            SearchFragment2 t = fragment;
            if (t == null)
                return;
            t.keyAdapter.focusPosition = pos;
        }

        @Override
        public final void onItemKey(int pos, int key) {
            SearchFragment2 t = fragment;
            if (t == null)
                return;
            switch (key) {
                // A position below the span count is in the top row, e.g. 0 to 7 with 8 columns;
                // up from there opens the edit row and hands off to a posted task.
                case KeyEvent.KEYCODE_DPAD_UP:// up
                    if (pos < t.keyLayoutManager.getSpanCount()) {
                        t.editRoot.setDescendantFocusability(
                                ViewGroup.FOCUS_AFTER_DESCENDANTS);
                        ViewUtils.setFocus(t.editRoot, true, false);
                        t.delButton.post(new DelayedTaskRunnable(this));
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:// down
                    RecordAdapter records = t.recordAdapter;
                    // Only with at least one history entry and a position above 31, which with 8
                    // columns is row five onward, e.g. 33 / 8 = 4; focus then jumps to the first
                    // record.
                    if (records.itemCount > 0 && pos > 31) {
                        records.focusItem(0);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:// left
                    // pos % 8 == 0 marks the first column in the 8-column layout, e.g. 0, 8, 16;
                    // the key area then blocks descendant focus and the kind column takes over
                    // through a posted task.
                    if (pos % 8 == 0) {
                        ViewUtils.setFocus(t.keyRoot, false, false);
                        ViewUtils.setFocus(t.keyList, false, false);
                        t.keyRoot.setDescendantFocusability(
                                ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                        ViewUtils.setFocus(t.kindList, true, false);
                        ViewUtils.setFocus(t.kindRoot, true, false);
                        t.kindRoot.setDescendantFocusability(
                                ViewGroup.FOCUS_AFTER_DESCENDANTS);
                        t.kindAdapter.setFocusFlag(false);
                        t.kindList.post(new KindFocusTask(this));
                    }
                    break;
                default:
                    break;
            }
        }

        public final void onItemRemoved(int pos) {
        }

        @Override
        public void onItemLongClick(int position) {
        }
    }

    /**
     * Item listener for the history row: a click reruns that keyword, removal deletes it from
     * memory, the adapter and storage, and up moves back to the input field.
     */
    public static final class HotWordListener implements ItemEventListener {
        public SearchFragment2 fragment;

        public HotWordListener(SearchFragment2 t) {
            fragment = t;
        }

        @Override
        public final void onItemClick(View view, int pos) {
            SearchFragment2 t = fragment;
            if (t == null)
                return;
            RecordAdapter records = t.recordAdapter;
            String ss;
            // Bounds-checked read; an out-of-range position yields null, and the empty check then
            // skips the search.
            if (records.itemCount > pos && pos >= 0) {
                ss = records.records.get(pos);
            } else {
                ss = null;
            }
            if (!TextUtils.isEmpty(ss)) {
                // A history keyword is searched in system-input mode; SearchHandler later reloads
                // inputType from the cache.
                t.currentKind.setName(ss);
                t.inputType = INPUTTYPE_NORMAL;
                Utils.sendMsg(t.handler, SearchHandler.MSG_SEARCH_KEYWORD);
            }
        }

        /**
         * Removes the entry from searchHistory and the adapter, then persists the shortened list.
         */
        public final void onItemRemoved(int pos) {
            SearchFragment2 t = fragment;
            if (t == null)
                return;
            RecordAdapter records = t.recordAdapter;
            String ss;
            if (records.itemCount > pos && pos >= 0) {
                ss = records.records.get(pos);
            } else {
                ss = null;
            }
            if (!TextUtils.isEmpty(ss)) {
                t.searchHistory.toString();
                t.searchHistory.remove(ss);
                t.searchHistory.toString();
                RecordAdapter adapter = t.recordAdapter;
                // Index in the adapter's own list; notifyItemRangeChanged after the removal
                // rebinds the rows that shifted left.
                int index = adapter.records.lastIndexOf(ss);
                if (index != -1) {
                    adapter.records.remove(index);
                    adapter.itemCount = adapter.records.size();
                    adapter.notifyItemRemoved(index);
                    adapter.notifyItemRangeChanged(index, adapter.itemCount);
                }
                // The whole list is rewritten as RecordBean JSON, the same form loadSearchHistory
                // parses.
                RecordBean recordBean = new RecordBean();
                recordBean.setRecord(t.searchHistory);
                Gson gson = new Gson();
                String js = gson.toJson(recordBean);
                t.cache.put("SEARCH_RECORDS", js);
            }
        }

        @Override
        public final void onItemSelected(View view, int pos) {
            SearchFragment2 t = fragment;
            if (t == null)
                return;
        }

        /**
         * Up only goes to the input field when the key grid is hidden or in system-input mode;
         * otherwise the key is left unhandled here.
         */
        @Override
        public final void onItemKey(int pos, int key) {
            SearchFragment2 t = fragment;
            if (t == null)
                return;
            switch (key) {
                case KeyEvent.KEYCODE_DPAD_UP:// up
                    if (t.keyList.getVisibility() != View.VISIBLE ||
                            t.inputType == INPUTTYPE_NORMAL) {
                        ViewUtils.setFocus(t.keyRoot, true, false);
                        ViewUtils.setFocus(t.editRoot, true, false);
                        t.keyRoot.setDescendantFocusability(
                                ViewGroup.FOCUS_AFTER_DESCENDANTS);
                        t.editRoot.setDescendantFocusability(
                                ViewGroup.FOCUS_AFTER_DESCENDANTS);
                        ViewUtils.setFocus(t.inputView, true, true);
                        t.inputView.post(new FocusContentListRunnable(this));
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onItemLongClick(int position) {
        }
    }

    /**
     * Attached to both the content grid and the results grid; a click opens detail for the movie
     * at that position in resultAdapter's list.
     */
    public static final class ResultItemListener implements ItemEventListener {
        public SearchFragment2 fragment;

        public ResultItemListener(SearchFragment2 t) {
            fragment = t;
        }

        @Override
        public final void onItemClick(View view, int pos) {
            SearchFragment2 t = fragment;
            if (t == null)
                return;

            // A null list or out-of-range position throws, the exception is swallowed and bean
            // stays null, so nothing opens.
            MovieBean bean = null;
            try {
                bean = t.resultAdapter.movies.get(pos);
            } catch (Exception e) {
            }
            if (bean != null) {
                Activity activity = t.getActivity();
                // Detail opens only when the host is MainActivity, with the movie passed as the
                // "data" extra.
                if (activity instanceof MainActivity) {
                    Intent intent = new Intent(activity, DetailActivity.class);
                    intent.putExtra("data", bean);
                    activity.startActivity(intent);
                }
            }
        }

        @Override
        public final void onItemSelected(View v, int pos) {
            SearchFragment2 t = fragment;
            if (t == null)
                return;
            // onResume restores content-grid focus to this position.
            t.contentAdapter.focusPosition = pos;
        }

        @Override
        public final void onItemKey(int pos, int key) {
            SearchFragment2 t = fragment;
            if (t == null)
                return;
            switch (key) {
                case KeyEvent.KEYCODE_DPAD_LEFT:// left
                    // Left from the first column (pos a multiple of resultAdapter.spanCount)
                    // clears the focused title, blocks the edit row and moves focus to the kind
                    // column through a posted task.
                    if (pos % t.resultAdapter.spanCount == 0) {
                        MLog.d("u", "setFocusBorderVisibility false");
                        MainMovieAdapter.MovieViewHolder focusedItem = t.resultAdapter.focusedHolder;
                        if (focusedItem != null) {
                            focusedItem.setTitleSelected(false);
                        }
                        ViewUtils.setFocus(t.editRoot, false, false);
                        ViewUtils.setFocus(t.resultList, false, false);
                        t.editRoot.setDescendantFocusability(
                                ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                        ViewUtils.setFocus(t.kindRoot, true, false);
                        ViewUtils.setFocus(t.kindList, true, true);
                        t.kindAdapter.setFocusFlag(false);
                        t.kindList.post(new KindFocusTask2(this));
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:// up
                    // Up from the top row reopens the edit row and focuses via a posted task.
                    if (pos < t.resultAdapter.spanCount) {
                        t.editRoot.setDescendantFocusability(
                                ViewGroup.FOCUS_AFTER_DESCENDANTS);
                        ViewUtils.setFocus(t.editRoot, true, false);
                        t.delButton.post(new DelFocusTask(this));
                    }
                    break;
                default:
                    break;
            }
        }

        public final void onItemRemoved(int pos) {
        }

        @Override
        public void onItemLongClick(int position) {
        }
    }

    /**
     * Main-thread dispatcher for code 3 (movie list loaded), 5 (run a search) and 6 (error toast);
     * it does nothing once fragment is nulled.
     */
    public static final class SearchHandler extends Handler {
        public static final int MSG_LOAD_MAIN_MOVIES = 3;
        public static final int MSG_SEARCH_KEYWORD = 5;
        public static final int MSG_NET_ERROR = 6;

        public SearchFragment2 fragment;

        public SearchHandler(SearchFragment2 t) {
            fragment = t;
        }

        @Override
        public final void handleMessage(Message msg) {
            final SearchFragment2 t = fragment;
            if (t == null)
                return;
            Bundle bundle = null;
            switch (msg.what) {
                // The bundle carries the movie list under the load_datas resource key; the hot
                // kind sends it to the content grid, any other kind to the results grid.
                case MSG_LOAD_MAIN_MOVIES:
                    bundle = msg.getData();
                    if (bundle != null) {
                        VODKind kind = t.kindAdapter.getSelectedKind();
                        if (t.contentAdapter != null
                                && kind.getName().equals(t.hotKind.getName())) {
                            // ArrayList <MovieBean>
                            t.contentAdapter.setMovies(bundle.getParcelableArrayList(t
                                    .getString(R.string.load_datas)), 0);
                            String ss = bundle.getString(t.getString(R.string.kind_info_key));
                            int start = ss.indexOf("(");
                            // end is -1 while nothing has been typed, so the end > start test
                            // fails; otherwise it is the keyword length plus one, e.g. 5 for a
                            // four-letter name.
                            int end = t.typedText.length() == 0 ? -1 :
                                    t.currentKind.getName().length() + 1;
                            if (start >= 0 && end > start && end < ss.length()) {
                                SpannableString spanString = new SpannableString(ss);
                                ForegroundColorSpan span = new ForegroundColorSpan(
                                        Color.parseColor("#1478fb"));
                                spanString.setSpan(span, start + 1, end,
                                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            }
                        } else {
                            // The edit row stops taking focus before the results grid is filled.
                            t.editRoot.setDescendantFocusability(
                                    ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                            ViewUtils.setFocus(t.editRoot, false, false);
                            ArrayList<MovieBean> datas = bundle
                                    .getParcelableArrayList(t
                                            .getString(R.string.load_datas));
                            // On an empty result the old count is zeroed and the method returns
                            // early, so the history row and key grid stay as they are.
                            if (datas == null || datas.isEmpty()) {//无结果
                                t.resultAdapter.itemCount = 0; // nor is the last result shown any more
                                t.resultAdapter.notifyDataSetChanged();
                                Toast.makeText(t.getActivity(), t.getString(R.string.no_corresponding_results_were_found), Toast.LENGTH_SHORT)
                                        .show();
                                return;
                            }
                            // Results replace the keyboard and history rows in the visible area.
                            t.recordList.setVisibility(View.GONE);
                            t.keyList.setVisibility(View.GONE);
                            t.resultList.setVisibility(View.VISIBLE);
                            MainMovieAdapter adapter = t.resultAdapter;
                            List<MovieBean> movies = adapter.movies;
                            // The previous list is cleared and then replaced; itemCount is set
                            // before notifyDataSetChanged so the grid binds the new size.
                            if (movies != null) {
                                movies.clear();
                                adapter.movies = null;
                            }
                            adapter.movies = datas;
                            adapter.itemCount = datas.size();
                            adapter.notifyDataSetChanged();
                            // Posted so the adapter's follow-up work runs after the grid has laid
                            // out the new items.
                            adapter.recyclerView.post(new LoadDatasTask(adapter));
                        }
                    }
                    break;
                case MSG_NET_ERROR:
                    bundle = msg.getData();
                    if (bundle != null) {
                        String prompt = bundle.getString(t.getString(R.string.info_key));
                        int[] params = bundle.getIntArray(t
                                .getString(R.string.toast_params_key));
                        // The toast is shown only with exactly four int parameters; a missing or
                        // other-length array shows nothing.
                        if ((params == null ? 0 : params.length) == 4)
                            ViewUtils.showToast(t.getActivity(), prompt, params[0], params[1], params[2],
                                    params[3]);
                    }
                    break;
                // Running kind and server scans are cancelled before any new request.
                case MSG_SEARCH_KEYWORD:
                    VodLoader vodLoader = VodLoader.getInstance();
                    vodLoader.cancelInitKindMovies();
                    vodLoader.cancelScanMoviesForServer();
                    // An empty keyword, or the content grid being on screen, loads the hot list
                    // with the field's text; otherwise a keyword query runs.
                    if (TextUtils.isEmpty(t.currentKind.getName())
                            || t.contentRoot.getVisibility() == View.VISIBLE) {
                        vodLoader.loadKindMovies(t.hotKind, t.getContext(),
                                t.handler, t.inputType, t.inputView.getText().toString());
                    } else {
                        // 取消上一次搜索后重新提交
                        Future<?> future = vodLoader.queryMoviesFuture;
                        // Only one keyword query runs at a time: the previous future is cancelled
                        // with interruption before the new task is submitted and stored.
                        if (future != null) {
                            future.cancel(true);
                            vodLoader.queryMoviesFuture = null;
                        }
                        vodLoader.queryMoviesFuture = vodLoader.submitTask(new VodLoader.QueryMoviesTask(
                                vodLoader, t.currentKind, t.getContext(), t.handler,
                                t.inputType, t.typedText.toString()));
                        // After submitting, inputType goes back to the saved search mode (default
                        // 1), undoing the system-input mode that history clicks and the input
                        // method's search set; the keyboard layout itself is not rebuilt here.
                        t.inputType = t.cache.getInt("SP_SEARCH_TYPE", 1); // the search mode of the settings (CacheSettingsDialog)
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Kind-column listener: a selection change switches between the content grid and the keyboard
     * area, and right-arrow hands focus to whichever is showing.
     */
    public static final class KindSelectListener implements ItemEventListener {
        public SearchFragment2 fragment;

        public KindSelectListener(SearchFragment2 t) {
            fragment = t;
        }

        @Override
        public final void onItemClick(View view, int pos) {

        }

        @Override
        public final void onItemSelected(View v, int pos) {
            MLog.d(TAG, String.format("PKind onItemSelected %d", pos));
            SearchFragment2 t = fragment;
            if (t == null)
                return;
            // Reselecting the current index does nothing. Choosing the hot kind shows the content
            // grid and sends a search, which takes the hot-list branch because contentRoot is then
            // visible.
            if (pos != t.kindAdapter.selectedIndex) {
                t.kindAdapter.selectedIndex = pos;
                // 打开搜索热门时，打开contentRoot关闭索引
                // 关闭搜索热门---->>关闭contentRoot打开索引
                if (t.kindAdapter.getSelectedKind().getName().equals(t.hotKind.getName())) {
                    t.contentRoot.setVisibility(View.VISIBLE);
                    t.keyRoot.setVisibility(View.GONE);
                    Utils.sendMsg(t.handler, SearchHandler.MSG_SEARCH_KEYWORD);
                } else {
                    t.contentRoot.setVisibility(View.GONE);
                    t.keyRoot.setVisibility(View.VISIBLE);
                }

            }
        }

        @Override
        public final void onItemKey(int pos, int key) {
            SearchFragment2 t = fragment;
            if (t == null)
                return;
            switch (key) {
                // The kind column stops taking focus and marks its selection; focus goes to the
                // content grid if shown, else the input field when the keys are hidden or in
                // system-input mode, else the key grid.
                case KeyEvent.KEYCODE_DPAD_RIGHT:// right
                    ViewUtils.setFocus(t.kindRoot, false, false);
                    ViewUtils.setFocus(t.kindList, false, false);
                    t.kindRoot.setDescendantFocusability(
                            ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                    t.kindAdapter.markSelected();
                    if (t.contentRoot.getVisibility() == View.VISIBLE) {
                        ViewUtils.setFocus(t.contentRoot, true, false);
                        ViewUtils.setFocus(t.contentList, true, false);
                        t.contentRoot.setDescendantFocusability(
                                ViewGroup.FOCUS_AFTER_DESCENDANTS);
                        t.contentList.post(new ListRefreshRunnable(this));
                    } else if (t.keyList.getVisibility() != View.VISIBLE || t.inputType == INPUTTYPE_NORMAL) {
                        ViewUtils.setFocus(t.keyRoot, true, false);
                        ViewUtils.setFocus(t.editRoot, true, false);
                        t.keyRoot.setDescendantFocusability(
                                ViewGroup.FOCUS_AFTER_DESCENDANTS);
                        t.editRoot.setDescendantFocusability(
                                ViewGroup.FOCUS_AFTER_DESCENDANTS);
                        ViewUtils.setFocus(t.inputView, true, true);
                        t.inputView.post(new FocusContentRunnable(this));
                    } else {
                        ViewUtils.setFocus(t.keyRoot, true, false);
                        ViewUtils.setFocus(t.keyList, true, false);
                        ViewUtils.setFocus(t.resultList, true, false);
                        t.keyRoot.setDescendantFocusability(
                                ViewGroup.FOCUS_AFTER_DESCENDANTS);
                        t.keyList.post(new ScrollRunnable(this));
                    }
                    break;
                default:
                    break;
            }
        }

        public final void onItemRemoved(int pos) {
        }

        @Override
        public void onItemLongClick(int position) {
        }
    }

    /**
     * Fling handler for the content grid: each direction asks VodLoader to scan more movies for
     * currentKind, differing only in the third argument, and only when the grid has items.
     */
    public static final class SearchTouchListener extends GestureListenerBase {
        public SearchFragment2 fragment;

        public SearchTouchListener(SearchFragment2 t, RecyclerView recyclerView) {
            super(recyclerView);
            fragment = t;
        }

        public final void onChildAttached(View child) {

        }

        @Override
        public final void onFlingDown() {
            if (fragment.contentAdapter.itemCount > 0) {
                VodLoader.getInstance()
                        .scanMovies(fragment.currentKind, fragment.getContext(), false,
                                false, fragment.handler, fragment.inputType,
                                fragment.inputView.getText().toString());
            }
        }

        @Override
        public final void onFlingUp() {
            if (fragment.contentAdapter.itemCount > 0) {
                VodLoader.getInstance()
                        .scanMovies(fragment.currentKind, fragment.getContext(), true,
                                false, fragment.handler, fragment.inputType,
                                fragment.inputView.getText().toString());
            }
        }

        public final void onFocusLost() {

        }

        @Override
        public final void release() {
            super.release();
            fragment = null;
        }
    }


    /**
     * Creates everything that needs no views: key arrays, layout manager, padding, listeners, the
     * handler and the two kinds. onCreateView relies on all of these.
     */
    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        keySpacing = new FullKeyDecoration(getContext());
        settings = AppAdapter.Ins();
        Resources res = getResources();

        pinyinKeys = res.getStringArray(R.array.pinyin_key_full);
        zhuyinKeys = res.getStringArray(R.array.zhuyin_key_full);
        zhuyinToPinyinKeys = res.getStringArray(R.array.zhuyin2pinyin_arr);

        // The key grid starts with 8 columns; updateKeyboard sets the real count.
        keyLayoutManager = new GridLayoutManager(getActivity(), 8);
        clickListener = new KeyboardClickListener(this);
        inputKeyListener = new SearchKeyListener(this);

        // getDimension returns pixels as a float; the cast drops the fraction.
        this.paddingLeftFull = (int) res.getDimension(R.dimen.search_key_rv_paddingLeft_full);
        this.paddingLeftT9 = (int) res.getDimension(R.dimen.search_key_rv_paddingLeft_t9);
        this.paddingRightFull = (int) res.getDimension(R.dimen.search_key_rv_paddingRight_full);
        this.paddingRightT9 = (int) res.getDimension(R.dimen.search_key_rv_paddingRight_t9);

        keyItemListener = new KeyboardKeyListener(this);
        resultListener = new ResultItemListener(this);

        typedText = new StringBuilder();
        handler = new SearchHandler(this);

        // hotKind's name comes from resources, so comparisons with the selected kind depend on
        // that string.
        hotKind = new VODKind();
        hotSearchName = getString(R.string.hot_search);
        hotKind.setName(hotSearchName);
        hotKind.setPid(-1);
        hotKind.setKid(-1);

        // currentKind has no name until a search sets it; SearchHandler treats an empty name as a
        // hot-list load.
        currentKind = new VODKind();
        currentKind.setPid(-1);
        currentKind.setKid(-1);

        kindListener = new KindSelectListener(this);

    }

    /**
     * Inflates and wires the layout only on the first call; later calls return the same rootView
     * with its listeners and adapters in place.
     */
    @Nullable
    @Override
    public final View onCreateView(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(
                    R.layout.fragment_search, container, false);
            this.keyRoot = rootView.findViewById(R.id.search_key_root);
            this.keyList = rootView.findViewById(R.id.search_key_list);
            this.inputView = rootView.findViewById(R.id.search_input_v);
            this.editRoot = rootView.findViewById(R.id.edit_root_v);
            this.contentRoot = rootView.findViewById(R.id.search_content_root);
            this.contentList = rootView.findViewById(R.id.search_content_list);
            delButton = rootView.findViewById(R.id.del_edit);
            this.resultList = rootView.findViewById(R.id.search_result_rv);
            this.recordList = rootView.findViewById(R.id.vod_search_records_rv);
            TextView noDataText = rootView.findViewById(R.id.no_data_text);

            // Click on the field focuses it and asks the window to keep the soft keyboard visible.
            inputView.setOnKeyListener(inputKeyListener);
            inputView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EditText editText = (EditText) v;
                    editText.setFocusable(true);
                    editText.setFocusableInTouchMode(true);
                    editText.requestFocus();
                    //input at first
                    requireActivity().getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            });
            inputView.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Only the search action is handled; the method returns false in every case,
                    // so the editor's default action handling still runs.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        InputMethodManager imm = (InputMethodManager) requireActivity()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(inputView.getWindowToken(), 0); //强制隐藏键盘
                        v.getText().toString();
                        if (!TextUtils.isEmpty(v.getText().toString())) {
                            String searchKey = v.getText().toString();
                            // A non-empty query becomes the keyword in system-input mode and the
                            // history row is hidden before the search.
                            currentKind.setName(searchKey);
                            inputType = INPUTTYPE_NORMAL;
                            recordList.setVisibility(View.GONE);
                            //update searchHistory cache out of search key and cache
                            com.blankj.utilcode.util.SPUtils cache = com.blankj.utilcode.util.SPUtils.getInstance("");
                            // Front insertion with eviction: with ["a","b","c","d","e"] and new
                            // "f", adding at 0 gives six items and removing the last gives
                            // ["f","a","b","c","d"].
                            if (!searchHistory.contains(searchKey)) {
                                if (searchHistory.size() >= HISTORY_NUM) {
                                    searchHistory.add(0, searchKey);
                                    searchHistory.remove(searchHistory.size() - 1);
                                } else if (searchHistory.size() >= 1) {
                                    searchHistory.add(0, searchKey);
                                } else {
                                    searchHistory.add(searchKey);
                                }
                            }
                            searchHistory.toString();
                            RecordBean records = new RecordBean();
                            records.setRecord(searchHistory);
                            Gson gson = new Gson();
                            String js = gson.toJson(records);
                            cache.put("SEARCH_RECORDS", js);
                            // The old result list is emptied and dropped before the new search is
                            // sent.
                            MainMovieAdapter adapter = resultAdapter;
                            List<MovieBean> movies = adapter.movies;
                            if (movies != null) {
                                movies.clear();
                                adapter.movies = null;
                            }
                            Utils.sendMsg(handler, SearchHandler.MSG_SEARCH_KEYWORD);
                        }
                    }
                    return false;
                }
            });
            delButton.setOnKeyListener(inputKeyListener);
            delButton.setOnClickListener(clickListener);
            // When the delete button gains focus while results exist, the key grid and history row
            // return and history is reloaded.
            delButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus && resultAdapter.itemCount > 0) {
                        keyList.setVisibility(View.VISIBLE);
                        recordList.setVisibility(View.VISIBLE);
                        resultList.setVisibility(View.GONE);
                        loadSearchHistory();
                    }
                }
            });

            // The kind views are looked up only if not already set, and the vertical layout
            // manager is attached once.
            if (kindRoot == null) {
                kindRoot = rootView.findViewById(R.id.search_kind_l_root);
            }
            if (kindList == null) {
                kindList = rootView.findViewById(R.id.search_kind_l_list);
                kindList.setLayoutManager(new LinearLayoutManager(getActivity(),
                        LinearLayoutManager.VERTICAL, false));
            }

            resultList.setLayoutManager(new GridLayoutManager(getActivity(), 5));
            resultList.setAdapter(resultAdapter = new MainMovieAdapter(getActivity(), resultList));
            // The kind column gets a single entry named from R.string.search, selected at index 0.
            if (kindAdapter == null) {
                kindList.setAdapter(kindAdapter = new KindAdapter(getContext(), kindList));
                kindAdapter.addRvItemListener(kindListener);
                ArrayList<VODKind> list = new ArrayList<>();
                VODKind temp = new VODKind();
                temp.setName(getString(R.string.search));
                list.add(temp);
                kindAdapter.setKinds(list, 0);
            }

            // The touch listener is kept so onDestroy can release it.
            contentList.addOnItemTouchListener(touchListener = new SearchTouchListener(this, contentList));

            // 默认全键盘
            keyType = settings.getInt(getString(R.string.type_key_key));
            // -1 from settings means no saved key type, so the full keyboard is used.
            if (keyType == -1)
                keyType = KEY_TYPE_FULL;

            // Saved search mode, defaulting to 1, the system input method.
            inputType = cache.getInt("SP_SEARCH_TYPE", 1); // the search mode of the settings (CacheSettingsDialog)

            // The key grid's adapter and layout manager must be attached before updateKeyboard,
            // which writes into both.
            keyList.setLayoutManager(keyLayoutManager);
            keyList.addItemDecoration(keySpacing);
            keyList.setAdapter(keyAdapter = new KeyAdapter(keyList));
            keyAdapter.addRvItemListener(keyItemListener);
            contentList.setLayoutManager(new GridLayoutManager(getActivity(), 5));
            contentList.setAdapter(contentAdapter = new SearchMovieAdapter(contentList));
            contentAdapter.addRvItemListener(resultListener);
            resultAdapter.addRvItemListener(resultListener);

            //apply settings
            this.updateKeyboard(true);

            // History is loaded after its adapter exists, because loadSearchHistory fills that
            // adapter.
            recordList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
            recordList.setAdapter(recordAdapter = new RecordAdapter());
            recordAdapter.addRvItemListener(new HotWordListener(this));
            loadSearchHistory();


        }
        // On later calls this is the layout built on the first call.
        return rootView;
    }

    /**
     * Restores content-grid focus when the grid is visible, allowed to take focus and not empty;
     * posted so it runs after the view is back on screen.
     */
    @Override
    public final void onResume() {
        super.onResume();
        if (contentRoot.getVisibility() == View.VISIBLE) {
            if (contentRoot.getDescendantFocusability() == ViewGroup.FOCUS_AFTER_DESCENDANTS) {
                int num = contentAdapter == null ? 0 : contentAdapter.itemCount;
                if (num > 0) {
                    contentRoot.post(new Runnable() {
                        @Override
                        public void run() {
                            contentAdapter.restoreFocus(contentAdapter.focusPosition);
                        }
                    });
                }
            }
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
    }


    /**
     * Cancels loader work and cuts the back references of the handler and the click, key and touch
     * listeners, so queued messages and late callbacks no longer reach this fragment.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        FragmentStack.getInstance().unregister(this);
        VodLoader.getInstance().cancelInitKindMovies();
        VodLoader.getInstance().cancelScanMoviesForServer();
        if (touchListener != null) {
            touchListener.release();
            touchListener = null;
        }
        if (handler != null) {
            handler.fragment = null;
            // Removes every queued message and runnable on this handler.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (clickListener != null) {
            clickListener.fragment = null;
            clickListener = null;
        }
        if (inputKeyListener != null) {
            inputKeyListener.fragment = null;
            inputKeyListener = null;
        }
    }


    /**
     * 更新键盘
     */
    public final void updateKeyboard(boolean isInit) {
        // Picks the span count and key set from inputType and keyType, clears the typed text, and
        // for on-screen modes saves both types and reloads the key grid.
        MLog.d(TAG, String.format(
                "changeKeyborad inputType=%d keyType=%d", inputType, keyType));
        // 0 表示使用系统输入法
        int spanCount = 3;
        String[] contents = null;
        // Span count stays 3 for T9 layouts; 8 means a full layout, and 0 means system input with
        // no key grid update.
        switch (inputType) {
            case INPUTTYPE_NORMAL:// 系统输入法
                spanCount = 0;
                break;
            case INPUTTYPE_ZHUYIN:// 注音
                if (keyType != KEY_TYPE_FULL) {
                    contents = getResources().getStringArray(R.array.zhuyin_key_t9);
                } else {
                    contents = zhuyinKeys;
                    spanCount = 8;
                }
                break;
            case INPUTTYPE_PINYIN:// 拼音
                if (keyType != KEY_TYPE_FULL) {
                    contents = getResources().getStringArray(R.array.pinyin_key_t9);
                } else {
                    contents = pinyinKeys;
                    spanCount = 8;
                }
                break;
            default:
                spanCount = 8;
                break;
        }
        // An "ok" key is appended as the last item, e.g. n keys become n + 1 with "ok" at index n;
        // handleKeyInput runs the search on it.
        if (contents != null) { // and the "ok" key this screen searches on
            contents = Arrays.copyOf(contents, contents.length + 1);
            contents[contents.length - 1] = "ok";
        }
        // Both the field and typedText are cleared so old text from another layout is not mixed
        // with the new keys.
        inputView.setText("");
        typedText.setLength(0);
        // System-input mode shows the key area and focuses the field, leaving the key adapter and
        // saved types as they were.
        if (spanCount == 0) {
            keyRoot.setVisibility(View.VISIBLE);
            ViewUtils.setFocus(inputView, true, true);
        } else {
            // The field loses focus so D-pad moves stay on the key grid.
            if (inputView.isFocusable())
                ViewUtils.setFocus(inputView, false, false);
            boolean isFullKeyboard = spanCount == 8;
            keySpacing.isFullKeyboard = isFullKeyboard;

            if (isFullKeyboard) {
                keyList.setPadding(paddingLeftFull, 0, paddingRightFull, 0);
            } else {
                keyList.setPadding(paddingLeftT9, 0, paddingRightT9, 0);
            }

            // Both types are saved; onCreateView reads the key type back under type_key_key.
            settings.saveInt(getString(R.string.type_input_key), inputType);
            settings.saveInt(getString(R.string.type_key_key), keyType);
            keyRoot.setVisibility(View.VISIBLE);
            keyLayoutManager.setSpanCount(spanCount);
            keyAdapter.keys = contents;
            keyAdapter.isFullKeyboard = isFullKeyboard;
            // A null key set (an unknown inputType) gives zero items.
            keyAdapter.itemCount = contents != null ? contents.length : 0;
            keyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Handles one key string from the grid: "del" and "empty" edit, "ok" searches or reopens
     * results, and anything else is a letter key.
     */
    public final void handleKeyInput(View v, String str, int i) {
        MLog.d(TAG, String.format(
                "handleLetterAndNumberKeyContnt keyStr=%s position=%d", str, i));
        switch (str) {
            case "del":
                if (typedText.length() == 0)
                    return;
                int len = typedText.length();
                inputView.getText().delete(len - 1, len);
                typedText.setLength(len - 1);
                break;
            case "empty":
                if (typedText.length() == 0)
                    return;
                typedText.setLength(0);
                inputView.setText("");
                break;
            case "ok":
                // "ok" with nothing typed does nothing.
                if (TextUtils.isEmpty(typedText.toString()))
                    return;
                // A new keyword is stored in history (only in system-input mode), set on
                // currentKind with its page total reset to 0, then searched.
                if (!currentKind.getName().equals(typedText.toString())) {
                    if (inputType == INPUTTYPE_NORMAL) {
                        if (!searchHistory.contains(typedText.toString())) {
                            if (searchHistory.size() >= HISTORY_NUM) {
                                searchHistory.add(0, typedText.toString());
                                searchHistory.remove(searchHistory.size() - 1);
                            } else if (searchHistory.size() >= 1) {
                                searchHistory.add(0, typedText.toString());
                            } else {
                                searchHistory.add(typedText.toString());
                            }
                        }
                        searchHistory.toString();
                        RecordBean records = new RecordBean();
                        records.setRecord(searchHistory);
                        Gson gson = new Gson();
                        String js = gson.toJson(records);
                        cache.put("SEARCH_RECORDS", js);
                    }
                    currentKind.setName(typedText.length() == 0 ? hotSearchName : typedText.toString());
                    currentKind.setCachePageTotalNum(0);
                    Utils.sendMsg(handler, SearchHandler.MSG_SEARCH_KEYWORD);
                } else {
                    // Repeating the same keyword reuses the current results; with none, a
                    // no-results toast is shown.
                    if (resultAdapter.itemCount <= 0) {
                        Toast.makeText(getActivity(), getString(R.string.no_corresponding_results_were_found), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    resultList.setVisibility(View.VISIBLE);
                    editRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                    ViewUtils.setFocus(editRoot, false, false);
                    // Posted so the lists are hidden and the first result focused after focus
                    // leaves the edit row.
                    resultList.post(new Runnable() {
                        @Override
                        public void run() {
                            keyList.setVisibility(View.GONE);
                            recordList.setVisibility(View.GONE);
                            resultAdapter.focusItem(0);
                        }
                    });
                }
                break;
            default:
                // T9 example: key "abc" looks up "a" in the full array; if "a" sits at index 10,
                // index 10 is used for the text appended below.
                if (keyType == KEY_TYPE_T9) // a T9 key types its first letter: that letter's place on the full keyboard
                    i = Arrays.asList(inputType == INPUTTYPE_ZHUYIN ? zhuyinKeys : pinyinKeys).indexOf(str.substring(0, 1));
                // System-input mode appends nothing to typedText; only the two on-screen modes
                // build the query here.
                if (this.inputType == INPUTTYPE_ZHUYIN) {
                    typedText.append(zhuyinToPinyinKeys[i]);
                } else if (this.inputType == INPUTTYPE_PINYIN) {
                    typedText.append(pinyinKeys[i]);
                }
                //获取一个显示
                str = str.substring(0, 1);
                inputView.getText().append(str);

        }

    }

    /**
     * Reads the stored JSON; if it is missing or empty, nothing changes. Otherwise searchHistory
     * is replaced by at most HISTORY_NUM entries in stored order and copied into the history row.
     */
    public final void loadSearchHistory() {
        String js = com.blankj.utilcode.util.SPUtils.getInstance().getString("SEARCH_RECORDS", "");
        if (!TextUtils.isEmpty(js)) {
            Gson gson = new Gson();
            // Parsed with the type from RecordTypeToken; a null result leaves the history and row
            // unchanged.
            RecordBean records = gson.fromJson(js, new RecordTypeToken().getType());
            if (records != null) {
                searchHistory = new ArrayList<>();
                for (String ss : records.getRecord()) {
                    if (searchHistory.size() >= HISTORY_NUM) break;
                    searchHistory.add(ss);
                }
                searchHistory.toString();
                RecordAdapter adapter = recordAdapter;
                ArrayList<String> shown = adapter.records;
                if (shown != null) {
                    shown.clear();
                }
                // The adapter's list is cleared and refilled rather than replaced, and itemCount
                // is reset to its new size before notifying.
                adapter.records.addAll(searchHistory);
                adapter.itemCount = adapter.records.size();
                adapter.notifyDataSetChanged();
            }
        }
    }

}
