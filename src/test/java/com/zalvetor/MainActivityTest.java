/*
 * Starts the stub servers from stubs/data, points the app at them and brings MainActivity up under
 * Robolectric with native graphics. The tests then exercise the passcode gate, the permission
 * request, the refused login, the home buttons, the menu dialogs, the favourite and history lists,
 * and the pay and registration dialogs. Every test shares the controller and activity built in
 * setUp. tearDown releases the loader, user, host and database singletons and clears the loader
 * and fragment-stack instances, so the next test does not reuse objects tied to this activity.
 * Posted work runs only on idle(), and server round trips are awaited with
 * PayLoginActPageTest.waitFor.
 */
package com.zalvetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.dalretix.FavOrHistoryFragment;
import app.dalretix.MainFragment;
import app.dalretix.SearchFragment2;
import app.dialog.CacheSettingsDialog;
import app.dialog.CardPayDialog;
import app.dialog.PasscodeDialog;
import app.util.FragmentStack;
import app.vod.VodLoader;

import com.data.db.cls.DBMgr;
import com.dream.paylogin.acts.PayLoginActPageTest;
import com.dreamvod.cr.peach.R;
import com.rendara.data.UsrInfo;
import com.rendara.utils.HostUtil;
import com.vallarex.KindBean;
import com.vallarex.MovieBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import dialogs.MenuDialog;

import stubserver.StubServers;

// The VOD app as it starts: the stand-in servers run, the launcher activity comes up behind the passcode.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class MainActivityTest {
    private StubServers servers;
    /**
     * Kept so that tests can take this same activity through pause, stop, start and resume.
     */
    private ActivityController<MainActivity> main;
    private MainActivity act;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        servers = new StubServers(new File("stubs/data"), null).start(0, -1);
        // Done before the activity is built, so the activity starts with the app already pointed
        // at these servers.
        servers.pointApp(app);
        // setup() creates, starts and resumes the activity; the controller is kept in main and the
        // instance in act.
        act = (main = Robolectric.buildActivity(MainActivity.class).setup()).get();
    }

    @After
    public void tearDown() {
        // never destroy the activity: its execExDestroy ends the process
        VodLoader.getInstance().release(act);
        // The static instances are cleared so the next test builds new ones instead of reusing
        // those tied to this activity.
        VodLoader.instance = null;
        FragmentStack.instance = null;
        UsrInfo.Ins().release();
        HostUtil.Ins().release();
        servers.stop();
        DBMgr.Ins().release();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // the activity's window with the dialogs over it, as a PNG
    private static void shot(View[] layers, String path) throws Exception {
        // A 1920x1080 ARGB bitmap, the size set in the qualifiers; each layer is measured exactly
        // to it, laid out and drawn in turn, so the dialogs paint over the window.
        Bitmap b = Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        for (View v : layers) {
            v.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
            v.layout(0, 0, 1920, 1080);
            v.draw(c);
        }
        // Creates the parent folder if it is missing, before the file is opened.
        new File(path).getParentFile().mkdirs();
        try (FileOutputStream o = new FileOutputStream(path)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
    }

    @Test
    public void startsToThePasscode() throws Exception {
        idle();
        // The passcode dialog only exists after the idle above, once the start-up work has run.
        Dialog ps = ShadowDialog.getLatestDialog();
        assertTrue(ps instanceof PasscodeDialog);
        assertTrue(ps.isShowing());
        shot(new View[]{act.getWindow().getDecorView(), ps.getWindow().getDecorView()}, "target/vod-app.png");
    }

    private static void type(PasscodeDialog ps, String code) {
        // Puts one character in each of the four inputs, so code must be at least four characters:
        // "1234" gives "1", "2", "3", "4"; the idle then lets the dialog check the code.
        for (int i = 0; i < 4; i++) {
            ps.inputs[i].setText(code.substring(i, i + 1));
        }
        idle();
    }

    // the right code, then the permissions asked and granted: the translator starts and then the login, refused
    private void toTheRefusedLogin() {
        idle();
        PasscodeDialog ps = (PasscodeDialog) ShadowDialog.getLatestDialog();
        type(ps, "1234");
        // The right code closes the dialog, and the permission request read next follows from it.
        assertFalse(ps.isShowing());
        String[] asked = shadowOf(act).getLastRequestedPermission().requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // A fresh int array is all zeros, which is PERMISSION_GRANTED for every permission asked.
        int[] granted = new int[asked.length];
        // The result is delivered by hand with the request code, because Robolectric only records
        // the request.
        act.onRequestPermissionsResult(10086, asked, granted);
        // with no account on this device it registers with the MAC (msg 18); the stand-in answers an expired account
        assertTrue(PayLoginActPageTest.waitFor(() -> UsrInfo.Ins().getState() == -3
                && ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().equals(UsrInfo.Ins().getErrTips())));
    }

    @Test
    public void rightCodeGoesOnToTheRefusedLogin() {
        toTheRefusedLogin();
        // requests records each request as one string in the order it arrived, so index 0 is the
        // first one the app made.
        assertEquals("POST /api/app 1-1-2", servers.requests.get(0));
        // the refusal's dialog offers the recharge by card
        assertEquals(act.getString(com.dream.paylogin.R.string.pay_kind),
                ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // The start view stays visible behind the refusal dialog.
        assertEquals(View.VISIBLE, act.findViewById(R.id.start_v).getVisibility());
    }

    // the permissions refused for good (the system asks no more): they are not asked again
    @Test
    public void permissionsRefusedForGoodAreNotAskedAgain() {
        idle();
        type((PasscodeDialog) ShadowDialog.getLatestDialog(), "1234");
        ShadowActivity.PermissionsRequest asked = shadowOf(act).getLastRequestedPermission();
        // Five results of -1, which is PERMISSION_DENIED, one for each permission; the array
        // length assumes that five were asked.
        act.onRequestPermissionsResult(10086, asked.requestedPermissions, new int[]{-1, -1, -1, -1, -1});
        // assertSame proves that no new request was made, since the last request recorded is still
        // the same object.
        assertSame(asked, shadowOf(act).getLastRequestedPermission());
    }

    @Test
    public void wrongCodeShowsTheError() {
        idle();
        PasscodeDialog ps = (PasscodeDialog) ShadowDialog.getLatestDialog();
        // "0000" is a wrong code: after 500 ms the dialog is still up, the error is shown and the
        // first input is cleared.
        type(ps, "0000");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(ps.isShowing());
        assertEquals(View.VISIBLE, ps.errorTips.getVisibility());
        assertEquals("", ps.inputs[0].getText().toString());
        // A wrong code must not lead on to any permission request.
        assertNull(shadowOf(act).getLastRequestedPermission());
    }

    @Test
    public void homeButtonsLeadToBrowseSearchLiveTvAndActors() {
        act.findViewById(R.id.app_01).performClick();
        idle();
        assertTrue(act.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container) instanceof MainFragment);
        // Popping the back stack clears the container, so the next check sees only the second
        // button's fragment.
        act.getSupportFragmentManager().popBackStackImmediate();
        act.findViewById(R.id.app_02).performClick();
        idle();
        assertTrue(act.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container) instanceof SearchFragment2);

        // app_03 and app_04 start activities rather than fragments; each intent found is built
        // with Robolectric to show that its target comes up.
        act.findViewById(R.id.app_03).performClick();
        Intent live = shadowOf(act).getNextStartedActivity();
        assertEquals(com.live.cherrytv.MainActivity.class.getName(), live.getComponent().getClassName());
        Robolectric.buildActivity(com.live.cherrytv.MainActivity.class, live).setup();
        act.findViewById(R.id.app_04).performClick();
        Intent actors = shadowOf(act).getNextStartedActivity();
        assertEquals(ActorActivity.class.getName(), actors.getComponent().getClassName());
        Robolectric.buildActivity(ActorActivity.class, actors).setup();
    }

    @Test
    public void menuOpensTheMenuAndFromThereTheSettings() {
        act.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu instanceof MenuDialog);
        // DPAD_CENTER on the settings entry must close the menu and open the cache settings dialog
        // in its place.
        menu.findViewById(R.id.menu_set_v).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        assertFalse(menu.isShowing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof CacheSettingsDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    // Home (CLOSE_SYSTEM_DIALOGS, reason "homekey") locks the home screen, a movie's page and the actors again on return
    @Test
    public void homeLocksEachScreenAgainUntilTheRightCode() {
        idle();
        type((PasscodeDialog) ShadowDialog.getLatestDialog(), "1234");
        // After the right code, a plain stop and restart without the home key must not lock the
        // screen again.
        main.pause().stop().start().resume();
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // back without Home: no lock
        // Inserts category 3, the one the movie below is given, before its detail page is opened.
        DBMgr.Ins().insertKindBeans(List.of(new KindBean(3, "film")));
        MovieBean movie = new MovieBean();
        movie.setId(7);
        movie.setCid(3);
        movie.setContent("intro");
        Intent detail = new Intent(act, DetailActivity.class).putExtra("data", movie);
        Intent actors = new Intent(act, ActorActivity.class).putExtra("data", true);
        // The same check runs on the launcher, a detail page and the actor page in turn: after the
        // home-key broadcast, each restart shows a passcode dialog owned by that activity, and the
        // right code closes it.
        for (ActivityController<?> c : List.of(main, Robolectric.buildActivity(DetailActivity.class, detail).setup(),
                Robolectric.buildActivity(ActorActivity.class, actors).setup())) {
            act.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
            idle();
            c.pause().stop().start().resume();
            PasscodeDialog ps = (PasscodeDialog) ShadowDialog.getLatestDialog();
            assertTrue(ps.isShowing());
            assertEquals(c.get(), ps.activity);
            type(ps, "1234");
            assertFalse(ps.isShowing());
        }
    }

    /**
     * Presses MENU, then DPAD_CENTER on the given entry, and returns the fragment now in the main
     * container; the cast fails if the entry opened anything else.
     */
    private FavOrHistoryFragment openFromMenu(int entry) {
        act.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        ShadowDialog.getLatestDialog().findViewById(entry).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        idle();
        return (FavOrHistoryFragment) act.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
    }

    // MENU's favourites: listed from the database, an item opens its page, a long press deletes it, BACK leaves
    @Test
    public void menuOpensTheFavouritesToOpenAndDelete() {
        // Two favourites are stored, but only movie 7 gets a movie row; the list must still count
        // both.
        DBMgr.Ins().insertFavMovieById(7, true);
        DBMgr.Ins().insertFavMovieById(9, true);
        MovieBean movie = new MovieBean();
        movie.setId(7);
        DBMgr.Ins().insertMovieBeans(Collections.singletonList(movie));
        FavOrHistoryFragment fav = openFromMenu(R.id.fav_img);
        assertTrue(PayLoginActPageTest.waitFor(() -> fav.movieAdapter.itemCount == 2));
        idle();
        // The page text is the focused position plus one over the count: the first of two gives
        // "(1/2)".
        assertEquals("(1/2)", fav.contentPageText.getText().toString());
        // The list order is not fixed, so the index of movie 7 is found, 0 if it comes first and 1
        // otherwise; 1 - at7 is then movie 9.
        int at7 = fav.movieAdapter.items.get(0).getId() == 7 ? 0 : 1;
        fav.movieItemListener.onItemClick(null, at7);
        Intent open = shadowOf(act).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(7L, ((MovieBean) open.getParcelableExtra("data")).getId());

        // A long press deletes movie 9's entry from both the list and the database, leaving only
        // 7.
        fav.movieItemListener.onItemLongClick(1 - at7);
        assertEquals(1, fav.movieAdapter.itemCount);
        assertEquals(7L, (long) fav.movieAdapter.items.get(0).getId());
        assertEquals(1, DBMgr.Ins().queryFavMovieNum());
        act.onBackPressed(); // BACK leaves it, and MENU works again
        assertNull(act.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container));
        // Leaving must also empty the fragment stack, or MENU would not open the lists again.
        assertEquals(0, FragmentStack.getInstance().fragmentCount);
    }

    // MENU's history, empty: "no data"; a movie watched meanwhile is listed on return; the last deleted: "no data" again
    @Test
    public void menuOpensTheHistoryEmptyThenFilledThenEmptied() {
        FavOrHistoryFragment his = openFromMenu(R.id.his_img);
        // The kind label is built with the history name and a count of 0; its appearance marks the
        // empty list as loaded.
        String kind = act.getString(R.string.fav_history_kind_fmt, act.getString(R.string.history_jl), 0);
        assertTrue(PayLoginActPageTest.waitFor(() -> kind.equals(his.contentKindText.getText().toString())));
        assertEquals(View.VISIBLE, his.noDataText.getVisibility());
        // Two rounds: the second shows that the list fills again after its last item was deleted.
        for (int round = 0; round < 2; round++) {
            DBMgr.Ins().insertHisMovieById(8);
            // Restarting the launcher makes the open fragment reload and pick up history row 8,
            // inserted in the meantime.
            main.pause().stop().start().resume();
            assertTrue(PayLoginActPageTest.waitFor(() -> his.movieAdapter.itemCount == 1));
            idle();
            assertEquals(View.GONE, his.noDataText.getVisibility());
            assertEquals(View.VISIBLE, his.contentList.getVisibility());
            // A long press on the only item deletes it, so the "no data" text must return and the
            // history count must drop to zero.
            his.movieItemListener.onItemLongClick(0);
            idle();
            assertEquals(View.VISIBLE, his.noDataText.getVisibility());
            assertEquals(0, DBMgr.Ins().queryHistoryMovieNum());
        }
    }

    // the login choices' "log in" and the registration by hand open the VOD's own dialogs; their Exit closes them
    @Test
    public void loginAndRegistrationDialogsCloseOnExit() {
        act.showPayLoginSelDialog();
        // The first choice in the login selection opens the login dialog, which becomes the latest
        // dialog.
        act.payLoginSelDialog.findViewById(com.dream.paylogin.R.id.pay_login_sel_1_v).performClick();
        Dialog login = ShadowDialog.getLatestDialog();
        login.findViewById(R.id.pay_login_op_exit_v).performClick();
        assertFalse(login.isShowing());
        // The registration dialog is opened straight from the activity, and its exit button must
        // close it in the same way.
        act.showPayRegOpDialog();
        Dialog reg = ShadowDialog.getLatestDialog();
        reg.findViewById(R.id.pay_reg_op_exit_v).performClick();
        assertFalse(reg.isShowing());
    }

    // the licence stand-in refuses the recharge: its failure is shown and the card dialog is no longer paying
    @Test
    public void refusedRechargeShowsItsFailureAndFreesTheCardDialog() {
        toTheRefusedLogin();
        // The refusal's positive button opens the card pay dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        CardPayDialog card = (CardPayDialog) ShadowDialog.getLatestDialog();
        // A card number and password that the licence server refuses.
        card.idEdit.setText("12345678");
        card.psEdit.setText("123456");
        card.findViewById(R.id.pay_input_card_ok_v).performClick();
        // paying turns false once the recharge request has had its answer.
        assertTrue(PayLoginActPageTest.waitFor(() -> !card.paying));
        idle();
        TextView shown = ShadowToast.getLatestToast().getView().findViewById(R.id.pay_msg_text_v);
        assertEquals(act.getString(com.dream.paylogin.R.string.pay_num_and_ps_no_right), shown.getText().toString());
        assertTrue(servers.requests.contains("POST /api/app 1-1-6"));
        // A refused recharge leaves the card dialog open so that another card can be entered.
        assertTrue(card.isShowing());
    }

    // the transfer key the map stand-in does not know: its "验证失败" is shown
    @Test
    public void transferKeyFailureIsShown() {
        act.showPayLoginSelDialog();
        // The third choice opens the transfer-key dialog, which is then filled with a key the
        // server does not know.
        act.payLoginSelDialog.findViewById(com.dream.paylogin.R.id.pay_login_sel_3_v).performClick();
        ((EditText) act.payDevTransferKeyDialog.findViewById(R.id.pay_dev_transfer_key_ps_edit_v)).setText("no-such-key");
        act.payDevTransferKeyDialog.findViewById(R.id.pay_dev_transfer_key_ok_v).performClick();
        String failed = act.getString(com.dream.paylogin.R.string.verify_err_tips);
        // The toast's text must become the verify error string once the reply arrives.
        assertTrue(PayLoginActPageTest.waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast())));
    }

    // after the refusal, registration select, item 1: the automatic registration goes to the licence stand-in
    @Test
    public void autoRegistrationSendsItsRequest() {
        toTheRefusedLogin();
        act.showPayRegSelDialog();
        act.payRegSelDialog.findViewById(com.dream.paylogin.R.id.pay_reg_sel_1_v).performClick();
        // Requests ending in "1-1-2" are counted: one from the start-up registration and one from
        // the automatic registration, so the count must reach two.
        assertTrue(PayLoginActPageTest.waitFor(() -> servers.requests.stream().filter(r -> r.endsWith("1-1-2")).count() == 2));
    }
}
