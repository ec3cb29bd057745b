/*
 * Callback through which AppConfig passes on buy channel changes.
 */
package com.poc.idiomx.abtest

import com.cs.bd.buytracker.data.http.model.vrf.UserInfo

abstract class BuyChannelListener {
    abstract fun onBuyChannelChanged(info: UserInfo?)
}
