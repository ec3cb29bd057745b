/*
 * Shows a red envelope dialog that opens only after a rewarded ad has been watched. Tapping the
 * unopened envelope image calls onEnvelopeClick, which asks IdiomAdController to show the ad at
 * adPosition. Closing that ad queues a RewardTask in DialogQueue; when that task runs with the
 * network available, the dialog swaps to the opened layout, shows +coins and flies coins from the
 * amount text to destination, then dismisses itself when the flight ends. The optional listener
 * gets onAction(1) on open, onAction(2) on close, onSuccess after the reward is shown, and
 * onFailure(1) for an ad failure or onFailure(2) when there is no network.
 */
package com.poc.idiomx.func.quiz.view

import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.cs.bd.ad.manager.extend.AdBean
import com.cs.bd.ad.manager.extend.AdData
import com.dorrofen.miaoshou.R as MiaoshouR
import com.poc.idiomx.AppUtils
import com.poc.idiomx.R
import com.poc.idiomx.ad.AdBeanListener
import com.poc.idiomx.ad.DefaultAdCallback
import com.poc.idiomx.ad.IdiomAdController
import com.poc.idiomx.coroutines.AppViewModelProvider
import com.poc.idiomx.coroutines.UserViewModel
import com.poc.idiomx.dialog.BaseDialog
import com.poc.idiomx.func.main.MainTaskManager
import com.poc.idiomx.stats.StatsTracker
import com.poc.idiomx.util.DeviceInfoHelper
import com.poc.idiomx.view.GlobalAnimationLayer
import com.poc.idiomx.view.SoundImageView
import com.poc.idiomx.view.StrokeTextView
import com.poc.idiomx.DialogQueue

/**
 * Red envelope reward dialog: opening plays a rewarded ad, then shows the amount and flies it to
 * destination. type tells where it was opened (1: the complete page).
 */
class EnvelopeDialog(
    activity: FragmentActivity,
    tag: String,
    private val destination: IntArray,
    private val coins: Int,
    private val adPosition: Int,
    val type: Int
) : BaseDialog<EnvelopeDialog>(activity, tag) {
    /**
     * Null until setListener runs, and every callback goes through a safe call, so events that
     * happen before then are dropped without error.
     */
    private var listener: RewardActionListener? = null

    /**
     * Returns this so it can be chained right after construction.
     */
    fun setListener(listener: RewardActionListener): EnvelopeDialog {
        this.listener = listener
        return this
    }

    private fun onEnvelopeClick() {
        // Reported before the ad is requested, so the listener sees the tap even if the ad then
        // fails.
        listener?.onAction(1)
        IdiomAdController.showAdWithCallback(
            activity, activity as FragmentActivity, adPosition, false, object : DefaultAdCallback() {
                override fun onAdLoaded(adData: AdData) {
                    // As soon as this ad has loaded, the next popup ad for the same position is
                    // preloaded.
                    IdiomAdController.preloadPopup(activity, adPosition)
                }

                override fun onFailed(errCode: Int) {
                    AppUtils.showToast(MiaoshouR.string.envelope_opened_failed)
                    // Only error code 3 also triggers a preload; every failure reports
                    // onFailure(1).
                    if (errCode == 3) IdiomAdController.preloadPopup(activity, adPosition)
                    listener?.onFailure(1)
                }
            }, object : AdBeanListener() {
                override fun onAdShowed(adBean: AdBean) {
                    super.onAdShowed(adBean)
                    // The !! means an AdBean without adData throws here.
                    StatsTracker.trackAd(adBean.adData!!)
                }

                override fun onRewardVerify(verify: Boolean) {
                }

                override fun onAdClosed() {
                    MainTaskManager.getInstance().onRewardAdClosed()
                    // The reward UI is not changed when the ad closes; it is wrapped in a
                    // RewardTask keyed by this dialog's tag, so DialogQueue decides when it runs.
                    DialogQueue.enqueue(DialogQueue.RewardTask(tag, true) {
                        // The network is checked when the queued task runs, not when the ad
                        // closed.
                        if (DeviceInfoHelper.isNetworkAvailable(activity)) {
                            getContentView().findViewById<ConstraintLayout>(R.id.cl_red_envelopes_reward).visibility = View.GONE
                            getContentView().findViewById<View>(R.id.envelope_opened_layout).visibility = View.VISIBLE
                            getContentView().findViewById<StrokeTextView>(R.id.tv_cash_count).text =
                                "+$coins"

                            // The remainder is 10000 minus the current cash balance minus this
                            // reward. For example, a balance of 9000 and coins of 300 give 700,
                            // which is shown in the tips; a balance of 9700 gives 0, and the tips
                            // are hidden.
                            val cashRemain = 10000 - AppViewModelProvider.getProvider().get(UserViewModel::class.java)
                                .getCurrencyAmount("cash") - coins
                            if (cashRemain > 0) {
                                getContentView().findViewById<StrokeTextView>(R.id.tv_mission_tips).visibility = View.VISIBLE
                                getContentView().findViewById<StrokeTextView>(R.id.tv_mission_tips).text = activity.getString(
                                    MiaoshouR.string.cash_envelope_tips, cashRemain.toString()
                                )
                            } else {
                                // INVISIBLE rather than GONE keeps the tips' space in the layout.
                                getContentView().findViewById<StrokeTextView>(R.id.tv_mission_tips).visibility = View.INVISIBLE
                            }
                            listener?.onSuccess()
                            // 开启金币飞行动画
                            AppUtils.runTask {
                                // The position is read inside runTask, after the visibility
                                // changes above.
                                val amountView = getContentView().findViewById<StrokeTextView>(R.id.tv_cash_count)
                                val location = AppUtils.getLocationOnScreen(amountView)
                                // Always flies type 1 from the amount text to destination[0],
                                // destination[1], so destination must hold at least two values.
                                GlobalAnimationLayer.playFlyAnimation(
                                    1,
                                    12,
                                    location[0],
                                    location[1],
                                    destination[0],
                                    destination[1]
                                ) { current: Int, total: Int ->
                                    if (current == total) {
                                        // Dismisses only once the progress callback reports
                                        // current equal to total.
                                        dismiss()
                                    }
                                }
                            }
                        } else {
                            AppUtils.showToast(MiaoshouR.string.envelope_opened_failed)
                            listener?.onFailure(2) // 网络不可用
                        }
                    })
                }
            }
        )
    }

    override fun initViews() {
        super.initViews()
        // Taps outside do not close it, so it ends only through its buttons or the fly animation.
        setOutsideCancelable(false)

        getContentView().findViewById<SoundImageView>(R.id.iv_close).setOnClickListener {
            onCancelClick()
        }

        getContentView().findViewById<StrokeTextView>(R.id.btn_confirm).setOnClickListener {
            onConfirmClick()
        }

        // Only the unopened envelope image starts the ad.
        getContentView().findViewById<ImageView>(R.id.iv_bg_red_envelopes_unreceived).setOnClickListener {
            onEnvelopeClick()
        }
    }

    private fun onCancelClick() {
        // Close reports action 2 before dismissing; confirm, below, dismisses without any listener
        // call.
        listener?.onAction(2)
        dismiss()
    }

    private fun onConfirmClick() {
        dismiss()
    }

    override fun getLayoutId(): Int = MiaoshouR.layout.quiz_earn_cash_dialog
}
