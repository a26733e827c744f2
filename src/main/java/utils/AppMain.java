package utils;

import android.app.Application;
import android.content.Context;

public class AppMain extends Application {
    private static AppMain ins;

    @Override
    public void onCreate() {
        super.onCreate();
        ins = this;
    }

    public static Context ctx() {
        return ins;
    }
}
