/*
 * Reads the buy channel values from the buy tracker on each call rather than keeping them.
 * Listeners added here hear every change that BuyTrackerHelper passes on. The two switches keep
 * their start values, since nothing shown here changes them.
 */
package com.poc.idiomx.config

import com.cs.bd.buytracker.BuyTrackerAgent
import com.cs.bd.buytracker.data.http.model.vrf.UserInfo
import com.poc.idiomx.abtest.BuyChannelListener
import java.util.concurrent.CopyOnWriteArrayList

/**
 * App-wide switches, and the buy channel that the buy tracker reports.
 */
object AppConfig {
    private var restrictedMode = false
    private var permissionRequestEnabled = true
    /**
     * Copy-on-write lets a notification iterate while listeners are added from another thread.
     */
    private val buyChannelListeners = CopyOnWriteArrayList<BuyChannelListener>()

    fun isRestrictedMode(): Boolean = restrictedMode

    fun isPermissionRequestEnabled(): Boolean = permissionRequestEnabled

    fun getBuyChannel(): String? = BuyTrackerAgent.getUserInfo()?.buyChannel

    /**
     * Returns -1 while the tracker has no user info.
     */
    fun getUserFrom(): Int = BuyTrackerAgent.getUserInfo()?.userFrom ?: -1

    fun campaignName(): String = BuyTrackerAgent.getUserInfo()?.campaign.orEmpty()

    /** The title that the ad config's keywords are matched against: the campaign. */
    fun getTitle(): String = campaignName()

    /** New on the install day. */
    fun isNewUser(): Boolean = AppConfigHolder.installDay() <= 1

    fun addBuyChannelListener(listener: BuyChannelListener) {
        buyChannelListeners.add(listener)
    }

    /** Called by the buy tracker when it reports the user's channel. */
    fun onBuyChannelChanged(info: UserInfo?) {
        // Listeners are called in the order they were added, on the caller's thread.
        buyChannelListeners.forEach { it.onBuyChannelChanged(info) }
    }
}
