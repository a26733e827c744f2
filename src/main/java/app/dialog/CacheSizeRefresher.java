/*
 * Runnable that recomputes the owner dialog's cache size with the dialog's own context and writes
 * the result to the size label.
 */
package app.dialog;

public final class CacheSizeRefresher implements Runnable {
    public final CacheSettingsDialog owner;

    public CacheSizeRefresher(CacheSettingsDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public final void run() {
        owner.binding.cacheSizeText.setText(owner.formatCacheSize(owner.getContext()));
    }
}
