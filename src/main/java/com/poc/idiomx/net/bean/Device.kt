/*
 * Builds a snapshot of device, locale, network and install details entirely in init, for Gson to
 * serialize under snake_case keys. Each instance reads Build, AppHolder.context and the config
 * holders when it is constructed, so its values reflect that moment and do not update later.
 */
package com.poc.idiomx.net.bean

import android.os.Build

import com.google.gson.annotations.SerializedName
import com.poc.idiomx.AppHolder
import com.poc.idiomx.config.AppConfig
import com.poc.idiomx.util.ChannelHelper
import com.poc.idiomx.util.DeviceInfoHelper
import com.poc.idiomx.config.AppConfigHolder

class Device {

    @SerializedName("version_number")
    var versionNumber: Int = 0
    /**
     * init always sets this to 1, and it is serialized under the plain key "type".
     */
    var type: Int = 0
    @SerializedName("phone_model")
    var phoneModel = ""
    @SerializedName("net_type")
    var netType = ""
    @SerializedName("device_id")
    var deviceId = ""
    @SerializedName("system_version")
    var systemVersion = ""
    @SerializedName("package_name")
    var packageName = ""
    @SerializedName("sim_country")
    var simCountry = ""
    var language = ""
    @SerializedName("user_type")
    var userType = 0
    /**
     * The serialized key is spelled chanel_number exactly as written.
     */
    @SerializedName("chanel_number")
    var channelNum = 0
    @SerializedName("install_day")
    var installDay = 0
    @SerializedName("zone")
    var zone = ""
    @SerializedName("campaign_name")
    var campaignName = ""

    /**
     * Needs AppHolder.context to be available, because most fields read it during construction.
     */
    init {
        versionNumber = AppConfigHolder.versionCode()
        type = 1
        phoneModel = Build.MODEL
        netType = DeviceInfoHelper.buildNetworkState(AppHolder.context)
        deviceId = DeviceInfoHelper.getAndroidId(AppHolder.context)
        systemVersion = Build.VERSION.RELEASE
        packageName = AppHolder.context.packageName
        simCountry = DeviceInfoHelper.getSimCountryIso(AppHolder.context)
        language = DeviceInfoHelper.getLanguage(AppHolder.context)
        userType = if (AppConfig.isNewUser()) 1 else 0
        // toInt has no fallback, so a channel value that is not a number makes the constructor
        // fail.
        channelNum = ChannelHelper.getChannel(AppHolder.context).toInt()
        installDay = AppConfigHolder.installDay()
        zone = DeviceInfoHelper.getCurrentTimeZone()
        campaignName = AppConfig.campaignName()
    }
}
