// Stands in for the maker's ad SDK entry point.
package com.cs.bd.ad;

import android.content.Context;

public final class AdSdk {
    /** Set only by tests: every load of the stand-in SDK fails. */
    public static boolean failLoads;

    private static Context context;

    private AdSdk() {
    }

    static void attach(Context c) {
        if (context == null && c != null) {
            context = c.getApplicationContext();
        }
    }

    public static Context getContext() {
        return context;
    }

    /** Whole days from the given time to now. */
    public static Integer resolveTimeStamp(Context c, long timeStamp) {
        attach(c);
        return (int) ((System.currentTimeMillis() - timeStamp) / (24L * 60 * 60 * 1000));
    }
}
