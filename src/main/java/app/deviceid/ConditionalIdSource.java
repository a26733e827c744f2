package app.deviceid;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

import v4.FileUtils;
import v4.ImprintStore;

// The umid the server handed out; only there once the imprint holds one. Kept in a file once added.
public final class ConditionalIdSource extends IdProvider {
    public Context context;
    public String umid;

    public ConditionalIdSource(Context context) {
        super("umid");
        this.context = context;
    }

    @Override
    public final String getId() {
        return this.umid;
    }

    /**
     * This must run before getId or onAdded, since it loads umid from the imprint. Until then,
     * both see null.
     */
    public final boolean isAvailable() {
        this.umid = ImprintStore.getProperty(this.context, "umid", null);
        return !TextUtils.isEmpty(this.umid);
    }

    public final void onAdded() {
        // Write failures are ignored, and the umid stays in memory either way.
        try {
            FileUtils.writeFile(new File(this.context.getFilesDir(), "umid"), this.umid.getBytes("UTF-8"));
        } catch (Exception e) {
        }
    }
}
