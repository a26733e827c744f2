/*
 * Drives the live-TV activity end to end under Robolectric: stub servers answer sign-in and the
 * channel list, and tests press keys, click laid-out list items and call listeners directly to
 * check what plays, which pop-ups show and what is stored. setUp clears the host, user and
 * channel-loader singletons before starting the servers, so each test begins as a fresh process.
 * start grants permissions, builds the activity and waits for sign-in to settle; loadList must
 * follow it, since it feeds the list through the loader the activity listens to. Most helpers read
 * private activity fields by name through reflection.
 */
package com.live.cherrytv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dreamvod.cr.peach.R;
import com.rendara.data.UsrInfo;
import com.rendara.listeners.OnAdapterItemListener;
import com.rendara.utils.AppAdapter;
import com.rendara.utils.HostUtil;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import app.chanlist.ChannelLoader;
import channel.ChalItem;
import model.Prefs;
import stubserver.StubServers;
import ui.binding.ChannelListBase;
import ui.binding.MenuBindingBase;
import ui.binding.VideoPlayerBase;
import utils.AppMain;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    private Application app;
    private StubServers servers;
    private MainActivity act;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        HostUtil.Ins().release();
        UsrInfo.Ins().release();
        ReflectionHelpers.setStaticField(ChannelLoader.class, "instance", null); // a new process each test
        servers = new StubServers(new File("stubs/data"), null).start(0, -1);
        servers.pointApp(app);
    }

    @After
    public void tearDown() {
        // Stops the loader's init task before the servers it talks to are shut down.
        ChannelLoader.getInstance().stopInitTask(true);
        servers.stop();
    }

    // the live app started with its permissions: it signs in at once, and is refused
    private void start() throws InterruptedException {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.RECORD_AUDIO);
        act = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits while the state stays at -1, up to 100 rounds of 100 ms (about 10 s); the loop
        // ends without failing if it never changes.
        for (int i = 0; i < 100 && UsrInfo.Ins().getState() == -1; i++) {
            Thread.sleep(100);
        }
        Thread.sleep(300); // the refusal reaches the listeners
        // Runs every task already due on the paused main looper without advancing its clock.
        idle(0);
    }

    // the channel list as the stand-in serves it, through the loader the activity listens to
    private void loadList() {
        // Runs the list task on the test thread; idling 1000 ms then lets delayed main-looper work
        // it posted run too.
        new ChannelLoader.ChalListTask(ChannelLoader.getInstance()).run();
        idle(1000);
    }

    private static void idle(long ms) {
        // Advances the paused main looper's clock by ms and runs each task due by then; 0 runs
        // only tasks already due.
        ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    private static void layOut(View v) {
        // An exact 1280x720 measure and layout make the RecyclerViews create child views, so
        // findViewHolderForAdapterPosition has holders to click.
        v.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1280, 720);
    }

    private <T> T field(String name) {
        // T is inferred from the assignment, so a field of another type fails with
        // ClassCastException at the call site.
        return ReflectionHelpers.getField(act, name);
    }

    private void key(int code) {
        // Both down and up are sent, as one press on a remote, then posted work runs.
        act.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
        act.onKeyUp(code, new KeyEvent(KeyEvent.ACTION_UP, code));
        idle(0);
    }

    private String playing() {
        VideoPlayerBase b = field("binding");
        // String.valueOf turns an unset uri into the text null, which the tests compare against to
        // mean nothing plays.
        return String.valueOf(b.videoView.uri);
    }

    private OnAdapterItemListener chalListener() {
        // The first listener registered on the channel adapter, cast to the item-listener type so
        // tests can call its long-click directly.
        return (OnAdapterItemListener) MainActivity.getChalAdapter(act).listeners.get(0);
    }

    @Test
    public void startsAndSignInIsRefusedWithItsDialog() throws Exception {
        UsrInfo.Ins().readUserInfo(app, "user01", "123456", true); // signed in on this box before
        start();
        // The sign-in with the saved user is refused, leaving state -3; the sign-in POST must
        // appear in the request log, printed whole on failure.
        assertEquals(-3, UsrInfo.Ins().getState());
        assertTrue(servers.requests.toString(), servers.requests.contains("POST /api/app 1-1-2"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Only the start of the message is compared, so text appended after the tip does not
        // matter.
        assertTrue(shadowOf(dialog).getMessage().toString()
                .startsWith(app.getString(com.rendara.R.string.login_expire_err_tips)));
        // expired: the list still loads, nothing plays by itself, the menu stays shut
        loadList();
        assertTrue(act.getlistOK());
        assertEquals("null", playing());
        key(KeyEvent.KEYCODE_MENU);
        assertFalse(this.<PopupWindow>field("menuWindow").isShowing());

        // The laid-out decor view is drawn into a bitmap and written as a PNG under target;
        // nothing asserts on the image.
        View v = act.getWindow().getDecorView();
        layOut(v);
        // The NATIVE graphics mode on the class is what lets draw produce real pixels here.
        Bitmap b = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream("target/live-app.png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
    }

    @Test
    public void listPopupShowsTheKindsAndPlaysThePickedChannel() throws Exception {
        start();
        loadList();
        // ENTER with no pop-up open shows the channel list, with five kinds and five channels for
        // the first kind.
        key(KeyEvent.KEYCODE_ENTER);
        assertFalse(MainActivity.isListHidden(act));
        assertEquals(5, MainActivity.getKindAdapter(act).getItemCount());
        assertEquals(5, MainActivity.getChalAdapter(act).getItemCount());

        // pick the kind 影视, then its second channel, as the remote's OK does on the laid-out pop-up
        ChannelListBase list = MainActivity.getListLayoutBinding(act);
        layOut(list.getRoot());
        // Clicking a kind refills the channel adapter, so the pop-up is laid out again before the
        // channel click.
        list.kindList.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals(2, MainActivity.getChalAdapter(act).getItemCount());
        layOut(list.getRoot());
        list.chalList.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle(0);
        assertTrue(MainActivity.isListHidden(act));
        // This channel's address has no port, so it is compared literally rather than built from
        // servers.url().
        assertEquals("http://127.0.0.1/live/drama.m3u8", playing());
        // The picked channel and its kind are saved under CUR-CHAL and CUR-KIND.
        assertEquals("剧场频道", AppAdapter.Ins().getStr("CUR-CHAL"));
        assertEquals("影视", AppAdapter.Ins().getStr("CUR-KIND"));
    }

    @Test
    public void keysNumbersSwipeAndBackSwitchChannelsWithTheBars() throws Exception {
        start();
        loadList();
        // UP is sent by hand without idling, so the loop below can catch the buffering overlay
        // before it hides again.
        act.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        act.onKeyUp(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP));
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        PopupWindow center = field("centerWindow");
        // Runs one task at a time, at most 10, stopping as soon as the overlay shows.
        for (int i = 0; i < 10 && !center.isShowing(); i++) {
            looper.runOneTask(); // play: the buffering overlay comes before the stand-in player is prepared
        }
        assertEquals(servers.url() + "/live/news2.m3u8", playing());
        assertTrue(center.isShowing());
        assertTrue(this.<PopupWindow>field("bottomWindow").isShowing());
        ui.binding.ChannelBarBase bar = field("bottomLayoutBinding");
        assertEquals("新闻二台", bar.bottomChalNameV.getText().toString());
        assertEquals("2", bar.bottomChalIdV.getText().toString());
        // Real time must pass for the speed monitor, so the test sleeps rather than advancing the
        // looper clock.
        Thread.sleep(2000); // the net speed monitor reports
        idle(0);
        ui.binding.PlayerOverlayBase overlay = field("centerLoadLayoutBinding");
        // The speed text must end with KB/S; the failure message shows the actual text.
        assertTrue(overlay.bufferSpeed.getText().toString(), overlay.bufferSpeed.getText().toString().endsWith("KB/S"));
        assertFalse(center.isShowing()); // prepared

        // After one digit the switch happens only once 3000 ms of looper time have passed; 3 plays
        // sport.
        key(KeyEvent.KEYCODE_3);
        idle(3000);
        assertEquals(servers.url() + "/live/sport.m3u8", playing());

        // A fling from y=600 up to y=100 with velocity -2000 moves from sport to movie.
        act.onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 600, 0),
                MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 300, 100, 0), 0, -2000);
        idle(0);
        assertEquals(servers.url() + "/live/movie.m3u8", playing());

        // F3 returns to the channel played before, and CHANNEL_UP then moves forward to movie
        // again.
        key(KeyEvent.KEYCODE_F3);
        assertEquals(servers.url() + "/live/sport.m3u8", playing());
        key(KeyEvent.KEYCODE_CHANNEL_UP);
        assertEquals(servers.url() + "/live/movie.m3u8", playing());
    }

    @Test
    public void favouritesAreAddedKeptAcrossARestartAndRemoved() throws Exception {
        start();
        loadList();
        // The favourites kind's name, used as its key in AppMain.kindVals.
        String fav = app.getString(R.string.sc_tv);
        key(KeyEvent.KEYCODE_ENTER);
        // A long press on position 2 adds 体育频道; the toast joins the channel name with the add
        // text.
        longPress(2);
        assertEquals(List.of("体育频道"), names(AppMain.kindVals.get(fav)));
        assertEquals(AppMain.toSer("体育频道", app.getString(R.string.fav_add)), toast());

        act.finish(); // a restart: a new loader and activity over the same stores
        // These statics are cleared so the new start rebuilds them from stored data; only the
        // stored favourite can bring 体育频道 back.
        ReflectionHelpers.setStaticField(ChannelLoader.class, "instance", null);
        AppAdapter.Ins().release();
        AppMain.kindKeys = null;
        AppMain.kindVals = null;
        start();
        loadList();
        assertEquals(List.of("体育频道"), names(AppMain.kindVals.get(fav)));

        key(KeyEvent.KEYCODE_ENTER);
        longPress(2);
        // A second long press on the same channel removes it, and the toast reports the removal.
        assertTrue(AppMain.kindVals.get(fav).isEmpty());
        assertEquals(AppMain.toSer("体育频道", app.getString(R.string.fav_del)), toast());
    }

    // a long press on a channel of the pop-up: the favourite task runs on its own thread
    private void longPress(int pos) throws InterruptedException {
        longPress(chalListener(), pos);
    }

    private void longPress(OnAdapterItemListener list, int pos) throws InterruptedException {
        String fav = app.getString(R.string.sc_tv);
        // Counts the favourites first, then polls up to 50 rounds of 100 ms for the count to
        // change, since the task runs off the main thread; an extra 100 ms and an idle let its
        // toast reach the main looper.
        int before = AppMain.kindVals.get(fav).size();
        list.onItemLongClick(null, pos);
        for (int i = 0; i < 50 && AppMain.kindVals.get(fav).size() == before; i++) {
            Thread.sleep(100);
        }
        Thread.sleep(100);
        idle(0);
    }

    private static String toast() {
        // The toast uses a custom view from the pay-login module, so its text is read from that
        // view's text field.
        TextView t = ShadowToast.getLatestToast().getView().findViewById(com.dream.paylogin.R.id.pay_msg_text_v);
        return t.getText().toString();
    }

    private static List<String> names(List<ChalItem> items) {
        return items.stream().map(c -> c.name).collect(java.util.stream.Collectors.toList());
    }

    @Test
    public void thePlayingLastFavouriteRemovedFromTheMenuStillHasItsBar() throws Exception {
        start();
        loadList();
        key(KeyEvent.KEYCODE_DPAD_DOWN); // a channel plays
        key(KeyEvent.KEYCODE_ENTER);
        longPress(2); // 体育频道 to the favourites, then played from that kind
        ChannelListBase list = MainActivity.getListLayoutBinding(act);
        layOut(list.getRoot());
        // Position 4 is the favourites kind, whose only channel is then played.
        list.kindList.findViewHolderForAdapterPosition(4).itemView.performClick();
        layOut(list.getRoot());
        list.chalList.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle(0);

        // Outside touch mode views can take focus without being focusable in touch mode, so
        // requestFocus below succeeds.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        key(KeyEvent.KEYCODE_MENU);
        MenuBindingBase menu = field("menuLayoutBinding");
        menu.menuFav.requestFocus();
        longPress((OnAdapterItemListener) MainActivity.getFavAdapter(act).listeners.get(0), 0); // the kind is empty now
        // Playback end is signalled by hand; the bar must still name the channel although its
        // favourites kind is now empty.
        this.<MainActivity.CompletionListener>field("mOnCompletionListener").onCompletion(null);
        idle(0);
        ui.binding.ChannelBarBase bar = field("bottomLayoutBinding");
        assertEquals("体育频道", bar.bottomChalNameV.getText().toString());
        assertEquals(servers.url() + "/live/sport.m3u8", playing());
    }

    @Test
    public void aPermissionDeniedForGoodIsNotAskedForAgain() {
        act = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(act).getLastRequestedPermission();
        // denied with "don't ask again": no rationale is to be shown
        act.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{-1, -1, -1, -1});
        // The same request object means no second permission request followed the denial.
        assertSame(asked, shadowOf(act).getLastRequestedPermission());
    }

    @Test
    public void menuShowsUserDaysVersionAndSetsAutoStartAndDecoder() throws Exception {
        start();
        loadList();
        key(KeyEvent.KEYCODE_MENU);
        assertTrue(this.<PopupWindow>field("menuWindow").isShowing());
        MenuBindingBase menu = field("menuLayoutBinding");
        // id_head and day_tips are format strings filled with the server id and the expiry.
        assertEquals(String.format(app.getString(R.string.id_head), UsrInfo.Ins().getInfo("SER_ID")), menu.numUsr.getText().toString());
        assertEquals(String.format(app.getString(R.string.day_tips), UsrInfo.Ins().getExpire()), menu.lastDay.getText().toString());
        assertFalse(menu.nowMenuVer.getText().toString().isEmpty());

        // textPay turns auto-start on and textSoft and textHard choose software or hardware
        // decoding; after these clicks the menu is shut.
        menu.textPay.performClick();
        assertTrue(Prefs.getInstance().isAutoStart());
        menu.textSoft.performClick();
        assertFalse(Prefs.getInstance().getUsingMediaCodec());
        menu.textHard.performClick();
        assertTrue(Prefs.getInstance().getUsingMediaCodec());
        idle(0);
        assertFalse(this.<PopupWindow>field("menuWindow").isShowing());
    }

    @Test
    public void menuFavouritePlaysThatFavouriteFromAnotherKind() throws Exception {
        start();
        loadList();
        key(KeyEvent.KEYCODE_DPAD_DOWN); // a channel plays
        key(KeyEvent.KEYCODE_ENTER);
        longPress(2);
        longPress(0); // 体育频道 and 新闻一台 to the favourites
        ChannelListBase list = MainActivity.getListLayoutBinding(act);
        layOut(list.getRoot());
        list.kindList.findViewHolderForAdapterPosition(3).itemView.performClick(); // 影视
        layOut(list.getRoot());
        list.chalList.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle(0);
        assertEquals("http://127.0.0.1/live/drama.m3u8", playing());

        InstrumentationRegistry.getInstrumentation().setInTouchMode(false); // a TV's remote
        key(KeyEvent.KEYCODE_MENU);
        MenuBindingBase menu = field("menuLayoutBinding");
        menu.menuFav.requestFocus(); // the menu's favourites list
        layOut(menu.getRoot());
        menu.menuFavLs.findViewHolderForAdapterPosition(1).itemView.performClick(); // 影视's second is the one playing
        idle(0);
        // Picking the favourite plays news1 even though the channel list shows 影视.
        assertEquals(servers.url() + "/live/news1.m3u8", playing());
    }

    @Test
    public void bootStartsTheLauncherOnlyWithAutoStartOn() {
        // With AutoStart unset, the boot broadcast starts no activity.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle(0);
        assertNull(shadowOf(app).getNextStartedActivity());
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("AutoStart", true).commit(); // the menu's 开机自启动
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle(0);
        // Once AutoStart is true, the broadcast starts the launcher activity, matched by class
        // name.
        assertEquals(com.zalvetor.MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leftAndRightChangeTheVolume() throws Exception {
        start();
        loadList();
        AudioManager audio = (AudioManager) app.getSystemService(AudioManager.class);
        // Starting at 5, one RIGHT gives 6 and two LEFTs give 4: one step per key.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void channelIndexWrapsAndANumberOutOfRangeIsRefused() throws Exception {
        start();
        loadList();
        // DOWN from the start plays drama and UP then returns to news1, the index wrapping at the
        // list's end.
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("http://127.0.0.1/live/drama.m3u8", playing());
        key(KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(servers.url() + "/live/news1.m3u8", playing());

        // 99 is past the list, so the refusal toast shows and the playing channel stays.
        key(KeyEvent.KEYCODE_9);
        key(KeyEvent.KEYCODE_9);
        idle(3000);
        assertEquals(app.getString(R.string.err_chal_id), toast());
        assertEquals(servers.url() + "/live/news1.m3u8", playing());
    }
}
