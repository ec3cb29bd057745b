/*
 * Loads and shows ads by module id, and every entry point is gated on isAdEnabled. Preload methods
 * submit an IdiomAdRequest only when b_2.o returns false for the module; otherwise they just log.
 * The show methods share one flow. They report onPreloadState with the negated b_2.o result and
 * bind the load to a LifecycleOwner through D. In the load callback they fail with 3 or 2, or else
 * fetch the ad with b_2.m, attach a tracking listener, wrap its data in f_2, pass that to g_2.c
 * and report onAdLoaded. Failure codes follow AdCallback.
 */
package com.poc.idiomx.ad

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import com.cs.bd.ad.manager.extend.AdBean
import com.cs.bd.ad.manager.extend.AdData
import com.cs.bd.ad.manager.extend.NativeAdContainer
import com.cs.bd.ad.manager.extend.b_2
import com.cs.bd.ad.manager.extend.f_2
import com.cs.bd.ad.manager.extend.g_2
import com.cs.bd.ad.manager.extend.k
import com.dorrofen.miaoshou.R
import com.poc.idiomx.AppHolder
import com.poc.idiomx.abconfig.AdConfig
import com.poc.idiomx.abtest.ABTestManager
import com.poc.idiomx.coroutines.CashWithdrawState
import com.poc.idiomx.stats.StatsTracker
import com.poc.idiomx.util.NotchUtils
import sdk.common.utils.log.core.AdLogger

/**
 * Holds no fields; state comes from the instance returned by b_2.a_4.a() and from
 * CashWithdrawState.
 */
object IdiomAdController {

    /**
     * Forwards every event to the caller's listener. On onAdShowed the ad is also tracked, so
     * adBean.a() must be non-null there or it throws.
     */
    private fun newAdListener(listener: AdBean.AdListener?) = object : AdBean.AdListener {
        override fun onAdShowFail(adBean: AdBean) { listener?.onAdShowFail(adBean) }
        override fun onAdShowed(adBean: AdBean) {
            listener?.onAdShowed(adBean)
            StatsTracker.trackAd(adBean.a()!!)
        }
        override fun onAdClicked(adBean: AdBean) { listener?.onAdClicked(adBean) }
        override fun onAdClosed() { listener?.onAdClosed() }
        override fun onRewardVerify(verify: Boolean) { listener?.onRewardVerify(verify) }
        override fun onVideoPlayFinish() { listener?.onVideoPlayFinish() }
    }

    /**
     * A config of another type under key 952 makes this cast throw ClassCastException.
     */
    fun getAdConfig() = ABTestManager.getConfigBean(952) as AdConfig

    /**
     * true selects getModuleId1 and false selects getModuleId2; the config is fetched again on
     * each call.
     */
    fun getAdLimit(showNative: Boolean) =
        if (showNative) getAdConfig().getModuleId1() else getAdConfig().getModuleId2()

    /**
     * Delegates unchanged to preloadPopupAd.
     */
    @JvmStatic
    fun preloadPopup(activity: Activity, moduleId: Int) {
        preloadPopupAd(activity, moduleId)
    }

    @JvmStatic
    fun preloadPopupAd(activity: Activity, moduleId: Int) {
        if (!isAdEnabled()) return
        // A request is submitted through s only when b_2.o returns false for this module; the
        // request is built with async set to false.
        if (!b_2.o(b_2.a_4.a(), moduleId, 0, false, 6, null)) {
            AdLogger.d("IdiomAdController", "插屏/全屏视频：moduleid=$moduleId 开始预加载")
            b_2.a_4.a()
                .s(IdiomAdRequest(activity, moduleId, false))
        } else {
            AdLogger.d("IdiomAdController", "插屏/全屏视频：moduleid=$moduleId 广告已存在，无需预加载")
        }
    }

    /**
     * The default width is the screen width minus twice sw_29dp, e.g. 1080px with sw_29dp at 87px
     * gives 1080 - 174 = 906.
     */
    @JvmStatic
    fun preloadInfoFlowAd(
        activity: Activity,
        moduleId: Int,
        width: Int = NotchUtils.getScreenWidth() -
                activity.resources.getDimensionPixelSize(R.dimen.sw_29dp) * 2
    ) {
        if (!isAdEnabled()) return
        // Same guard as preloadPopupAd, but the request is given the width through p before it is
        // submitted.
        if (!b_2.o(b_2.a_4.a(), moduleId, 0, false, 6, null)) {
            AdLogger.d("IdiomAdController", "信息流模板：moduleid=$moduleId 开始预加载")
            b_2.a_4.a()
                .s(IdiomAdRequest(activity, moduleId, false).apply { p(width) })
        } else {
            AdLogger.d("IdiomAdController", "信息流模板：moduleid=$moduleId 广告已存在，无需预加载")
        }
    }

    @JvmStatic
    fun showNativeAd(
        activity: Activity,
        lifecycleOwner: LifecycleOwner,
        moduleId: Int,
        container: NativeAdContainer,
        width: Int,
        height: Int,
        listener: AdCallback? = null,
        adListener: AdBean.AdListener? = null,
    ) {
        // With ads disabled, code 1 is reported before onPreloadState, so the listener never sees
        // a preload state.
        if (!isAdEnabled()) return run { listener?.onFailed(1) }
        // true means b_2.o returned false for the module, so the caller should expect to wait for
        // a load.
        listener?.onPreloadState(!b_2.o(b_2.a_4.a(), moduleId, 0, false, 6, null))
        // D binds the load to lifecycleOwner before a starts it; the lambda's moduleId shadows the
        // parameter.
        b_2.a_4.a()
            .D(lifecycleOwner)
            .a(IdiomAdRequest(activity, moduleId, false).apply {
                p(width)
                o(height)
            })
        { moduleId, isLoad ->
            if (isLoad == false) {
                listener?.onFailed(3)
                return@a
            }
            // A null listener counts as allowing the show.
            if (listener?.canShow() == false) {
                listener.onFailed(2)
                return@a
            }
            // If no ad or no data comes back, the container is left untouched and the load
            // fails with 3.
            b_2.m(b_2.a_4.a(), moduleId, 0, false, 4, null)?.let { ad ->
                ad.j(newAdListener(adListener))
                ad.a()?.let { data ->
                    container.visibility = View.VISIBLE
                    val adView = f_2(activity, data, container)
                    // A dislike empties and hides this container and forwards onDislike to the
                    // listener.
                    adView.i(DislikeListener(container, listener))
                    g_2.c(adView)
                    // onAdLoaded follows g_2.c, so the listener sees the data only after the view
                    // has been passed on.
                    listener?.onAdLoaded(data)
                }
            } ?: listener?.onFailed(3)
        }
    }

    /**
     * Wraps listener so that, when useLoading is set, a loading view is added while a wait is
     * expected and removed on load or failure.
     */
    @JvmStatic
    fun showAdWithCallback(
        activity: Activity,
        lifecycleOwner: LifecycleOwner,
        moduleId: Int,
        useLoading: Boolean = true,
        listener: AdCallback? = null,
        adBeanListener: AdBeanListener? = null,
        allow: Boolean = true,
    ) {
        // The argument is false when allow is false or the listener's canShow returns false; a
        // null listener counts as true.
        c.e.a.a.a.a.c(allow && listener?.canShow() != false)
        loadAndShowAd(activity, lifecycleOwner, moduleId, object : AdCallback {
            override fun canShow(): Boolean = listener?.canShow() != false
            override fun onPreloadState(showLoading: Boolean) {
                // The loading view is added only when a wait is expected, so a ready ad shows
                // without it.
                if (useLoading && showLoading) toggleLoadingView(activity, true)
                listener?.onPreloadState(showLoading)
            }

            override fun onAdLoaded(data: AdData) {
                if (useLoading) toggleLoadingView(activity, false)
                listener?.onAdLoaded(data)
            }

            override fun onFailed(code: Int) {
                // Code 1 arrives before any onPreloadState, so this removal then finds no loading
                // view and does nothing.
                if (useLoading) toggleLoadingView(activity, false)
                listener?.onFailed(code)
            }
        }, adBeanListener)
    }

    /**
     * Same flow as showNativeAd, but with no container, size or dislike handling.
     */
    @JvmStatic
    fun loadAndShowAd(
        activity: Activity,
        lifecycleOwner: LifecycleOwner,
        moduleId: Int,
        listener: AdCallback? = null,
        adListener: AdBean.AdListener? = null,
    ) {
        if (!isAdEnabled()) return run { listener?.onFailed(1) }
        listener?.onPreloadState(!b_2.o(b_2.a_4.a(), moduleId, 0, false, 6, null))
        b_2.a_4.a()
            .D(lifecycleOwner)
            .a(IdiomAdRequest(activity, moduleId, false))
        { moduleId, isLoad ->
            if (isLoad == false) {
                listener?.onFailed(3)
                return@a
            }
            if (listener?.canShow() == false) {
                listener.onFailed(2)
                return@a
            }
            b_2.m(b_2.a_4.a(), moduleId, 0, false, 4, null)?.let { ad ->
                ad.j(newAdListener(adListener))
                ad.a()?.let { data ->
                    val adView = f_2(activity, data, null)
                    g_2.c(adView)
                    listener?.onAdLoaded(data)
                }
            } ?: listener?.onFailed(3) // no ad or no ad data after the load
        }
    }

    /**
     * Differs from showNativeAd in taking only a width, whose default is computed from
     * AppHolder.context rather than the activity, and in using DislikeCallback.
     */
    @JvmStatic
    fun showNativeAdInContainer(
        activity: Activity,
        lifecycleOwner: LifecycleOwner,
        moduleId: Int,
        container: NativeAdContainer,
        listener: AdCallback? = null,
        adListener: AdBean.AdListener? = null,
        width: Int = NotchUtils.getScreenWidth() - AppHolder.context
            .resources
            .getDimensionPixelSize(R.dimen.sw_29dp) * 2,
    ) {
        // Disabled ads report 1 and skip the load entirely.
        if (!isAdEnabled()) {
            listener?.onFailed(1)
            return
        }
        listener?.onPreloadState(!b_2.o(b_2.a_4.a(), moduleId, 0, false, 6, null))
        b_2.a_4.a()
            .D(lifecycleOwner)
            .a(IdiomAdRequest(activity, moduleId, false).apply { p(width) })
        { moduleId, isLoad ->
            if (isLoad == false) {
                listener?.onFailed(3)
                return@a
            }
            if (listener?.canShow() == false) {
                listener.onFailed(2)
                return@a
            }
            b_2.m(b_2.a_4.a(), moduleId, 0, false, 4, null)?.let { ad ->
                ad.j(newAdListener(adListener))
                ad.a()?.let { data ->
                    container.visibility = View.VISIBLE
                    val adView = f_2(activity, data, container)
                    adView.i(DislikeCallback(container, listener))
                    g_2.c(adView)
                    listener?.onAdLoaded(data)
                }
            } ?: listener?.onFailed(3) // no ad or no ad data after the load
        }
    }

    /**
     * Performs no isAdEnabled check and no load; it shows an adBean the caller already holds.
     */
    fun showBanner(
        activity: Activity,
        adBean: AdBean,
        container: NativeAdContainer?,
        timeTask: TimeTask,
    ) {
        // Ad type 69 starts the time task before it is shown
        adBean.a()?.let {
            if (it.c() == 69) {
                timeTask.run()
            }
        }
        container?.setBackgroundResource(R.drawable.ad_banner_bg)
        // Requires adBean.a() to be non-null; otherwise the !! throws NullPointerException.
        val adView = f_2(activity, adBean.a()!!, container)
        adView.k(false)
        adView.j(true)
        g_2.c(adView)
    }

    /**
     * On dislike it empties and hides the container, then forwards onDislike; it behaves the same
     * as DislikeListener.
     */
    class DislikeCallback(
        private val container: NativeAdContainer,
        private val listener: AdCallback?,
    ) : k {
        override fun onDislikeClicked() {
            container.removeAllViews()
            container.visibility = View.GONE
            listener?.onDislike()
        }
    }

    class DislikeListener(
        private val container: NativeAdContainer,
        private val listener: AdCallback?
    ) : k {
        override fun onDislikeClicked() {
            container.removeAllViews()
            container.visibility = View.GONE
            listener?.onDislike()
        }
    }

    /**
     * Works only on activities whose layout has a ConstraintLayout with id content_view.
     */
    private fun toggleLoadingView(activity: Activity, show: Boolean) {
        val content = activity.findViewById<ConstraintLayout>(R.id.content_view)
        if (show) {
            // Each show inflates and attaches another copy of video_loading_view into
            // content_view.
            LayoutInflater.from(activity)
                .inflate(R.layout.video_loading_view, content, true)
            return
        }
        // Hiding removes the cl_video_loading view if one is found and otherwise does nothing.
        val loading = content.findViewById<View>(R.id.cl_video_loading)
        loading?.let(content::removeView)
    }

    /**
     * Only an explicit true enables ads; null or false disables every entry point.
     */
    fun isAdEnabled() = CashWithdrawState.Companion.getAdEnabled().value == true
}
