/*
 * Carries the update file and its description to a later run, which asks the home activity to show
 * its update dialog.
 */
package callbacks;

import com.rendara.data.UsrInfo;
import com.zalvetor.MainActivity;

import java.io.File;

// On the UI thread: offer the downloaded update.
public final class UpdateRunnable implements Runnable {
    public final MainActivity.ActListener listener;
    public final File apkFile;
    public final String des;

    public UpdateRunnable(MainActivity.ActListener listener, File apkFile, String des) {
        this.listener = listener;
        this.apkFile = apkFile;
        this.des = des;
    }

    @Override
    public final void run() {
        // The provider string is read when run executes, not when the runnable is built.
        listener.activity.showUpdateDialog(apkFile, UsrInfo.Ins().getProviderStr(), des);
    }
}
