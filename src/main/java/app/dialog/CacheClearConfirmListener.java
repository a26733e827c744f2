/*
 * Handles the positive button of the cache-clear confirmation. It has the owning dialog empty the
 * app cache directory, prints and swallows any failure, queues a recount of the shown cache size,
 * then dismisses the confirmation.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;

public final class CacheClearConfirmListener implements DialogInterface.OnClickListener {
    public final CacheSettingsDialog owner;

    public CacheClearConfirmListener(CacheSettingsDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        CacheSettingsDialog dialog = this.owner;
        Context context = dialog.getContext();
        try {
            dialog.deleteFiles(context.getCacheDir());
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog.binding.cacheSizeText.post(new CacheSizeRefresher(dialog));
        dialogInterface.dismiss();
    }
}
