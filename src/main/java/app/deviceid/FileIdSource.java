/*
 * Reads the id as the UTF-8 text of the file device_id in the app's files directory, trimmed. Any
 * failure, such as a missing file, gives null, which IdProvider.refresh treats as no id.
 */
package app.deviceid;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;

import v4.FileUtils;

// An id kept in a file of the app's own.
public final class FileIdSource extends IdProvider {
    public Context context;

    public FileIdSource(Context context) {
        super("file");
        this.context = context;
    }

    @Override
    public final String getId() {
        // Starts as null so the finally block can run even when opening the file fails.
        FileInputStream in = null;
        try {
            in = new FileInputStream(new File(this.context.getFilesDir(), "device_id"));
            return new String(FileUtils.readBytes(in), "UTF-8").trim();
        } catch (Exception e) {
            return null;
        } finally {
            FileUtils.closeQuietly(in);
        }
    }
}
