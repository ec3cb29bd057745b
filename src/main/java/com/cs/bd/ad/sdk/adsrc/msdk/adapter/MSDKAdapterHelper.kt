/*
 * Picks what an MSDK custom adapter loads and shows: the sibling modules of a parent module, and
 * the winning bid among finished ones. It also reaches into a bid for its ad object and tests an
 * adapter's bidding type and whether an activity can still be used. Every function works only on
 * its arguments and keeps no state.
 */
package com.cs.bd.ad.sdk.adsrc.msdk.adapter

import android.app.Activity
import android.content.Context
import com.bytedance.msdk.api.v2.ad.custom.base.GMCustomBaseAdapter
import com.cs.bd.ad.bidding.AdBiding
import com.cs.bd.ad.http.bean.ModuleInfoBean

/**
 * What the four MSDK adapters share: the group to load, the winning bid, the bid's ad object and
 * the bidding type.
 */
object MSDKAdapterHelper {

    /** The parent module's group without the MSDK modules, so that a load does not loop back. */
    fun obtainAdControllerInfoExceptMsdk(context: Context, parent: ModuleInfoBean): List<ModuleInfoBean> =
        parent.childModules.filter { it.sourceType != ModuleInfoBean.SOURCE_MSDK }

    /** The loaded bid with the highest ecpm; when none loaded, the first failure; null for none. */
    fun obtainMaxEcpmAdBean(beans: List<AdBiding>): AdBiding? =
        beans.filter { it.failedCode == 0 }.maxByOrNull { it.ecpm } ?: beans.firstOrNull()

    /**
     * The chain yields null when any link is missing or the ad list is empty; otherwise it yields
     * the first ad's object.
     */
    fun obtainBiddingAdObj(bean: AdBiding): Any? =
        bean.adData?.response?.adList?.firstOrNull()?.adObject

    fun isClientBidding(adapter: GMCustomBaseAdapter): Boolean =
        adapter.biddingType == GMCustomBaseAdapter.BIDDING_TYPE_CLIENT

    /**
     * Treats a null activity the same as one that is finishing or destroyed.
     */
    fun isActivityUnavailable(activity: Activity?): Boolean =
        activity == null || activity.isFinishing || activity.isDestroyed
}
