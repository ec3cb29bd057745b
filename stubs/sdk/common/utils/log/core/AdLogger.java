// Stands in for the maker's logging library: writes through android.util.Log.
package sdk.common.utils.log.core;

import android.util.Log;

public final class AdLogger {
    private AdLogger() {
    }

    public static boolean isLogEnabled() {
        return true;
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void d(String tag, String msg) { log(tag, msg); }

    public static void debug(String tag, String msg) { log(tag, msg); }

    public static void info(String tag, String msg) { log(tag, msg); }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
