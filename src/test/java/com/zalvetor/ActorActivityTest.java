package com.zalvetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.adapter.ActorAdapter;
import app.dalretix.ActorFragment;

import com.dream.paylogin.acts.PayLoginActPageTest;
import com.vallarex.ActorBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashSet;
import java.util.Set;

import listener.ActorActivityRef;

// the actor cards from the catalogue SyncMovieListTask loads, and an actor's movies
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class ActorActivityTest {
    @Rule
    public final VodHome vod = new VodHome();

    @Test
    public void actorCardsOpenTheActorsMovies() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ActorActivity.class).putExtra("data", true);
        ActorActivity a = Robolectric.buildActivity(ActorActivity.class, i).setup().get();
        ActorAdapter cards = ActorActivity.getActorAdapter(a);
        assertEquals(5, cards.getItemCount());
        int wang = -1;
        for (int p = 0; p < cards.getItemCount(); p++) {
            if ("王远".equals(((ActorBean) cards.getItem(p)).getName())) wang = p;
        }
        new ActorActivityRef(a).onItemClick(cards, null, wang);
        shadowOf(Looper.getMainLooper()).idle();
        ActorFragment f = (ActorFragment) a.getSupportFragmentManager().getFragments().get(0);
        assertTrue(PayLoginActPageTest.waitFor(() -> f.contentAdapter.getItemCount() == 2));
        Set<String> titles = new HashSet<>();
        for (int p = 0; p < 2; p++) titles.add(f.contentAdapter.getMovieAt(p).getTitle());
        assertEquals(Set.of("长街追影", "雪线"), titles);
        f.contentList.getChildAt(1).requestFocus(); // the page line follows the focus
        assertEquals("(2/2)", f.pageText.getText().toString());
    }
}
