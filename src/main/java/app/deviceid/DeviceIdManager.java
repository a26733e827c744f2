/*
 * Keeps a registry of device identifier providers, a cached snapshot of their ids and records, and
 * a persisted set of provider names marked invalid. getInstance builds the single instance and
 * registers the providers. It then calls loadAndApply, which reads the cache file, lets each
 * provider take its part and drops those that come out invalid. refreshIfDue asks the providers to
 * refresh at most once per interval, rebuilds the snapshot, persists invalid names and rewrites
 * the file. The file is read and written under the static lock, while the provider set and
 * snapshot are guarded by the instance monitor.
 */
package app.deviceid;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import r4.PreferenceWrapper;
import s4.ProtoInput;
import s4.ProtoOutput;
import s4.Protocol;
import v4.FileUtils;
import z4.CacheData;
import z4.ProviderCache;

public final class DeviceIdManager {
    /**
     * Static monitor shared by loadCache and saveCache, so reads and writes of the cache file
     * never interleave, even across instances.
     */
    public static Object lock = new Object();
    public static DeviceIdManager instance = null;
    public File cacheFile;
    /**
     * Snapshot built by rebuildCache from the valid providers; it stays null until a cache file
     * loads or a refresh changes something.
     */
    public CacheData cachedData = null;
    /**
     * Registered providers; being a HashSet, it iterates in no relation to the registration order
     * in getInstance.
     */
    public HashSet providers = new HashSet();
    /**
     * Starts at 0, so the first refreshIfDue call always passes the interval check.
     */
    public long lastRefreshTime;
    public long refreshIntervalMs;
    /**
     * Names of providers that lost their id; addProvider rejects these names, and the set survives
     * restarts through preferences.
     */
    public InvalidIdStore invalidStore = null;

    /**
     * Holds the invalid provider names in memory and saves them to preferences; callers lock on
     * the store itself while touching the set.
     */
    public static final class InvalidIdStore {
        public Context context;
        public HashSet invalidIds = new HashSet();

        public InvalidIdStore(Context context) {
            this.context = context;
        }

        /**
         * Joins the names with commas and commits them under "invld_id": {a, b} gives "a,b," and
         * the trailing comma is then deleted to leave "a,b". An empty set writes nothing, so any
         * previously stored value stays as it was.
         */
        public final synchronized void persist() {
            if (!this.invalidIds.isEmpty()) {
                StringBuilder sb = new StringBuilder();
                for (String append : (HashSet<String>) this.invalidIds) {
                    sb.append(append);
                    sb.append(',');
                }
                sb.deleteCharAt(sb.length() - 1);
                PreferenceWrapper.getPreferences(this.context).edit().putString("invld_id", sb.toString()).commit();
            }
        }
    }

    /**
     * The static synchronized modifier and the inner block use the same class monitor, so only one
     * thread can build the instance. Source 12 is registered only when it already yields a
     * non-empty id. The conditional source and source 5 are registered only when isAvailable is
     * true, with onAdded called after both. Any provider whose name was persisted as invalid is
     * skipped by addProvider.
     */
    public static synchronized DeviceIdManager getInstance(Context context) {
        DeviceIdManager deviceIdManager;
        synchronized (DeviceIdManager.class) {
            if (instance == null) {
                instance = new DeviceIdManager(context);
                instance.addProvider(new DeviceIdSource(context, 3));
                instance.addProvider(new DeviceIdSource(context, 0));
                instance.addProvider(new FileIdSource(context));
                instance.addProvider(new DeviceIdSource(context, 2));
                instance.addProvider(new DeviceIdSource(context, 1));
                instance.addProvider(new DeviceIdSource(context, 4));
                instance.addProvider(new SerialIdSource());
                instance.addProvider(new SettingsIdSource(context));
                DeviceIdSource deviceIdSource = new DeviceIdSource(context, 12);
                if (!TextUtils.isEmpty(deviceIdSource.getId())) {
                    instance.addProvider(deviceIdSource);
                }
                ConditionalIdSource conditionalIdSource = new ConditionalIdSource(context);
                if (conditionalIdSource.isAvailable()) {
                    instance.addProvider(conditionalIdSource);
                    instance.addProvider(new DeviceIdSource(context, 5));
                    conditionalIdSource.onAdded();
                }
                instance.addProvider(new DeviceIdSource(context, 11));
                instance.addProvider(new DeviceIdSource(context, 8));
                instance.addProvider(new DeviceIdSource(context, 10));
                instance.addProvider(new DeviceIdSource(context, 9));
                instance.addProvider(new DeviceIdSource(context, 7));
                instance.addProvider(new DeviceIdSource(context, 6));
                // Runs after every registration so cached values reach the full provider set.
                instance.loadAndApply();
            }
            deviceIdManager = instance;
        }
        return deviceIdManager;
    }

    /**
     * Sets a 24-hour refresh interval (86400000 ms) and restores the invalid-name set from
     * preferences; empty pieces of the comma list are skipped, so "a,,b" yields a and b.
     */
    public DeviceIdManager(Context context) {
        this.cacheFile = new File(context.getFilesDir(), "umeng_it.cache");
        this.refreshIntervalMs = 86400000;
        this.invalidStore = new InvalidIdStore(context);
        InvalidIdStore invalidIdStore = this.invalidStore;
        synchronized (invalidIdStore) {
            String string = PreferenceWrapper.getPreferences(invalidIdStore.context).getString("invld_id", null);
            if (!TextUtils.isEmpty(string)) {
                String[] split = string.split(",");
                if (split != null) {
                    for (String str : split) {
                        if (!TextUtils.isEmpty(str)) {
                            invalidIdStore.invalidIds.add(str);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns false without registering when the provider's name is in the invalid set; otherwise
     * returns the result of adding it to the provider set.
     */
    public final boolean addProvider(IdProvider idProvider) {
        InvalidIdStore invalidIdStore = this.invalidStore;
        String str = idProvider.name;
        synchronized (invalidIdStore) {
            if (invalidIdStore.invalidIds.contains(str)) {
                return false;
            }
        }
        return this.providers.add(idProvider);
    }

    /**
     * Does nothing if no cache could be read. Otherwise each provider takes its values from the
     * loaded cache. Those that are not valid afterwards are collected and removed in a second
     * pass, because removing during the iteration would throw ConcurrentModificationException.
     * rebuildCache then replaces the loaded snapshot with one holding only the remaining
     * providers.
     */
    public final void loadAndApply() {
        synchronized (this) {
            CacheData loadCache = loadCache();
            if (loadCache != null) {
                ArrayList arrayList = new ArrayList(this.providers.size());
                // Re-entering the monitor already held is allowed in Java, so this nested block
                // does not block.
                synchronized (this) {
                    this.cachedData = loadCache;
                    Iterator it = this.providers.iterator();
                    while (it.hasNext()) {
                        IdProvider idProvider = (IdProvider) it.next();
                        idProvider.applyCache(this.cachedData);
                        if (!idProvider.isValid()) {
                            arrayList.add(idProvider);
                        }
                    }
                    Iterator it2 = arrayList.iterator();
                    while (it2.hasNext()) {
                        this.providers.remove(it2.next());
                    }
                }
                rebuildCache();
            }
        }
    }

    /**
     * Returns null when the file is missing or when reading or decoding throws. The whole file is
     * read into memory and decoded from position 0 to its length.
     */
    public final CacheData loadCache() {
        synchronized (lock) {
            if (!this.cacheFile.exists()) {
                return null;
            }
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = new FileInputStream(this.cacheFile);
                byte[] bytes = FileUtils.readBytes(fileInputStream);
                CacheData cacheData = new CacheData();
                ProtoInput input = new ProtoInput();
                Protocol protocol = new Protocol(input);
                try {
                    input.buffer = bytes;
                    input.position = 0;
                    input.limit = bytes.length;
                    cacheData.read(protocol);
                } finally {
                    input.buffer = null;
                    protocol.reset();
                }
                return cacheData;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                FileUtils.closeQuietly(fileInputStream);
            }
        }
    }

    /**
     * Gathers data from valid providers only: each non-null providerCache keyed by provider name,
     * and every non-empty record list merged into one list. Two providers with the same name leave
     * only the one iterated last in the map. The result replaces cachedData but is not written to
     * disk here.
     */
    public final void rebuildCache() {
        synchronized (this) {
            CacheData cacheData = new CacheData();
            HashMap hashMap = new HashMap();
            ArrayList arrayList = new ArrayList();
            Iterator it = this.providers.iterator();
            while (it.hasNext()) {
                IdProvider idProvider = (IdProvider) it.next();
                if (idProvider.isValid()) {
                    ProviderCache providerCache = idProvider.providerCache;
                    if (providerCache != null) {
                        hashMap.put(idProvider.name, providerCache);
                    }
                    List list = idProvider.records;
                    if (list != null && !list.isEmpty()) {
                        arrayList.addAll(idProvider.records);
                    }
                }
            }
            cacheData.records = arrayList;
            cacheData.providerCaches = hashMap;
            synchronized (this) {
                this.cachedData = cacheData;
            }
        }
    }

    /**
     * Encodes under the instance monitor so the snapshot does not change mid-encode, then writes
     * the bytes to the cache file while still holding the static lock. Null data is ignored, and
     * any exception is printed and swallowed.
     */
    public final void saveCache(CacheData cacheData) {
        synchronized (lock) {
            if (cacheData != null) {
                try {
                    byte[] bArr;
                    synchronized (this) {
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        Protocol protocol = new Protocol(new ProtoOutput(byteArrayOutputStream));
                        byteArrayOutputStream.reset();
                        cacheData.write(protocol);
                        bArr = byteArrayOutputStream.toByteArray();
                    }
                    if (bArr != null) {
                        FileUtils.writeFile(this.cacheFile, bArr);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs only when at least refreshIntervalMs has passed since the last run; with the 86400000
     * ms default, a call 23 hours later does nothing. Only valid providers whose refresh reports a
     * change count. If any did, the snapshot is rebuilt, invalid names are persisted and the
     * snapshot is saved. lastRefreshTime is advanced even when nothing changed.
     */
    public final void refreshIfDue() {
        synchronized (this) {
            long currentTimeMillis = System.currentTimeMillis();
            if (currentTimeMillis - this.lastRefreshTime >= this.refreshIntervalMs) {
                int i = 0;
                for (IdProvider idProvider : (HashSet<IdProvider>) this.providers) {
                    if (idProvider.isValid() && idProvider.refresh()) {
                        i = 1;
                        // a provider that lost its id after refreshing is remembered as invalid
                        if (!idProvider.isValid()) {
                            InvalidIdStore invalidIdStore = this.invalidStore;
                            String str = idProvider.name;
                            synchronized (invalidIdStore) {
                                // The provider stays in the set, but rebuildCache skips it because
                                // it is no longer valid.
                                invalidIdStore.invalidIds.add(str);
                            }
                        }
                    }
                }
                if (i != 0) {
                    rebuildCache();
                    this.invalidStore.persist();
                    synchronized (this) {
                        CacheData cacheData = this.cachedData;
                        if (cacheData != null) {
                            saveCache(cacheData);
                        }
                    }
                }
                this.lastRefreshTime = currentTimeMillis;
            }
        }
    }

    /**
     * Clears the record lists held by valid providers, while invalid providers keep theirs. If any
     * cleared list was non-empty, the snapshot's records are dropped as well and the snapshot is
     * saved.
     */
    public final void pruneEmptyRecords() {
        synchronized (this) {
            int i = 0;
            for (IdProvider idProvider : (HashSet<IdProvider>) this.providers) {
                if (idProvider.isValid()) {
                    List list = idProvider.records;
                    if (!(list == null || list.isEmpty())) {
                        idProvider.records = null;
                        i = 1;
                    }
                }
            }
            if (i != 0) {
                this.cachedData.records = null;
                synchronized (this) {
                    CacheData cacheData = this.cachedData;
                    if (cacheData != null) {
                        saveCache(cacheData);
                    }
                }
            }
        }
    }
}
