/*
 * These tests exercise DeviceIdManager's tracking of the id read from the device_id file under the
 * app's files directory. A restart is simulated by nulling the static instance and calling
 * getInstance again. cachedData is then checked for the id, its version and its records. tearDown
 * nulls the singleton so it does not leak into the next test.
 */
package app.deviceid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import v4.FileUtils;
import z4.ProviderCache;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdManagerTest {

    @After
    public void tearDown() {
        DeviceIdManager.instance = null;
    }

    @Test
    public void idsAreKeptAcrossStartsAndAChangeIsANewVersion() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File idFile = new File(app.getFilesDir(), "device_id");
        // The file is written with a trailing newline, yet the id is read back below as "box-1".
        FileUtils.writeFile(idFile, "box-1\n".getBytes("UTF-8"));
        DeviceIdManager.instance = null;
        DeviceIdManager.getInstance(app).refreshIfDue();

        // next start: the ids come back from the tracker's cache file
        DeviceIdManager.instance = null;
        DeviceIdManager ids = DeviceIdManager.getInstance(app);
        ProviderCache file = ids.cachedData.providerCaches.get("file");
        assertEquals("box-1", file.id);
        // The version starts at 1 and was kept through the simulated restart.
        assertEquals(1, file.version);

        // the id changed: a new version, the old one kept among the records
        FileUtils.writeFile(idFile, "box-2".getBytes("UTF-8"));
        ids.refreshIfDue();
        file = ids.cachedData.providerCaches.get("file");
        assertEquals("box-2", file.id);
        assertEquals(2, file.version);
        // Both values, box-1 and box-2, stay among the records under the name "file".
        assertEquals(2, ids.cachedData.records.stream().filter(r -> "file".equals(((ProviderCache) r).name)).count());

        // an id that keeps changing (over 20 versions) is no longer trusted, nor tracked after a restart
        for (int i = 3; i <= 21; i++) {
            FileUtils.writeFile(idFile, ("box-" + i).getBytes("UTF-8"));
            // Zeroing lastRefreshTime before each call makes every refresh count as due. The loop
            // writes 19 more ids, box-3 to box-21, so with box-1 and box-2 the file has held 21
            // distinct ids.
            ids.lastRefreshTime = 0;
            ids.refreshIfDue();
        }
        assertFalse(ids.cachedData.providerCaches.containsKey("file"));
        DeviceIdManager.instance = null;
        ids = DeviceIdManager.getInstance(app);
        // After the restart the "file" provider is absent from providers altogether, not only from
        // the caches.
        assertFalse(ids.providers.stream().anyMatch(p -> "file".equals(((IdProvider) p).name)));
    }
}
