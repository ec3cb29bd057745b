/*
 * Offers pen ink when the user runs out, by one of three paths chosen from two ad-module states.
 * If the "penink_first" state is a CoinLimitGameState still below its limit, the ink is granted
 * directly. Otherwise a "penink_get" state at its limit sends the user to AllPenInkReceivedDialog,
 * and any other case shows a rewarded ad. A granted reward starts a flight from the pen image to
 * destination, which marks the dialog rewarded, notifies MainPageManager and dismisses it. Stats
 * uploads follow each step.
 */
package com.poc.idiomx.func.quiz.view

import android.view.View
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.cs.bd.ad.manager.extend.AdBean
import com.cs.bd.ad.manager.extend.AdData
import com.dorrofen.miaoshou.R
import com.poc.idiomx.AppUtils
import com.poc.idiomx.dialog.BaseDialog
import com.poc.idiomx.func.main.MainPageManager
import com.poc.idiomx.func.main.MainTaskManager
import com.poc.idiomx.game.CoinLimitGameState
import com.poc.idiomx.persistence.CacheStore
import com.poc.idiomx.stats.StatsTracker
import com.poc.idiomx.view.GlobalAnimationLayer
import com.poc.idiomx.view.StrokeTextView
import com.poc.idiomx.ad.AdBeanListener
import com.poc.idiomx.ad.DefaultAdCallback
import com.poc.idiomx.ad.IdiomAdController
import com.poc.idiomx.module.AdModuleHub
import com.poc.idiomx.R as AppR

class PenInkExitDialog(
    activity: FragmentActivity,
    tag: String,
    private val destination: IntArray
) : BaseDialog<PenInkExitDialog>(activity, tag) {

    override fun getLayoutId() = R.layout.quiz_get_pen_ink

    init {
        // A state that is not a CoinLimitGameState is treated as no first-ink offer.
        val firstState = AdModuleHub.getState("penink_first")
        val penInkFirst =
            if (firstState is CoinLimitGameState) firstState else null
        // The first-ink title appears only while the first state is still below its coin limit.
        if (penInkFirst != null && penInkFirst.isCoinBelowLimit()) {
            val tvTitle = getContentView().findViewById<StrokeTextView>(AppR.id.stv_title)
            tvTitle.text = activity.getString(R.string.first_receiver_pen_ink)
            StatsTracker.upload(operation = "penink_button_frist")
        } else {
            // The flag defaults to true and is set to false right after, so the first popup
            // uploads entrance "1" and every later one uploads "2".
            val penInkShow: Boolean = CacheStore.prefs().get("KEY_FIRST_PEN_INK_SHOW", true)
            StatsTracker.upload(operation = "penink_popup", entrance = if (penInkShow) "1" else "2")
            CacheStore.prefs().put("KEY_FIRST_PEN_INK_SHOW", false).apply()
            val tvTitle = getContentView().findViewById<StrokeTextView>(AppR.id.stv_title)
            tvTitle.text = activity.getString(R.string.no_pen_ink)
        }

        getContentView().findViewById<ImageView>(AppR.id.iv_close).setOnClickListener {
            this.onCloseClick(it)
        }
        getContentView().findViewById<StrokeTextView>(AppR.id.stv_get_pen_ink).setOnClickListener {
            // The penInkFirst captured here is passed on, and its limit is checked again at the
            // time of the tap.
            this.onGetPenInkClick(penInkFirst, this, activity, it)
        }
    }

    private fun onGetPenInkClick(
        penInkFirst: CoinLimitGameState?,
        dialog: PenInkExitDialog,
        activity: FragmentActivity,
        it: View
    ) {
        StatsTracker.upload(operation = "penink_button_click", entrance = "1")
        // Free first ink skips the ad; the dialog stays open until the flight finishes.
        if (penInkFirst != null && penInkFirst.isCoinBelowLimit()) {
            dialog.applyPenInk(penInkFirst)
            return
        }
        val adGameState = AdModuleHub.getState("penink_get")
        val adGameCoinLimit =
            adGameState as? CoinLimitGameState
        // Only a CoinLimitGameState at its limit blocks the ad. This dialog closes first, and the
        // recovery toast appears when the follow-up dialog is dismissed.
        if (adGameCoinLimit != null && !adGameCoinLimit.isCoinBelowLimit()) {
            StatsTracker.upload(operation = "penink_get_fail", entrance = "1")
            dialog.dismiss()
            AllPenInkReceivedDialog(
                activity, activity::class.java.simpleName,
                activity.getString(R.string.pen_ink_all_received)
            ).setOnDismissListener { _, _ ->
                AppUtils.showToast(activity.getString(R.string.pen_ink_recovery))
            }.show()
            return
        }
        //看广告获取钢笔水
        val adPosition = IdiomAdController.getAdConfig().getModuleId2()
        // The FragmentActivity is passed twice, once as the context and once as the lifecycle
        // owner.
        IdiomAdController.showAdWithCallback(
            activity,
            activity,
            adPosition,
            listener = object : DefaultAdCallback() {
                override fun onAdLoaded(adData: AdData) {
                    IdiomAdController.preloadPopup(activity, adPosition)
                }

                override fun onFailed(error: Int) {
                    if (error == 3) {
                        IdiomAdController.preloadPopup(activity, adPosition)
                    }
                    // Every failure uploads entrance "2" and shows a toast; only error code 3 also
                    // preloads the popup ad.
                    StatsTracker.upload(operation = "penink_get_fail", entrance = "2")
                    AppUtils.showToast(R.string.pen_ink_received_fail)
                }
            },
            adBeanListener = object : AdBeanListener() {
                override fun onRewardVerify(verify: Boolean) {}

                override fun onAdShowed(adBean: AdBean) {
                    super.onAdShowed(adBean)
                    StatsTracker.trackAd(adBean.adData!!)
                }

                override fun onAdClosed() {
                    MainTaskManager.getInstance().onRewardAdClosed()
                    // If "penink_get" was not a CoinLimitGameState, adGameCoinLimit is null and
                    // closing the ad grants nothing.
                    dialog.applyPenInk(adGameCoinLimit)
                }
            }
        )
    }

    private fun onCloseClick(view: View) {
        // Closing uploads entrance "2", while the get button uploads "1" for the same operation.
        StatsTracker.upload(operation = "penink_button_click", entrance = "2")
        dismiss()
    }

    /**
     * When the ink flight ends, the dialog is marked rewarded, tells the main page the ink changed, and
     * then dismisses.
     */
    private fun startPenInkAnimation() {
        val view = getContentView().findViewById<ImageView>(AppR.id.iv_pen)
        val location = AppUtils.getLocationOnScreen(view)
        GlobalAnimationLayer.playFlyAnimation(
            2, 1,
            location[0],
            location[1],
            destination[0],
            destination[1]
        ) { current, total ->
            if (current == total) {
            setRewardGiven(true)
            MainPageManager.getInstance()
                .notifyChange(MainPageManager.CHANGE_PEN_INK)
            dismiss()
            }
        }
    }

    private fun applyPenInk(adGameCoinLimit: CoinLimitGameState?) {
        // A null state does nothing, and an unsuccessful obtainReward returns with no upload or
        // animation, so the dialog stays open.
        adGameCoinLimit?.obtainReward { success, _, _ ->
            if (!success) {
                return@obtainReward
            }
            StatsTracker.upload(operation = "penink_get_success")
            startPenInkAnimation()
        }
    }
}
