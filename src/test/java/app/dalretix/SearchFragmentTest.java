/*
 * Robolectric tests of SearchFragment run against the servers held by the VodHome rule. Each test
 * swaps the fragment in with changeFragment, presses keys through its listeners, and checks both
 * the requests the servers logged and the contents of movieAdapter. VodHome.settle() follows steps
 * that start background work. PayLoginActPageTest.waitFor polls for results that may land later,
 * such as poster fetches or a reload after an empty page. The tests cover initials search with
 * page limits, the T9 letter popup, the zhuyin keyboards and how they are kept, title search in
 * input-method mode, and a query that finds nothing.
 */
package app.dalretix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dreamvod.cr.peach.R;
import com.rendara.data.UsrInfo;
import com.blankj.utilcode.util.SPUtils;
import com.dream.paylogin.acts.PayLoginActPageTest;
import com.rendara.utils.HostUtil;
import com.zalvetor.VodHome;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

// The online search: results paged from the content stand-in's list.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class SearchFragmentTest {
    @Rule
    public final VodHome vod = new VodHome();

    /**
     * Runs before each test method, ahead of any fragment being shown.
     */
    @Before
    public void setUp() {
        HostUtil.Ins().init(vod.act, UsrInfo.Ins().getInnerHost()); // the hosts the login's start reads from the settings
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * This throws NullPointerException if no toast was shown, and ClassCastException if the latest
     * toast's view is not a TextView.
     */
    private static String tip() {
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    @Test
    public void initialsListTheServersMoviesByPage() throws Exception {
        SPUtils.getInstance().put("SP_SEARCH_TYPE", 3); // pinyin, as the settings set it
        SearchFragment f = new SearchFragment();
        vod.act.changeFragment(f);
        VodHome.settle();
        // The key text "X" and position 23 go straight to onKeyPressed. In noResultEmptiesTheList
        // the same position 23 is the X key.
        f.onKeyPressed(f.inputEdit, "X", 23);
        VodHome.settle();
        // The first page holds up to 100 movies, so the two matches fit on one page and the page
        // text reads 1 of 1.
        assertTrue(vod.servers.requests.toString(), vod.servers.requests.contains("GET /vod/list?letter=X&page=1&number=100"));
        assertEquals(2, f.movieAdapter.itemCount);
        assertEquals(vod.act.getString(R.string.main_page_fmt, 1, 1), f.moviesPageText.getText().toString());
        // The poster request is polled for with waitFor instead of being checked right after
        // settle.
        assertTrue(vod.servers.requests.toString(), PayLoginActPageTest.waitFor(() -> vod.servers.requests.contains("GET /static/img/104.jpg"))); // posters from the content host
        // paging on past the only page, and back before it, tells the last and the first page
        f.movieItemListener.onItemKey(1, KeyEvent.KEYCODE_DPAD_DOWN);
        VodHome.settle();
        assertEquals(vod.act.getString(R.string.last_page_tips), tip());
        f.movieItemListener.onItemKey(0, KeyEvent.KEYCODE_DPAD_UP);
        VodHome.settle();
        assertEquals(vod.act.getString(R.string.first_page_tips), tip());
        // Position 1 is the last of the two items and position 0 the first, so both presses run
        // into the ends of the list. The count stays at 2, so neither press replaced the page.
        assertEquals(2, f.movieAdapter.itemCount);
    }

    @Test
    public void t9KeyOffersItsLettersAndTheChosenOneSearches() throws Exception {
        SPUtils.getInstance().put("SP_SEARCH_TYPE", 3); // pinyin, as the settings set it
        SearchFragment f = new SearchFragment();
        vod.act.changeFragment(f);
        VodHome.settle();
        // The key text holds the digit, a newline and the key's letters. The press only opens the
        // popup, and the input stays empty until a letter view is clicked. That click enters the
        // letter, closes the popup and runs the search.
        f.onKeyPressed(f.inputEdit, "9\nWXYZ", 8);
        assertTrue(f.t9Popup.popupWindow.isShowing());
        assertEquals("Z", f.t9Popup.t9Views[4].getText().toString());
        assertEquals("", f.inputEdit.getText().toString());
        f.t9Popup.t9Views[2].performClick();
        VodHome.settle();
        assertEquals("X", f.inputEdit.getText().toString());
        assertFalse(f.t9Popup.popupWindow.isShowing());
        assertEquals(2, f.movieAdapter.itemCount);
    }

    @Test
    public void zhuyinAndT9KeyboardsComeFromTheirButtonsAndAreKept() throws Exception {
        SPUtils.getInstance().put("SP_SEARCH_TYPE", 3);
        SearchFragment f = new SearchFragment();
        vod.act.changeFragment(f);
        VodHome.settle();
        // The fragment starts on the full keyboard. The zhuyin button swaps in the full zhuyin
        // keys, and t9KeyView then swaps in the T9 zhuyin keys with three columns.
        assertTrue(f.keyDecoration.isFullKeyboard);
        f.zhuyinView.performClick();
        assertArrayEquals(vod.act.getResources().getStringArray(R.array.zhuyin_key_full), f.keyAdapter.keys);
        f.keyItemListener.onItemClick(null, 10); // ㄏ, searched as its letter H
        VodHome.settle();
        assertTrue(vod.servers.requests.toString(), vod.servers.requests.contains("GET /vod/list?letter=H&page=1&number=100"));
        // The field shows the zhuyin symbol, while the request logged above carries its letter H.
        assertEquals("ㄏ", f.inputEdit.getText().toString());
        assertEquals(2, f.movieAdapter.itemCount);
        f.t9KeyView.performClick();
        assertArrayEquals(vod.act.getResources().getStringArray(R.array.zhuyin_key_t9), f.keyAdapter.keys);
        assertEquals(3, f.keyLayoutManager.getSpanCount());
        assertFalse(f.keyDecoration.isFullKeyboard);
        // the next search page opens with the same keyboard
        vod.act.getSupportFragmentManager().popBackStackImmediate();
        // popBackStackImmediate removed the first fragment, so this is a fresh instance. Its
        // inputType of 2 and its T9 zhuyin keys show that the choice was read back, not carried
        // over in the object.
        SearchFragment again = new SearchFragment();
        vod.act.changeFragment(again);
        VodHome.settle();
        assertEquals(2, again.inputType);
        assertArrayEquals(vod.act.getResources().getStringArray(R.array.zhuyin_key_t9), again.keyAdapter.keys);
    }

    @Test
    public void theInputMethodModeOfTheSettingsSearchesTheTypedTitle() throws Exception {
        SearchFragment f = new SearchFragment(); // a fresh install: the mode the settings show, 输入法
        vod.act.changeFragment(f);
        VodHome.settle();
        // The on-screen keyboard root is INVISIBLE in this mode. Setting the text alone, with no
        // key press, sends a title query instead of a letter query.
        assertEquals(View.INVISIBLE, f.keyRvRoot.getVisibility());
        f.inputEdit.setText("Iron"); // what the input method typed
        VodHome.settle();
        assertTrue(vod.servers.requests.toString(), vod.servers.requests.contains("GET /vod/list?title=Iron&page=1&number=100"));
        assertEquals(1, f.movieAdapter.itemCount);
    }

    @Test
    public void noResultEmptiesTheList() throws Exception {
        SPUtils.getInstance().put("SP_SEARCH_TYPE", 3);
        SearchFragment f = new SearchFragment();
        vod.act.changeFragment(f);
        VodHome.settle();
        f.keyItemListener.onItemClick(null, 23); // X
        VodHome.settle();
        assertEquals(2, f.movieAdapter.itemCount);
        // Each key press appends to the search text, so position 16 adds Q and the query becomes
        // "XQ".
        f.keyItemListener.onItemClick(null, 16); // XQ: no movie
        idle();
        assertTrue(PayLoginActPageTest.waitFor(() -> f.movieAdapter.itemCount == 0)); // after a look at the server's next page
        // The summary line fills search_kind_fmt with the search text and the count, here "XQ" and
        // 0.
        assertEquals(vod.act.getString(R.string.search_kind_fmt, "XQ", 0), f.inputText.getText().toString());
    }
}
