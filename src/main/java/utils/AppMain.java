/*
 * Keeps the running Application in a static field so code anywhere can get a Context, resources or
 * a main-thread toast. It also holds the live channel list and its positions as shared static
 * state that other classes fill and read. ctx, res and showToast rely on onCreate having run
 * first.
 */
package utils;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.collection.ArrayMap;

import java.util.ArrayList;

import channel.ChalItem;
import kind.KindInfo;

public class AppMain extends Application {
    private static AppMain ins;

    // live channel list: kinds, channels of each kind (by kind name), current/selected positions
    public static ArrayList<KindInfo> kindKeys;
    public static ArrayMap<String, ArrayList<ChalItem>> kindVals;
    public static ChalItem curChal;
    public static int kindIndex, selKindIndex, curChalIndex, selChalIndex, preChalIndex, chalNum, kindNum;

    @Override
    public void onCreate() {
        super.onCreate();
        ins = this;
    }

    public static Context ctx() {
        return ins;
    }

    public static Resources res() {
        return ins.getResources();
    }

    public static void showToast(final String text) {
        // Posting to the main looper lets any thread call this, because the toast is built and
        // shown on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ins, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // "<channel name> <text>", e.g. for the favourite toasts
    public static String toSer(String name, String text) {
        return name + " " + text;
    }
}
