// Replacement for the maker's network helper under its short name: reads the device's real
// connectivity.
package c.c.a.f

import android.content.Context
import com.common.base.util.helper.NetworkUtils

object l {
    /** Whether the device has a connected network. */
    @JvmStatic
    fun c(context: Context): Boolean = NetworkUtils.isNetworkAvailable(context)
}
