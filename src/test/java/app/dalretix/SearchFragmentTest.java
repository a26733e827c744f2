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

import app.vod.VodLoader;

import com.dreamvod.cr.peach.R;
import com.rendara.data.UsrInfo;
import com.blankj.utilcode.util.SPUtils;
import com.dream.paylogin.acts.PayLoginActPageTest;
import com.rendara.utils.HostUtil;
import com.zalvetor.MainActivity;
import com.zalvetor.VodHome;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServers;

// The online search: results paged from the content stand-in's list.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class SearchFragmentTest {
    @Rule
    public final VodHome vod = new VodHome();
    private StubServers servers;
    private MainActivity act;

    @Before
    public void setUp() {
        servers = vod.servers;
        act = vod.act;
        HostUtil.Ins().init(act, UsrInfo.Ins().getInnerHost()); // the hosts the login's start reads from the settings
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void settle() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        VodLoader l = VodLoader.getInstance();
        if (l.initKindMoviesFuture != null) l.initKindMoviesFuture.get();
        idle();
        if (l.scanMoviesFuture != null) l.scanMoviesFuture.get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
    }

    private static String tip() {
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    @Test
    public void initialsListTheServersMoviesByPage() throws Exception {
        SPUtils.getInstance().put("SP_SEARCH_TYPE", 3); // pinyin, as the settings set it
        SearchFragment f = new SearchFragment();
        act.changeFragment(f);
        settle();
        f.onKeyPressed(f.inputEdit, "X", 23);
        settle();
        assertTrue(servers.requests.toString(), servers.requests.contains("GET /vod/list?letter=X&page=1&number=100"));
        assertEquals(2, f.movieAdapter.itemCount);
        assertEquals(act.getString(R.string.main_page_fmt, 1, 1), f.moviesPageText.getText().toString());
        assertTrue(servers.requests.toString(), PayLoginActPageTest.waitFor(() -> servers.requests.contains("GET /static/img/104.jpg"))); // posters from the content host
        // paging on past the only page, and back before it, tells the last and the first page
        f.movieItemListener.onItemKey(1, KeyEvent.KEYCODE_DPAD_DOWN);
        settle();
        assertEquals(act.getString(R.string.last_page_tips), tip());
        f.movieItemListener.onItemKey(0, KeyEvent.KEYCODE_DPAD_UP);
        settle();
        assertEquals(act.getString(R.string.first_page_tips), tip());
        assertEquals(2, f.movieAdapter.itemCount);
    }

    @Test
    public void t9KeyOffersItsLettersAndTheChosenOneSearches() throws Exception {
        SPUtils.getInstance().put("SP_SEARCH_TYPE", 3); // pinyin, as the settings set it
        SearchFragment f = new SearchFragment();
        act.changeFragment(f);
        settle();
        f.onKeyPressed(f.inputEdit, "9\nWXYZ", 8);
        assertTrue(f.t9Popup.popupWindow.isShowing());
        assertEquals("Z", f.t9Popup.t9Views[4].getText().toString());
        assertEquals("", f.inputEdit.getText().toString());
        f.t9Popup.t9Views[2].performClick();
        settle();
        assertEquals("X", f.inputEdit.getText().toString());
        assertFalse(f.t9Popup.popupWindow.isShowing());
        assertEquals(2, f.movieAdapter.itemCount);
    }

    @Test
    public void zhuyinAndT9KeyboardsComeFromTheirButtonsAndAreKept() throws Exception {
        SPUtils.getInstance().put("SP_SEARCH_TYPE", 3);
        SearchFragment f = new SearchFragment();
        act.changeFragment(f);
        settle();
        assertTrue(f.keyDecoration.isFullKeyboard);
        f.zhuyinView.performClick();
        assertArrayEquals(act.getResources().getStringArray(R.array.zhuyin_key_full), f.keyAdapter.keys);
        f.keyItemListener.onItemClick(null, 10); // ㄏ, searched as its letter H
        settle();
        assertTrue(servers.requests.toString(), servers.requests.contains("GET /vod/list?letter=H&page=1&number=100"));
        assertEquals("ㄏ", f.inputEdit.getText().toString());
        assertEquals(2, f.movieAdapter.itemCount);
        f.t9KeyView.performClick();
        assertArrayEquals(act.getResources().getStringArray(R.array.zhuyin_key_t9), f.keyAdapter.keys);
        assertEquals(3, f.keyLayoutManager.getSpanCount());
        assertFalse(f.keyDecoration.isFullKeyboard);
        // the next search page opens with the same keyboard
        act.getSupportFragmentManager().popBackStackImmediate();
        SearchFragment again = new SearchFragment();
        act.changeFragment(again);
        settle();
        assertEquals(2, again.inputType);
        assertArrayEquals(act.getResources().getStringArray(R.array.zhuyin_key_t9), again.keyAdapter.keys);
    }

    @Test
    public void theInputMethodModeOfTheSettingsSearchesTheTypedTitle() throws Exception {
        SPUtils.getInstance().put("SP_SEARCH_TYPE", 1);
        SearchFragment f = new SearchFragment();
        act.changeFragment(f);
        settle();
        assertEquals(View.INVISIBLE, f.keyRvRoot.getVisibility());
        f.inputEdit.setText("Iron"); // what the input method typed
        settle();
        assertTrue(servers.requests.toString(), servers.requests.contains("GET /vod/list?title=Iron&page=1&number=100"));
        assertEquals(1, f.movieAdapter.itemCount);
    }

    @Test
    public void noResultEmptiesTheList() throws Exception {
        SPUtils.getInstance().put("SP_SEARCH_TYPE", 3);
        SearchFragment f = new SearchFragment();
        act.changeFragment(f);
        settle();
        f.keyItemListener.onItemClick(null, 23); // X
        settle();
        assertEquals(2, f.movieAdapter.itemCount);
        f.keyItemListener.onItemClick(null, 16); // XQ: no movie
        idle();
        assertTrue(PayLoginActPageTest.waitFor(() -> f.movieAdapter.itemCount == 0)); // after a look at the server's next page
        assertEquals(act.getString(R.string.search_kind_fmt, "XQ", 0), f.inputText.getText().toString());
    }
}
