/*
 * Logs under a fixed tag at info, debug and warn levels. Each message passes through String.format
 * only when arguments are given.
 */
package logger;

import android.util.Log;

/**
 * 带标签的日志输出, 格式同 String.format
 */
public class TagLogger {
    private final String tag;

    private TagLogger(String tag) {
        this.tag = tag;
    }

    public static TagLogger tag(String tag) {
        return new TagLogger(tag);
    }

    public void log(String fmt, Object... args) {
        Log.i(tag, format(fmt, args));
    }

    public void debug(String fmt, Object... args) {
        Log.d(tag, format(fmt, args));
    }

    public void warn(String fmt, Object... args) {
        Log.w(tag, format(fmt, args));
    }

    private static String format(String fmt, Object... args) {
        // Without arguments the text is logged as it is, so a literal % in a plain message cannot
        // raise a format exception.
        if (args == null || args.length == 0) {
            return fmt;
        }
        return String.format(fmt, args);
    }
}
