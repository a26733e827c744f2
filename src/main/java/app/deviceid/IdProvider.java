package app.deviceid;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import z4.CacheData;
import z4.ProviderCache;

// One source of a device id: its last id (providerCache) and the changes seen (records, newest last).
public abstract class IdProvider {
    public final String name;
    public ProviderCache providerCache;
    public List records;

    public IdProvider(String name) {
        this.name = name;
    }

    public abstract String getId();

    /**
     * Takes this provider's last id by name and appends, in stored order, every record carrying
     * this name. Each record must be a ProviderCache, or the cast throws.
     */
    public void applyCache(CacheData cacheData) {
        this.providerCache = cacheData.providerCaches.get(this.name);
        if (cacheData.records != null) {
            for (Object record : cacheData.records) {
                if (this.name.equals(((ProviderCache) record).name)) {
                    if (this.records == null) {
                        this.records = new ArrayList();
                    }
                    this.records.add(record);
                }
            }
        }
    }

    // an id that changed more than 20 times is not trusted
    public boolean isValid() {
        return this.providerCache == null || this.providerCache.version <= 20;
    }

    // reads the id again; true when it is a new one
    public boolean refresh() {
        String id = getId();
        id = id == null ? "" : id.trim();
        // Empty, "0" and "unknown" in any letter case count as no id, and they leave the cache and
        // records untouched.
        if (id.length() == 0 || "0".equals(id) || "unknown".equals(id.toLowerCase(Locale.US))) {
            return false;
        }
        ProviderCache last = this.providerCache;
        // The same id as last time is not a change.
        if (last != null && id.equals(last.id)) {
            return false;
        }
        ProviderCache cache = new ProviderCache();
        cache.name = this.name;
        cache.id = id;
        cache.time = System.currentTimeMillis();
        // Counts the ids seen: the first is 1 and each change adds 1. From 21 on, isValid fails.
        cache.version = last == null ? 1 : last.version + 1;
        if (this.records == null) {
            this.records = new ArrayList();
        }
        this.records.add(cache);
        // Keeps only the 10 newest records, dropping the oldest first.
        if (this.records.size() > 10) {
            this.records.remove(0);
        }
        this.providerCache = cache;
        return true;
    }
}
