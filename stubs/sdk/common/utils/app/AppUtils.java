// Stands in for the maker's app utilities: reads install and update times from the package manager.
package sdk.common.utils.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class AppUtils {
    private AppUtils() {
    }

    /** First install and last update time of the package, or null when it is not installed. */
    public static long[] getPackageTimes(Context context, String pkg) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(pkg, 0);
            return new long[]{info.firstInstallTime, info.lastUpdateTime};
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
