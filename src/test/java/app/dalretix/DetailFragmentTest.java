/*
 * Robolectric tests of the online detail page, reached as a user would: a pinyin search is typed
 * on the search page's keyboard and the first result is clicked. The VodHome rule supplies the
 * activity and servers that record each request. open waits for the detail request's future and
 * idles so the page shows its data, while opening stops right after the click. Checks cover the
 * fetched details, episode groups, D-pad focus, playback order and resume, full screen, drag
 * seeking, the favourite saved on leaving, and the scrolling notice.
 */
package app.dalretix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import app.vod.VodLoader;
import login.LoginParser;

import com.blankj.utilcode.util.SPUtils;
import com.data.db.cls.DBMgr;
import com.dream.paylogin.acts.PayLoginActPageTest;
import com.dreamvod.cr.peach.R;
import com.rendara.data.UsrInfo;
import com.rendara.utils.HostUtil;
import com.vallarex.VODMovie;
import com.zalvetor.VodHome;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

// the online detail, opened from an online search result
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class DetailFragmentTest {
    @Rule
    public final VodHome vod = new VodHome();

    @Before
    public void setUp() {
        HostUtil.Ins().init(vod.act, UsrInfo.Ins().getInnerHost()); // the hosts the login's start reads from the settings
    }

    private static void idle(long ms) {
        // Runs the main-looper tasks due within ms of simulated time, which lets delayed UI work
        // such as timers happen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    // online search by initials (pinyin full keyboard), then the first result opens its detail
    private DetailFragment open(int... keys) throws Exception {
        DetailFragment f = opening(keys);
        VodLoader l = VodLoader.getInstance();
        // The future is null when no detail request was started; get blocks until the background
        // fetch ends, and the idle that follows lets its result reach the views.
        if (l.movieDetailFuture != null) l.movieDetailFuture.get();
        idle(300);
        return f;
    }

    // the detail page as the result's click opens it, its details still loading
    private DetailFragment opening(int... keys) throws Exception {
        SPUtils.getInstance().put("SP_SEARCH_TYPE", 3); // pinyin, as the settings set it
        SearchFragment s = new SearchFragment();
        vod.act.changeFragment(s);
        VodHome.settle();
        for (int k : keys) {
            // Each key position goes to the search keyboard's click listener as if tapped, and
            // pending work settles before the next key.
            s.keyItemListener.onItemClick(null, k);
            VodHome.settle();
        }
        // Clicking result 0 adds the detail fragment, and executing the pending transactions makes
        // it findable in the container at once.
        s.movieItemListener.onItemClick(null, 0);
        vod.act.getSupportFragmentManager().executePendingTransactions();
        return (DetailFragment) vod.act.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
    }

    // episode n of 候鸟 (45 episodes), from the content host
    private static boolean plays(DetailFragment f, int episode) {
        // Episode URLs are built from the current content host, so the check follows whichever
        // host HostUtil picked; the video must be playing and the URI must match exactly.
        return f.videoView.isPlaying() && f.videoView.uri.toString().equals(HostUtil.Ins().getCurVodHost() + "/media/112/" + episode + ".m3u8");
    }

    /**
     * Positions on the search keyboard, passed to its click listener: H then N leads to movie 112,
     * and X alone to the title whose intro is checked below.
     */
    private static final int H = 7, N = 13, X = 23;

    @Test
    public void detailFromTheServerPlaysInThePage() throws Exception {
        DetailFragment f = open(H, N);
        // The request list is the failure message, so a failed check shows what was actually asked
        // for; the poster is fetched later, hence the wait.
        assertTrue(vod.servers.requests.toString(), vod.servers.requests.contains("GET /vod/detail?id=112"));
        assertTrue(f.mainTitleView.getText().toString().startsWith("候鸟"));
        assertEquals(vod.act.getString(R.string.detail_dy_fmt, "林安"), f.directorView.getText().toString());
        assertEquals(View.VISIBLE, f.jujiButton.getVisibility());
        assertTrue(vod.servers.requests.toString(), PayLoginActPageTest.waitFor(() -> vod.servers.requests.contains("GET /static/img/112.jpg")));
        f.playButton.performClick();
        assertTrue(PayLoginActPageTest.waitFor(() -> plays(f, 1)));
        assertEquals(vod.act.getString(R.string.detail_seekbar_title_fmt, "候鸟", 1), f.titleView.getText().toString());
        assertEquals("00:00:30", f.totalTimeView.getText().toString()); // the stand-in's 30 s
    }

    @Test
    public void episodesComeInGroupsOf40AndTheChosenOnePlays() throws Exception {
        DetailFragment f = open(H, N);
        f.jujiButton.performClick();
        idle(300);
        // 45 episodes give one full group of 40 and a remainder of 5. Focusing the second group
        // title swaps the lower list to those 5, so its item at index 2 is episode 41 + 2 = 43.
        assertEquals(java.util.Arrays.asList("1-40", "41-45"), f.kindAdapter.titles);
        assertEquals(40, f.episodeAdapter.getItemCount());
        f.upList.findViewHolderForAdapterPosition(1).itemView.requestFocus();
        idle(300);
        assertEquals(5, f.episodeAdapter.getItemCount());
        f.downList.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertTrue(PayLoginActPageTest.waitFor(() -> plays(f, 43)));
    }

    // a D-pad key on the focused view
    private View key(int code) {
        // The key goes to whichever view holds the focus, and the view focused after 300 ms of
        // idling is returned so tests can check where the focus moved.
        vod.act.getWindow().getDecorView().findFocus().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        idle(300);
        return vod.act.getWindow().getDecorView().findFocus();
    }

    @Test
    public void theDpadGoesDownToTheGroupsAndEpisodesAndBackUp() throws Exception {
        DetailFragment f = open(H, N);
        f.jujiButton.requestFocus();
        idle(300);
        assertEquals(f.upList, key(KeyEvent.KEYCODE_DPAD_DOWN).getParent());
        assertEquals(f.downList, key(KeyEvent.KEYCODE_DPAD_DOWN).getParent());
        assertEquals(f.upList, key(KeyEvent.KEYCODE_DPAD_UP).getParent());
        assertEquals(f.jujiButton, key(KeyEvent.KEYCODE_DPAD_UP));
    }

    @Test
    public void keysSwitchEpisodesAndTheEndPlaysTheNext() throws Exception {
        DetailFragment f = open(H, N);
        f.playButton.performClick();
        assertTrue(PayLoginActPageTest.waitFor(() -> plays(f, 1) && f.playerReady));
        f.playButton.performClick(); // full screen: the keys go to the player
        // Ten seconds into episode 1 before switching, so the later return to episode 1 can check
        // that it resumes there.
        idle(10000);
        f.videoView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT));
        assertTrue(PayLoginActPageTest.waitFor(() -> plays(f, 2)));
        idle(31000); // the stand-in's source ends
        assertTrue(PayLoginActPageTest.waitFor(() -> plays(f, 3)));
        f.videoView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS));
        assertTrue(PayLoginActPageTest.waitFor(() -> plays(f, 2)));
        f.videoView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS));
        assertTrue(PayLoginActPageTest.waitFor(() -> plays(f, 1)));
        assertEquals(10000, f.videoView.getCurrentPosition(), 500); // the first goes on where it was left
        // before the first comes the last; at the end of the last the page says so and plays no more
        f.videoView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS));
        assertTrue(PayLoginActPageTest.waitFor(() -> plays(f, 45)));
        idle(31000);
        assertEquals(View.VISIBLE, f.playTipsView.getVisibility());
        assertFalse(f.videoView.isPlaying());
    }

    @Test
    public void fullscreenAndBack() throws Exception {
        DetailFragment f = open(H, N);
        f.playButton.performClick();
        assertTrue(PayLoginActPageTest.waitFor(() -> plays(f, 1) && f.playerReady));
        f.playButton.performClick();
        idle(0);
        // Full screen hides the content part, stretches the play area to the parent's height and
        // puts the focus on the video so it gets the keys; BACK restores the content.
        assertEquals(View.GONE, f.contentRoot.getVisibility());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, f.playRoot.getLayoutParams().height);
        assertTrue(f.videoView.hasFocus());
        f.videoView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(0);
        assertEquals(View.VISIBLE, f.contentRoot.getVisibility());
    }

    @Test
    public void aSidewaysDragSeeks() throws Exception {
        DetailFragment f = open(H, N);
        f.playButton.performClick();
        assertTrue(PayLoginActPageTest.waitFor(() -> plays(f, 1) && f.playerReady));
        // Pausing keeps the position from advancing, so the only change measured is the seek.
        f.videoView.pause();
        int at = f.videoView.getCurrentPosition();
        long t = android.os.SystemClock.uptimeMillis();
        f.videoView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 500, 0));
        f.videoView.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_MOVE, 300, 502, 0));
        f.videoView.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_MOVE, 676, 502, 0));
        f.videoView.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, 676, 502, 0));
        idle(600);
        assertEquals(at + 9000, f.videoView.getCurrentPosition(), 400); // 576 of 1920 px = 30 % of 30 s
        f.durationMs = 0; // a stream that reports no duration: a touch on it
        // No assertion follows: the test passes as long as handling this down event throws
        // nothing.
        f.videoView.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_DOWN, 100, 500, 0));
    }

    @Test
    public void theFavouriteIsSavedOnLeaving() throws Exception {
        DetailFragment f = open(H, N);
        assertEquals(vod.act.getString(R.string.fav), f.favButton.getText().toString());
        // The button text flips to unfav at the click, but the database is checked only after the
        // page is popped.
        f.favButton.performClick();
        assertEquals(vod.act.getString(R.string.unfav), f.favButton.getText().toString());
        vod.act.getSupportFragmentManager().popBackStackImmediate();
        assertTrue(PayLoginActPageTest.waitFor(DetailFragmentTest::savedAsFavourite));
        DetailFragment again = open(H, N);
        assertEquals(vod.act.getString(R.string.unfav), again.favButton.getText().toString());
        // left before its details are shown: the favourite stays
        vod.act.getSupportFragmentManager().popBackStackImmediate();
        opening(H, N);
        VodLoader.getInstance().movieDetailFuture.get(); // read, their message not yet handled
        vod.act.getSupportFragmentManager().popBackStackImmediate();
        // A fixed pause rather than a poll, because the check is that the favourite is still
        // there, not that something changes.
        Thread.sleep(1000);
        assertTrue(savedAsFavourite());
    }

    private static boolean savedAsFavourite() {
        VODMovie m = new VODMovie();
        m.setMid(112);
        // Movie 112 with kid and pid both -1 is the key looked up here; a missing row, or one not
        // marked favourite, counts as unsaved.
        m.setKid(-1);
        m.setPid(-1);
        VODMovie saved = DBMgr.Ins().queryVodMovieForOthDB(m);
        return saved != null && saved.getIsFav();
    }

    @Test
    public void theIntroIsThePartAfterTheCataloguesPrefix() throws Exception {
        DetailFragment f = open(X); // 雪线: "1988|178###登山队在暴风雪中的生存之战。"
        assertEquals(vod.act.getString(R.string.detail_overview_fmt, "登山队在暴风雪中的生存之战。"), f.overviewView.getText().toString());
    }

    @Test
    public void playingAgainGoesOnWhereItWasLeft() throws Exception {
        DetailFragment f = open(H, N);
        f.playButton.performClick();
        assertTrue(PayLoginActPageTest.waitFor(() -> plays(f, 1) && f.playerReady));
        // Ten seconds of play before leaving; after reopening, playing again must start within 500
        // ms of that point.
        idle(10000);
        vod.act.getSupportFragmentManager().popBackStackImmediate();
        DetailFragment again = open(H, N);
        again.playButton.performClick();
        assertTrue(PayLoginActPageTest.waitFor(() -> plays(again, 1) && again.playerReady));
        assertEquals(10000, again.videoView.getCurrentPosition(), 500);
    }

    @Test
    public void theNoticeScrollsForItsTime() throws Exception {
        new LoginParser(vod.act).saveNotice("维护通知", 5000); // as the login's notice of "time":"5" leaves it
        DetailFragment f = open(H, N);
        assertEquals(View.VISIBLE, f.scrollRoot.getVisibility());
        assertEquals("维护通知", f.scrollText.getText().toString());
        // Once the notice's 5000 ms have passed on the main looper clock, the scroll area is
        // hidden.
        idle(5000);
        assertEquals(View.GONE, f.scrollRoot.getVisibility());
    }
}
