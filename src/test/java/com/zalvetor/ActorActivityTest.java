/*
 * Drives ActorActivity under Robolectric on a 1920x1080 landscape configuration, with the VodHome
 * rule wrapped around each test. The tests check the actor grid, the actor page it opens, the
 * clock receiver across the activity's lifecycle, and focus, first by touch and then by the
 * remote. Each test opens the activity through open() and finds its target card with wang(). It
 * then acts through ActorGridListener or through d-pad keys. The main looper must be idled after
 * each step so that posted fragment work and focus changes run before the asserts, and the actor's
 * movies are awaited with PayLoginActPageTest.waitFor.
 */
package com.zalvetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import app.adapter.ActorAdapter;
import app.dalretix.ActorFragment;

import com.data.db.cls.DBMgr;
import com.dream.paylogin.acts.PayLoginActPageTest;
import com.vallarex.ActorBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import listener.ActorGridListener;

// the actor cards from the catalogue SyncMovieListTask loads, and an actor's movies
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class ActorActivityTest {
    /**
     * A JUnit rule, so its set-up and tear-down wrap every test here; the focus helpers
     * focusWindow and dpad used below are its static methods.
     */
    @Rule
    public final VodHome vod = new VodHome();

    /**
     * Sets the boolean extra "data" and runs create, start and resume through setup(), returning
     * the live instance; anything posted after that waits for the caller to idle the looper.
     */
    private static ActorActivity open() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ActorActivity.class).putExtra("data", true);
        return Robolectric.buildActivity(ActorActivity.class, i).setup().get();
    }

    /**
     * Scans every position and keeps the last one whose ActorBean name matches, or -1 if none
     * does; a -1 makes the d-pad loop below run zero times.
     */
    private static int wang(ActorAdapter cards) {
        int wang = -1;
        for (int p = 0; p < cards.getItemCount(); p++) {
            if ("王远".equals(((ActorBean) cards.getItem(p)).getName())) wang = p;
        }
        return wang;
    }

    @Test
    public void actorCardsOpenTheActorsMovies() {
        ActorActivity a = open();
        ActorAdapter cards = ActorActivity.getActorAdapter(a);
        // The card count is fixed at five by the data prepared for the test, so a change to that
        // data must update this number.
        assertEquals(5, cards.getItemCount());
        int wang = wang(cards);
        // Calls the grid listener directly with a null view, as a click on that card's position.
        new ActorGridListener(a).onItemClick(cards, null, wang);
        // The actor page's fragment is only added once posted work runs, so without this the
        // fragment lookup below would find nothing.
        shadowOf(Looper.getMainLooper()).idle();
        ActorFragment f = (ActorFragment) a.getSupportFragmentManager().getFragments().get(0);
        // The actor's movies arrive asynchronously; waitFor polls until the adapter holds exactly
        // two.
        assertTrue(PayLoginActPageTest.waitFor(() -> f.contentAdapter.getItemCount() == 2));
        Set<String> titles = new HashSet<>();
        // Titles are gathered into a set because the order they load in is not part of what is
        // asserted.
        for (int p = 0; p < 2; p++) titles.add(f.contentAdapter.getMovieAt(p).getTitle());
        assertEquals(Set.of("长街追影", "雪线"), titles);
        f.contentList.getChildAt(1).requestFocus(); // the page line follows the focus
        // The page text is the focused position plus one over the total: the second of two
        // children gives "(2/2)".
        assertEquals("(2/2)", f.pageText.getText().toString());
    }

    // left and come back to: one clock receiver, which goes with the page
    @Test
    public void theClockReceiverIsRegisteredOnceAndGoesWithThePage() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ActorActivity.class).putExtra("data", true);
        // A full leave-and-return cycle runs before destroy, so a registration repeated on resume
        // without its matching unregister would leave a receiver behind.
        Robolectric.buildActivity(ActorActivity.class, i).setup().pause().stop().start().resume().pause().stop().destroy();
        // No receiver still registered on the application may be a TimeReceiver once the activity
        // is destroyed.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .noneMatch(w -> w.getBroadcastReceiver() instanceof ActorActivity.TimeReceiver));
    }

    // by touch: the grid swiped away from the card last focused, a card tapped, BACK brings the first one back into view
    @Test
    public void backShowsTheLastFocusedCardAgainWhenTheGridWasSwipedAway() {
        // Touch mode is switched on before the activity is built, which is the case this test
        // covers.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        List<ActorBean> more = new ArrayList<>();
        // Thirty extra actors make the grid longer than one screen, so scrolling to the end takes
        // the first cards out of view.
        for (int n = 0; n < 30; n++) more.add(new ActorBean("演员" + n, "1990", "170", true, "/static/img/a.jpg"));
        DBMgr.Ins().insertActorBeans(more);
        ActorActivity a = open();
        ActorAdapter cards = ActorActivity.getActorAdapter(a);
        int last = cards.getItemCount() - 1;
        cards.gridView.scrollToPosition(last);
        shadowOf(Looper.getMainLooper()).idle();
        // Confirms the scroll really left the selected card unbound; without this the final assert
        // would prove nothing.
        assertNull(cards.gridView.findViewHolderForAdapterPosition(cards.selectedPosition));
        new ActorGridListener(a).onItemClick(cards, null, last);
        shadowOf(Looper.getMainLooper()).idle();
        // BACK goes straight to onKeyDown and leaves the actor page that the tap on the last card
        // opened.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        // A holder exists for selectedPosition again only if BACK scrolled the grid back to that
        // card.
        assertNotNull(cards.gridView.findViewHolderForAdapterPosition(cards.selectedPosition));
    }

    // by the remote: OK on a card opens the actor's page, whose edges keep the focus on its movies or buttons until BACK
    @Test
    public void theActorsPageKeepsTheRemotesFocusUntilBack() {
        ActorActivity a = open();
        // Touch mode is turned off after the activity is up, so the d-pad keys below move focus.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        View window = a.getWindow().getDecorView();
        VodHome.focusWindow(window);
        // One RIGHT per position before the matched card, starting from the first; the bound is
        // recomputed on each pass.
        for (int p = 0; p < wang(ActorActivity.getActorAdapter(a)); p++) VodHome.dpad(window, KeyEvent.KEYCODE_DPAD_RIGHT);
        // Kept so that the focus after BACK can be compared against it.
        View card = window.findFocus();
        VodHome.dpad(window, KeyEvent.KEYCODE_DPAD_CENTER);
        ActorFragment f = (ActorFragment) a.getSupportFragmentManager().getFragments().get(0);
        assertTrue(PayLoginActPageTest.waitFor(() -> f.contentAdapter.getItemCount() == 2));
        // Each edge key pressed on the actor page must leave focus on a movie in contentList or on
        // its search or favourite button, never on the grid behind.
        for (int code : new int[]{KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT,
                KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_DOWN}) {
            View v = VodHome.dpad(window, code);
            assertTrue(code + " " + v, v.getParent() == f.contentList || v == f.searchButton || v == f.favButton);
        }
        VodHome.dpad(window, KeyEvent.KEYCODE_BACK);
        // BACK must return focus to the very card that OK was pressed on.
        assertEquals(card, window.findFocus());
    }
}
