/*
 * Builds a movie search screen where a D-pad user types on an on-screen pinyin or zhuyin keyboard
 * (full grid or T9) or, in direct mode, through the system input method, and sees a five-column
 * grid of matching movies. Each key press or text change updates inputBuffer, renames currentKind
 * to the search text and sends message 5 to SearchHandler, which asks VodLoader to load movies;
 * message 3 (movies loaded) fills the grid and the title and page labels. Focus moves among the
 * mode row, the key grid and the movie grid by switching each container's descendant focusability
 * and posting small runnables that run after the key event. onCreate must build the listeners,
 * layout manager, handler and key arrays before onCreateView wires them. onDestroy cuts the host
 * links of the handler, the popup and several listeners, whose host == null checks then turn late
 * calls into no-ops.
 */
package app.dalretix;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.KeyAdapter;
import app.adapter.SearchMovieAdapter;
import app.base.BaseFragment;
import app.dialog.FullKeyDecoration;
import app.dialog.GridSpacingDecoration;
import app.dialog.T9Window;
import listener.ItemEventListener;
import app.vod.VodLoader;
import app.util.FragmentStack;
import utils.GestureListenerBase;
import utils.ViewUtils;

import com.blankj.utilcode.util.SPUtils;
import com.coorchice.library.SuperTextView;
import com.vallarex.VODKind;
import com.vallarex.VODMovie;
import com.dreamvod.cr.peach.R;
import com.rendara.utils.AppAdapter;
import com.rendara.utils.MLog;
import com.rendara.utils.Utils;
import com.zalvetor.MainActivity;

public class SearchFragment extends BaseFragment {
    public static final String TAG = SearchFragment.class.getSimpleName();
    /**
     * Receives messages 3, 5, 6 and 14, and is passed to every VodLoader load or scan call made
     * here.
     */
    public SearchHandler handler; // input handler
    public AppAdapter settings;
    public int keyType; // 0 full / 1 t9
    /**
     * Restored from the SPUtils key SP_SEARCH_TYPE, with 1 when nothing is stored.
     */
    public int inputType; // 3 pinyin / 2 zhuyin / 1 direct input
    /**
     * One kind object reused for every search: its name carries the search text, or defaultTitle
     * when empty, and its cached page total is reset to 0 on each change.
     */
    public VODKind currentKind; // current search kind
    /**
     * Text actually searched: in pinyin mode the pinyinKeys entry of each key, in zhuyin mode the
     * pinyin from zhuyinToPinyin, in direct mode a copy of inputEdit; inputEdit itself shows the
     * pressed key labels.
     */
    public StringBuilder inputBuffer; // input buffer
    /**
     * Kept across onCreateView calls so the layout is inflated and wired only once per fragment
     * instance.
     */
    public View rootView;
    public LinearLayout keyRoot, inputRoot; // key root view
    public FrameLayout movieRoot, keyRvRoot;
    public RecyclerView keyRecycler, movieRecycler;
    public TextView inputText;
    public TextView moviesPageText;
    public EditText inputEdit;
    public SuperTextView pinyinView, zhuyinView, fullKeyView, t9KeyView;
    public String defaultTitle;
    public KeyAdapter keyAdapter;
    public SearchMovieAdapter movieAdapter;
    public KeyItemListener keyItemListener;
    public MovieResultListener movieItemListener;
    public FullKeyListener keyListener;
    public KeyModeClickListener keyModeClickListener;
    /**
     * Horizontal paddings of the key grid for the 6-column full keyboard and the 3-column T9
     * keyboard, read from dimensions in onCreate.
     */
    public int fullPaddingLeft, t9PaddingLeft, fullPaddingRight, t9PaddingRight;
    public FullKeyDecoration keyDecoration;

    // 拼音、注音
    public String[] pinyinKeys, zhuyinKeys, zhuyinToPinyin;

    /**
     * Shared by keyRecycler; updateKeyMode switches its span count between 6 and 3, and
     * KeyItemListener reads it to find the top row and right column.
     */
    public GridLayoutManager keyLayoutManager;

    /**
     * Created lazily on the first multi-character key press and torn down in onDestroy.
     */
    public T9Window t9Popup;
    public SearchGestureListener gestureListener;

    /**
     * Wires the views to objects built in onCreate, so it depends on onCreate having run; only the
     * first call does work because rootView is cached.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.vod_search_layout, container, false);
            keyRvRoot = rootView.findViewById(R.id.search_key_rv_root_v);
            keyRecycler = rootView.findViewById(R.id.search_key_rv); // key list
            pinyinView = rootView.findViewById(R.id.search_pinyin_v);
            zhuyinView = rootView.findViewById(R.id.search_zhuyin_v);
            fullKeyView = rootView.findViewById(R.id.search_fullkey_v);
            t9KeyView = rootView.findViewById(R.id.search_t9key_v);
            keyRoot = rootView.findViewById(R.id.search_key_root_v);
            inputEdit = rootView.findViewById(R.id.search_input_v); // movie input
            inputRoot = rootView.findViewById(R.id.search_input_root_v); // input container
            inputText = rootView.findViewById(R.id.search_input_text_v);
            moviesPageText = rootView.findViewById(R.id.search_movies_page_v);
            movieRoot = rootView.findViewById(R.id.search_movies_root_v);
            movieRecycler = rootView.findViewById(R.id.search_content_list); // movies list
            // Fling gestures on the movie grid page through results in the same directions as
            // D-pad up and down.
            movieRecycler.addOnItemTouchListener(gestureListener = new SearchGestureListener(this, movieRecycler));

            inputType = SPUtils.getInstance().getInt("SP_SEARCH_TYPE", 1); // the search mode of the settings (CacheSettingsDialog)
            // keyType is stored through AppAdapter, inputType through SPUtils; a stored keyType of
            // -1 becomes 0, the full keyboard.
            keyType = settings.getInt(getString(R.string.type_key_key));

            if (keyType == -1) {
                keyType = 0;
            }

            // Layout manager and decoration come from onCreate; updateKeyMode later sets their
            // span count and full/T9 flag.
            keyRecycler.setLayoutManager(keyLayoutManager);
            keyRecycler.addItemDecoration(keyDecoration);
            keyAdapter = new KeyAdapter(keyRecycler);
            keyRecycler.setAdapter(keyAdapter);
            keyAdapter.addRvItemListener(keyItemListener);

            movieRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 5));
            movieRecycler.addItemDecoration(new GridSpacingDecoration(getContext()));
            movieAdapter = new SearchMovieAdapter(movieRecycler);
            movieRecycler.setAdapter(movieAdapter);
            movieAdapter.addRvItemListener(movieItemListener);

            // for default display
            Utils.sendMsg(handler, 5);

            pinyinView.setOnClickListener(keyModeClickListener);
            zhuyinView.setOnClickListener(keyModeClickListener);
            fullKeyView.setOnClickListener(keyModeClickListener);
            t9KeyView.setOnClickListener(keyModeClickListener);

            // Only the two keyboard-type buttons get this listener, which moves focus down into
            // the key grid.
            fullKeyView.setOnKeyListener(keyListener);
            t9KeyView.setOnKeyListener(keyListener);
            // The watcher acts only in direct mode (inputType 1); in the keyboard modes
            // onKeyPressed edits the text itself.
            inputEdit.addTextChangedListener(new InputWatcher(this));
            // Forced so the button of the current input type takes focus; this also clears any
            // input and fills or hides the key grid.
            updateKeyMode(true);
        }

        return rootView;
    }

    // Called when a key of the key list is clicked.
    public void onKeyPressed(View targetView, String key, int position) {
        // Dispatches by key label: "del" and "empty" edit the input, any other label longer than
        // one character is a T9 group shown in the popup, and anything else is appended; all but
        // the T9 case then restart the search.
        int keyLen = key.length();

        if (key.equals("del")) {
            // Backspace removes the range [len-1, len), taken from the buffer's length, from both
            // the edit text and the buffer, e.g. buffer "ab" gives range 1..2 and leaves "a";
            // nothing happens when the buffer is empty.
            int inputLen = inputBuffer.length();
            if (inputLen == 0) return;
            int lastInputIndex = inputLen - 1;
            inputEdit.getText().delete(lastInputIndex, inputLen);
            inputBuffer.setLength(lastInputIndex);
        } else if (key.equals("empty")) {
            // 如果未输入
            if (inputBuffer.length() == 0) return;
            // Clear empties buffer and edit text; it is skipped when already empty, so no reload
            // is sent.
            inputBuffer.setLength(0);
            inputEdit.setText("");
        } else if (keyLen > 1) {
            // T9 key: show its letters in the popup
            if (t9Popup == null) {
                t9Popup = new T9Window(this);
            }
            if (!TextUtils.isEmpty(key)) {
                // T9 labels separate their letters with newlines; e.g. a, b and c on separate
                // lines become "abc", filling popup slots 0 to 2 and blanking slots 3 and 4 of the
                // five.
                String letters = key.replaceAll("\n", "");
                int letterCount = letters.length();
                int index;
                for (index = 0; index < letterCount; index++) {
                    t9Popup.t9Views[index].setText(String.valueOf(letters.charAt(index)));
                }
                for (; index < 5; index++) {
                    t9Popup.t9Views[index].setText("");
                }
            }
            t9Popup.contentView.setBackgroundResource(R.drawable.bg_t9_default);
            // Places the popup at the pressed key's screen position minus the popup's offsetX and
            // offsetY; the method returns afterwards, so opening the popup never triggers a
            // search.
            int[] location = new int[2];
            targetView.getLocationOnScreen(location);
            t9Popup.popupWindow.showAtLocation(targetView, Gravity.NO_GRAVITY, location[0] - t9Popup.offsetX, location[1] - t9Popup.offsetY);
            return;
        } else {
            // The buffer gets the search form of the key at this position, looked up by index in
            // pinyinKeys or zhuyinToPinyin, while the edit text shows the label itself.
            if (inputType == 3)
                inputBuffer.append(pinyinKeys[position]);
            else if (inputType == 2) {
                // 注音转拼音
                inputBuffer.append(zhuyinToPinyin[position]);
            }
            inputEdit.getText().append(key);
        }

        String searchKey;
        // An empty buffer searches defaultTitle instead, e.g. after deleting the last character.
        if (inputBuffer.length() == 0) {
            searchKey = defaultTitle;
        } else searchKey = inputBuffer.toString();

        currentKind.setName(searchKey);
        // Clears the page total cached for the previous search text.
        currentKind.setCachePageTotalNum(0);

        // Message 5 cancels the running loads and loads movies for currentKind.
        Utils.sendMsg(handler, 5, 200L);
    }

    /**
     * Applies inputType and keyType: picks the key labels and grid width (6 for full, 3 for T9, 0
     * for direct input), lights the matching mode buttons, clears the input, then shows and
     * refills the key grid or hides it and focuses the edit text. For example inputType 2 with
     * keyType 1 loads zhuyin_key_t9 into a 3-column grid with T9 padding.
     */
    public void updateKeyMode(boolean isForce) {
        String[] keys = null;
        SuperTextView focusView = null;

        int spanCount = 6;
        switch (inputType) {
            case 3: // pinyin
                pinyinView.setShowState(true);
                zhuyinView.setShowState(false);
                if (keyType != 0) {
                    keys = getResources().getStringArray(R.array.pinyin_key_t9);
                    fullKeyView.setShowState(false);
                    t9KeyView.setShowState(true);
                    spanCount = 3;
                } else {
                    // The full keyboards reuse the arrays loaded in onCreate, whose positions
                    // onKeyPressed also uses to look up the search text.
                    keys = pinyinKeys;
                    fullKeyView.setShowState(true);
                    t9KeyView.setShowState(false);
                }
                focusView = pinyinView;
                break;
            case 2: // zhuyin
                pinyinView.setShowState(false);
                zhuyinView.setShowState(true);
                if (keyType != 0) {
                    keys = getResources().getStringArray(R.array.zhuyin_key_t9);
                    fullKeyView.setShowState(false);
                    t9KeyView.setShowState(true);
                    spanCount = 3;
                } else {
                    keys = zhuyinKeys;
                    fullKeyView.setShowState(true);
                    t9KeyView.setShowState(false);
                }
                focusView = zhuyinView;
                break;
            case 1: // direct input, no key list
                pinyinView.setShowState(false);
                zhuyinView.setShowState(false);
                // Zero columns selects the hidden-keyboard branch below; the full/T9 buttons keep
                // their previous state.
                spanCount = 0;
                break;
            default:
                break;
        }

        // Any mode change discards what was typed, because the buffer's contents depend on the
        // mode that produced them.
        inputEdit.setText("");
        inputBuffer.setLength(0);

        if (spanCount == 0) {
            keyRoot.setVisibility(View.INVISIBLE);
            keyRvRoot.setVisibility(View.INVISIBLE);
            // Direct input: the key areas stay in the layout but invisible, and the edit text
            // takes focus.
            ViewUtils.setFocus(inputEdit, true, true);
        } else {
            // In keyboard modes the edit text's focus is switched off through ViewUtils when it is
            // focusable; text then reaches it only through onKeyPressed.
            if (inputEdit.isFocusable()) {
                ViewUtils.setFocus(inputEdit, false, false);
            }

            boolean isFullKey = (spanCount == 6);
            keyDecoration.isFullKeyboard = isFullKey;
            if (isFullKey) {
                keyRecycler.setPadding(fullPaddingLeft, 0, fullPaddingRight, 0);
            } else {
                keyRecycler.setPadding(t9PaddingLeft, 0, t9PaddingRight, 0);
            }

            // Both modes are saved here, each in its own store, and onCreateView restores them.
            SPUtils.getInstance().put("SP_SEARCH_TYPE", inputType);
            settings.saveInt(getString(R.string.type_key_key), keyType);

            keyRoot.setVisibility(View.VISIBLE);
            keyRvRoot.setVisibility(View.VISIBLE);

            // 更新键盘
            keyLayoutManager.setSpanCount(spanCount);
            // The adapter reads keys, the full/T9 flag and itemCount as fields, so all three are
            // set before refresh; a null key array gives an empty grid.
            keyAdapter.keys = keys;
            keyAdapter.isFullKeyboard = isFullKey;
            keyAdapter.itemCount = keys == null ? 0 : keys.length;
            keyAdapter.refresh();

            // Only the initial call moves focus to the active input-type button; clicks pass
            // false.
            if (isForce) ViewUtils.setFocus(focusView, true, true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // MovieResultListener sets FOCUS_BLOCK_DESCENDANTS when focus leaves the movie grid, so
        // this state means the grid had focus; the remembered item is refocused in a posted
        // runnable that runs after onResume returns.
        if (movieRoot.getDescendantFocusability() == ViewGroup.FOCUS_AFTER_DESCENDANTS) {
            int itemCount = movieAdapter == null ? 0 : movieAdapter.itemCount;
            if (itemCount > 0) {
                movieRoot.post(new Runnable() {
                    @Override
                    public void run() {
                        movieAdapter.focusItem(movieAdapter.focusPosition);
                    }
                });
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels both VodLoader tasks this screen starts.
        FragmentStack.getInstance().unregister(this);
        VodLoader.getInstance().cancelInitKindMovies();
        VodLoader.getInstance().cancelScanMoviesForServer();
        // Releases the gesture listener, which also drops its host reference.
        SearchGestureListener gesture = gestureListener;
        if (gesture != null) {
            gesture.release();
            gestureListener = null;
        }
        // Dismisses the popup and unlinks the popup, its two listeners and this fragment from one
        // another.
        T9Window popup = t9Popup;
        if (popup != null) {
            popup.popupWindow.dismiss();
            T9Window.T9ClickListener popupClickListener = popup.clickListener;
            if (popupClickListener != null) {
                popupClickListener.owner = null;
                popup.clickListener = null;
            }
            T9Window.T9KeyListener popupKeyListener = popup.keyListener;
            if (popupKeyListener != null) {
                popupKeyListener.owner = null;
                popup.keyListener = null;
            }
            popup.host = null;
            popup.t9Views = null;
            popup.contentView = null;
            popup.popupWindow = null;
            t9Popup = null;
        }
        // Nulling host makes any message still handled a no-op through handleMessage's null check,
        // and removeCallbacksAndMessages(null) drops everything still queued.
        SearchHandler searchHandler = handler;
        if (searchHandler != null) {
            searchHandler.host = null;
            searchHandler.removeCallbacksAndMessages(null);
            handler = null;
        }
        // The mode and key listeners are unlinked too; their host == null checks keep late events
        // from touching the destroyed fragment.
        KeyModeClickListener modeClickListener = keyModeClickListener;
        if (modeClickListener != null) {
            modeClickListener.host = null;
            keyModeClickListener = null;
        }
        FullKeyListener fullKeyListener = keyListener;
        if (fullKeyListener != null) {
            fullKeyListener.host = null;
            keyListener = null;
        }
    }

    /**
     * Handles the movie grid: up on the first row scans upward, down scans downward, left from the
     * first column hands focus to the key grid, and a click opens the movie's detail screen.
     */
    public static final class MovieResultListener implements ItemEventListener {
        public SearchFragment host;
        /**
         * Last paging key acted on; a repeat of the same direction is ignored until
         * SearchHandler's message 3 resets it to -1, so holding a key requests one scan per
         * completed load.
         */
        public int lastDirection = -1;

        public MovieResultListener(SearchFragment host) {
            this.host = host;
        }

        @Override
        public void onItemSelected(View itemView, int position) {
            if (host == null) return;
            // Remembered so onResume can refocus this item.
            host.movieAdapter.focusPosition = position;
        }

        @Override
        public void onItemKey(int position, int keyCode) {
            if (host == null) return;
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP: // go to page up
                    // E.g. with 5 columns, positions 0 to 4 form the first row; the true argument
                    // selects the upward scan, false the downward one below.
                    if (position < host.movieAdapter.spanCount) {
                        if (lastDirection != KeyEvent.KEYCODE_DPAD_UP) {
                            VodLoader.getInstance().scanMovies(host.currentKind, host.getContext(), true, false, host.handler, host.inputType, host.inputEdit.getText().toString());
                            lastDirection = keyCode;
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:// go to page down
                    // Down scans from any row after the first, or from anywhere when all items fit
                    // in one row; e.g. 3 items with 5 columns pass the second test at position 0.
                    if ((position >= host.movieAdapter.spanCount || host.movieAdapter.spanCount >= host.movieAdapter.itemCount) && lastDirection != KeyEvent.KEYCODE_DPAD_DOWN) {
                        VodLoader.getInstance().scanMovies(host.currentKind, host.getContext(), false, false, host.handler, host.inputType, host.inputEdit.getText().toString());
                        lastDirection = keyCode;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // First column only, e.g. positions 0, 5 and 10 with 5 columns: hide the
                    // grid's focus border and title highlight, block focus inside movieRoot, then
                    // focus the key grid and post LeftListFocusTask to run after this key event.
                    if (position % host.movieAdapter.spanCount == 0) {
                        host.movieAdapter.setFocusBorderVisible(false);
                        if (host.movieAdapter.focusedHolder != null)
                            host.movieAdapter.focusedHolder.setTitleSelected(false);
                        ViewUtils.setFocus(host.movieRoot,false, false);
                        ViewUtils.setFocus(host.movieRecycler, false, false);
                        // This blocked state is what onResume checks before restoring movie focus.
                        host.movieRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

                        ViewUtils.setFocus(host.keyRvRoot,true, false);
                        ViewUtils.setFocus(host.keyRecycler, true, true);
                        host.keyRecycler.post(new LeftListFocusTask(this));
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onItemClick(View targetView, int position) {
            if (host == null) return;
            VODMovie movie = null;
            try {
                // An out-of-range position, or a missing list, throws here and is treated as no
                // movie.
                movie = host.movieAdapter.movies.get(position);
            } catch (Exception e) {
                // no movie at this position
            }
            if (movie == null) return;

            // Detail navigation goes through MainActivity.changeFragment, so it is skipped under
            // any other activity.
            FragmentActivity player = host.getActivity();
            if (player instanceof MainActivity) {
                Context context = host.getContext();
                Fragment fragment = new DetailFragment();
                // The movie is passed as a Parcelable under the load_datas string key.
                Bundle bundle = new Bundle();
                bundle.putParcelable(context.getString(R.string.load_datas), movie);
                fragment.setArguments(bundle);
                ((MainActivity) player).changeFragment(fragment);
            }
        }

        public void onIndexChanged(int newIndex) {}

        @Override
        public void onItemLongClick(int position) {
        }
    }

    /**
     * Handles the key grid: remembers the focused key, passes clicks to onKeyPressed, and at the
     * grid's top or right edge moves focus to the mode row or the movie grid.
     */
    public static final class KeyItemListener implements ItemEventListener {
        public SearchFragment host;

        public KeyItemListener(SearchFragment host) {
            this.host = host;
        }

        @Override
        public void onItemSelected(View itemView, int position) {
            if (host == null) return;
            host.keyAdapter.focusPosition = position;
        }

        @Override
        public void onItemKey(int position, int keyCode) {
            if (host == null) return;

            if (keyCode == KeyEvent.KEYCODE_DPAD_UP) { // 最上行
                // Top row, e.g. positions 0 to 5 of the 6-column keyboard or 0 to 2 of T9: the key
                // grid is closed to focus and the input row opened, then KeyRowFocusRunnable
                // reopens keyRoot, which FullKeyListener blocked when focus came down.
                if (position < host.keyLayoutManager.getSpanCount()) {
                    ViewUtils.setFocus(host.keyRvRoot, false, false);
                    ViewUtils.setFocus(host.keyRecycler, false, false);
                    host.keyRvRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                    host.inputRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

                    ViewUtils.setFocus(host.inputRoot, true, false);
                    host.keyRoot.post(new KeyRowFocusRunnable(this));
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) { // 最右列
                // Right edge is the last column, e.g. positions 5, 11 and 17 with 6 columns, or
                // the last key when the final row is short, e.g. position 26 of 27 keys.
                if ((position + 1) % host.keyLayoutManager.getSpanCount() == 0
                        || (position + 1) == host.keyAdapter.itemCount) {
                    // Focus moves to the movie grid only when it has results; the focus border is
                    // shown first, and RightListFocusTask is posted to run after this event.
                    if (host.movieAdapter.itemCount > 0) {
                        host.movieAdapter.setFocusBorderVisible(true);
                        ViewUtils.setFocus(host.keyRvRoot, false, false);
                        ViewUtils.setFocus(host.keyRecycler, false, false);
                        host.keyRvRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

                        ViewUtils.setFocus(host.movieRoot,true, false);
                        host.movieRecycler.post(new RightListFocusTask(this));
                    }
                }
            }
        }

        @Override
        public void onItemClick(View targetView, int position) {
            if (host == null) return;
            // The position comes from the click, not the last selection; a failed lookup, e.g.
            // when keys is null, becomes an empty key, which falls through to onKeyPressed's final
            // branch.
            host.keyAdapter.focusPosition = position;
            String key;
            try {
                key = host.keyAdapter.keys[host.keyAdapter.focusPosition];
            } catch (Exception e) {
                e.printStackTrace();
                key = "";
                MLog.e("", "");
            }
            host.onKeyPressed(targetView, key, position);
        }

        public void onIndexChanged(int newIndex) {}

        @Override
        public void onItemLongClick(int position) {
        }
    }

    // input mode and key mode buttons
    public static final class KeyModeClickListener implements View.OnClickListener {
        public SearchFragment host;

        public KeyModeClickListener(SearchFragment host) {
            this.host = host;
        }

        /**
         * A mode changes only when it differs from the current one, because updateKeyMode clears
         * the typed input; clicking the active button does nothing. None of these buttons selects
         * direct input (inputType 1).
         */
        @Override
        public void onClick(View v) {
            if (host == null) return;
            switch (v.getId()) {
                case R.id.search_fullkey_v:
                    if (host.keyType != 0) {
                        host.keyType = 0;
                        host.updateKeyMode(false);
                    }
                    break;
                case R.id.search_t9key_v:
                    if (host.keyType != 1) {
                        host.keyType = 1;
                        host.updateKeyMode(false);
                    }
                    break;
                case R.id.search_pinyin_v:
                    if (host.inputType != 3) {
                        host.inputType = 3;
                        host.updateKeyMode(false);
                    }
                    break;
                case R.id.search_zhuyin_v:
                    if (host.inputType != 2) {
                        host.inputType = 2;
                        host.updateKeyMode(false);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Dispatcher bound to the looper of the thread that runs onCreate: 5 restarts loading, 3 shows
     * loaded movies and labels, 14 hides the T9 popup, 6 shows a toast; other codes are ignored.
     */
    public static final class SearchHandler extends Handler {
        public SearchFragment host;

        public SearchHandler(SearchFragment host) {
            this.host = host;
        }

        @Override
        public void handleMessage(Message msg) {
            // host is nulled in onDestroy, so messages handled afterwards do nothing.
            if (host == null) return;

            switch (msg.what) {
                case 3: { // movies loaded
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        if (host.movieAdapter != null) {
                            // The new list is set with position 0; the title and page labels come
                            // from the same bundle.
                            host.movieAdapter.setMovies(bundle.getParcelableArrayList(host.getString(R.string.load_datas)), 0);
                            String kindInfo = bundle.getString(host.getString(R.string.kind_info_key));
                            int startIndex = kindInfo.indexOf("(");
                            // Colours the search text inside the title: it starts after the first
                            // "(" and ends at name length + 1, e.g. name "ab" with a title
                            // starting "(ab)" colours characters 1 and 2. Empty input, a missing
                            // "(" or an end at or past the title's length falls back to plain
                            // text.
                            int endIndex = host.inputBuffer.length() == 0 ? -1 : (host.currentKind.getName().length() + 1);
                            if (startIndex < 0 || endIndex <= startIndex || endIndex >= kindInfo.length()) {
                                host.inputText.setText(kindInfo);
                            } else {
                                SpannableString spannableString = new SpannableString(kindInfo);
                                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#1478fb"));
                                spannableString.setSpan(foregroundColorSpan, startIndex + 1, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                host.inputText.setText(spannableString);
                            }

                            host.moviesPageText.setText(bundle.getString(host.getString(R.string.page_info_key)));
                        }
                    }
                    // Re-arms D-pad paging in MovieResultListener once a load result arrives.
                    host.movieItemListener.lastDirection = -1;
                    break;
                }
                case 5: // reload the movies of the current search
                    // Both running loads are cancelled before one starts for the current name and
                    // edit text, so only the latest search is requested.
                    VodLoader.getInstance().cancelInitKindMovies();
                    VodLoader.getInstance().cancelScanMoviesForServer();
                    VodLoader.getInstance().loadKindMovies(host.currentKind, host.getContext(), host.handler, host.inputType, host.inputEdit.getText().toString());
                    break;
                case 14: { // hide the T9 popup
                    T9Window t9Popup = host.t9Popup;
                    if (t9Popup != null) t9Popup.popupWindow.dismiss();
                    break;
                }
                case 6: { // show a toast
                    Bundle data = msg.getData();
                    if (data != null) {
                        String info = data.getString(host.getString(R.string.info_key));
                        int[] tParams = data.getIntArray(host.getString(R.string.toast_params_key));
                        // The toast is shown only with exactly four int parameters, passed in
                        // order to ViewUtils.showToast.
                        if ((tParams == null ? 0 : tParams.length) == 4) {
                            ViewUtils.showToast(host.getActivity(), info, tParams[0], tParams[1], tParams[2], tParams[3]);
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Key listener of the full-key and T9 buttons: D-pad down on any action but ACTION_UP moves
     * focus from the mode row into the key grid and focuses key 0. It always returns false, so the
     * event is never consumed here.
     */
    public static final class FullKeyListener implements View.OnKeyListener {
        public SearchFragment host;

        public FullKeyListener(SearchFragment host) {
            this.host = host;
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (host == null) return false;
            switch (event.getAction()) {
                case KeyEvent.ACTION_UP:

                    break;
                default:
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            int vId = v.getId();
                            if (vId == R.id.search_fullkey_v || vId == R.id.search_t9key_v) {
                                // Both rows stay blocked while the grid has focus; KeyItemListener
                                // reopens inputRoot and, through KeyRowFocusRunnable, keyRoot when
                                // focus goes back up.
                                ViewUtils.setFocus(host.inputRoot,false, false);
                                ViewUtils.setFocus(host.keyRoot, false, false);
                                host.inputRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                                host.keyRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

                                ViewUtils.setFocus(host.keyRvRoot,true, false);
                                ViewUtils.setFocus(host.keyRecycler, true, true);
                                // Posted so the grid's children are re-enabled and key 0 focused
                                // after the current key event finishes.
                                host.keyRecycler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        host.keyRvRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                                        host.keyAdapter.focusKey(0);
                                    }
                                });
                            }
                            break;
                        default:
                            break;
                    }
                    break;
            }

            return false;
        }
    }

    // direct input (inputType 1): what the input method typed is searched by title
    public static final class InputWatcher implements TextWatcher {
        public SearchFragment host;

        public InputWatcher(SearchFragment host) {
            this.host = host;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable s) {
            // Acts only in direct mode, and skips text equal to the buffer so the same search is
            // not requested twice; e.g. typing "a" then "b" copies "ab" into the buffer and
            // searches "ab", and clearing the field searches defaultTitle.
            if (host == null || host.inputType != 1 || s.toString().equals(host.inputBuffer.toString())) return;
            host.inputBuffer.setLength(0);
            host.inputBuffer.append(s);
            host.currentKind.setName(s.length() == 0 ? host.defaultTitle : s.toString());
            host.currentKind.setCachePageTotalNum(0);
            Utils.sendMsg(host.handler, 5, 200L);
        }
    }

    public static final class SearchGestureListener extends GestureListenerBase {
        public SearchFragment host;

        public SearchGestureListener(SearchFragment host, RecyclerView recyclerView) {
            super(recyclerView);
            this.host = host;
        }

        /**
         * Fling down runs the downward scan (false) like D-pad down, fling up the upward one
         * (true) like D-pad up; both need at least one result shown.
         */
        @Override
        public void onFlingDown() {
            if (host.movieAdapter.itemCount > 0) {
                VodLoader.getInstance().scanMovies(host.currentKind, host.getContext(), false, false, host.handler, host.inputType, host.inputEdit.getText().toString());
            }
        }

        public void onPressCancel() {

        }

        public void onItemTouched(View view) {

        }

        @Override
        public void onFlingUp() {
            if (host.movieAdapter.itemCount > 0) {
                VodLoader.getInstance().scanMovies(host.currentKind, host.getContext(), true, false, host.handler, host.inputType, host.inputEdit.getText().toString());
            }
        }

        @Override
        public void release() {
            // Drops the host so this listener no longer refers to the fragment.
            super.release();
            host = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Builds the state onCreateView wires up: decoration, key arrays, a 6-column key layout
        // manager matching the full keyboard, listeners, key paddings, the input buffer and the
        // handler.
        super.onCreate(savedInstanceState);

        keyDecoration = new FullKeyDecoration(getContext());
        settings = AppAdapter.Ins();
        Resources resources = getResources();

        pinyinKeys = resources.getStringArray(R.array.pinyin_key_full);
        zhuyinKeys = resources.getStringArray(R.array.zhuyin_key_full);
        zhuyinToPinyin = resources.getStringArray(R.array.zhuyin2pinyin_arr);
        keyLayoutManager = new GridLayoutManager(getActivity(), 6);

        keyModeClickListener = new KeyModeClickListener(this);
        keyListener = new FullKeyListener(this);

        fullPaddingLeft = (int) resources.getDimension(R.dimen.search_key_rv_paddingLeft_full);
        t9PaddingLeft = (int) resources.getDimension(R.dimen.search_key_rv_paddingLeft_t9);
        fullPaddingRight = (int) resources.getDimension(R.dimen.search_key_rv_paddingRight_full);
        t9PaddingRight = (int) resources.getDimension(R.dimen.search_key_rv_paddingRight_t9);
        keyItemListener = new KeyItemListener(this);
        movieItemListener = new MovieResultListener(this);

        inputBuffer = new StringBuilder();
        handler = new SearchHandler(this);

        currentKind = new VODKind();
        // The first search uses the hot_search title with pid and kid set to -1; defaultTitle
        // keeps that string for whenever the input becomes empty.
        currentKind.setName(defaultTitle = getString(R.string.hot_search));
        currentKind.setPid(-1);
        currentKind.setKid(-1);
    }
}
