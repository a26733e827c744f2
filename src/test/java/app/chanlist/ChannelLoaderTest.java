/*
 * Runs the channel loader's list task on the test thread against StubServers serving stubs/data,
 * then checks the static channel state it leaves in AppMain. runListTask sets up a loader with
 * fixed settings and a listener that counts end-of-data calls. names reduces kinds or channels to
 * their names for comparison. The servers started in each test are stopped after it.
 */
package app.chanlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import com.dreamvod.cr.peach.R;
import com.rendara.listeners.OnSimpleActListener;
import com.rendara.utils.AppAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import channel.ChalItem;
import kind.KindInfo;
import stubserver.StubServers;
import utils.AppMain;

@RunWith(RobolectricTestRunner.class)
public class ChannelLoaderTest {
    private StubServers servers;

    @After
    public void tearDown() {
        servers.stop();
    }

    private static List<String> names(List<?> items) {
        List<String> names = new ArrayList<>();
        for (Object o : items) {
            // Anything that is not a KindInfo is cast to ChalItem, so only lists of those two
            // types may be passed.
            names.add(o instanceof KindInfo ? ((KindInfo) o).name : ((ChalItem) o).name);
        }
        return names;
    }

    // runs the list task once and gives how often its listener heard the end
    private static int runListTask(Application app) {
        ChannelLoader loader = new ChannelLoader();
        loader.init(app, "https://live-api.example/api/app", "9999", "forcetv", "google", "conf", "", "",
                "com.dreamvod.cr.fileprovider", "live", true, 0);
        // A one-element array lets the anonymous listener increment the count that the method
        // returns.
        int[] over = {0};
        loader.addActListener(new OnSimpleActListener() {
            @Override
            public void onGetDataOver() {
                over[0]++;
            }
        });

        // The task is run directly on the calling thread, and the count is read right after it
        // returns.
        new ChannelLoader.ChalListTask(loader).run();
        return over[0];
    }

    @Test
    public void listTaskBuildsTheKindsAndChannelsFromTheList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        servers = new StubServers(new File("stubs/data"), null).start(0, -1);
        servers.pointApp(app);
        int over = runListTask(app);

        String all = app.getString(R.string.all_tv);
        // The list's three kinds sit between the all_tv entry and the sc_tv entry, and the all_tv
        // entry holds all five channels in list order.
        assertEquals(List.of(all, "新闻", "体育", "影视", app.getString(R.string.sc_tv)), names(AppMain.kindKeys));
        assertEquals(List.of("新闻一台", "新闻二台", "体育频道", "电影频道", "剧场频道"), names(AppMain.kindVals.get(all)));
        assertEquals(List.of("电影频道", "剧场频道"), names(AppMain.kindVals.get("影视")));
        assertEquals("/live/movie.m3u8", AppMain.kindVals.get("影视").get(0).url);
        assertEquals(5, AppMain.kindNum);
        assertEquals(1, over);
        // Exactly one request is made: the one for the list file.
        assertEquals(List.of("GET /live/cr.json"), servers.requests);
    }

    @Test
    public void aListThatIsNotJsonLeavesNoKindsAndTellsTheListeners() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        servers = new StubServers(new File("stubs/data"), null).start(0, -1);
        servers.pointApp(app);
        // Pointing the list URL setting at a text file gives a body that is not JSON; the static
        // kinds stay null, yet the listener is still told once.
        app.getSharedPreferences(AppAdapter.NAME, Context.MODE_PRIVATE).edit()
                .putString(app.getString(R.string.live_list_url_key), servers.url() + "/notice.txt").commit();
        int over = runListTask(app);

        assertNull(AppMain.kindKeys);
        assertNull(AppMain.kindVals);
        assertEquals(1, over);
    }
}
