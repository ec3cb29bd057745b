// Replacement for the maker's device helpers: the locale and the Android id of this device.
package sdk.common.base.util.tools

import android.content.Context
import android.provider.Settings

object DeviceUtils {
    @JvmStatic
    fun getLocale(context: Context): String {
        val locale = context.resources.configuration.locales[0]
        return "${locale.language}_${locale.country}"
    }

    @JvmStatic
    fun getAndroidId(context: Context): String? =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
}
