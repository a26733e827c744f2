/*
 * Runnable posted by the cache settings dialog's constructor; it computes the cache size with the
 * context it was given and writes it to the size label.
 */
package app.dialog;

import android.content.Context;

public final class InitialCacheSizeUpdater implements Runnable {
    public final Context context;
    public final CacheSettingsDialog owner;

    public InitialCacheSizeUpdater(CacheSettingsDialog dialog, Context context) {
        this.owner = dialog;
        this.context = context;
    }

    @Override
    public final void run() {
        owner.binding.cacheSizeText.setText(owner.formatCacheSize(context));
    }
}
