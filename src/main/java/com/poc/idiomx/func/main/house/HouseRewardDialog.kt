/*
 * Shows the house reward popup and pays out either a plain or a multiplied coin reward. On
 * creation it fills in both amounts, wires the close, plain and multiplied buttons, and reveals
 * the plain button after a delay. It also starts a native ad and, when config allows, a video ad
 * that shows itself. The plain choice grants coins at once; the multiplied choice shows an
 * interstitial first and grants only when that ad closes. Each grant runs as a DialogQueue task
 * that credits coins, flies coin animations and dismisses the dialog after they end.
 */
package com.poc.idiomx.func.main.house

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.cs.bd.ad.manager.extend.NativeAdContainer
import com.cs.bd.ad.manager.extend.AdBean
import com.cs.bd.ad.manager.extend.AdData
import com.poc.idiomx.AppUtils
import com.poc.idiomx.DialogQueue
import com.poc.idiomx.HostFragment
import com.poc.idiomx.R
import com.poc.idiomx.abtest.ABTestManager
import com.poc.idiomx.abconfig.IdiomConfig
import com.poc.idiomx.ad.AdBeanListener
import com.poc.idiomx.ad.AdCallback
import com.poc.idiomx.ad.DefaultAdCallback
import com.poc.idiomx.ad.IdiomAdController
import com.poc.idiomx.dialog.BaseDialog
import com.poc.idiomx.func.main.BuildingLevelIcons
import com.poc.idiomx.func.main.IdiomMainFragment
import com.poc.idiomx.func.main.MainTaskManager
import com.poc.idiomx.report.CoinEventReporter
import com.poc.idiomx.stats.StatsTracker
import com.poc.idiomx.view.GlobalAnimationLayer
import com.poc.idiomx.view.SoundImageView
import com.poc.idiomx.view.StrokeTextView
import org.json.JSONObject

/**
 * fragment supplies the activity, page tag and view lifecycle owner; coinView is where the first
 * coin animation lands. BaseDialog is also given the fragment's simple class name.
 */
class HouseRewardDialog(private val fragment: HostFragment, private val coinView: ImageView) :
    BaseDialog<HouseRewardDialog>(fragment.requireActivity(), fragment::class.java.simpleName) {

    init {
        // The multi-reward label depends on the coin boost flag: when it is on, the string
        // resource is formatted with 3000; otherwise it shows ten times the base, e.g. base 50
        // gives "500".
        val coinBase = BuildingLevelIcons.getCoinBase()
        contentView.findViewById<StrokeTextView>(R.id.stv_normal_reward).text = coinBase.toString()
        if (AppUtils.isCoinBoostEnabled()) {
            contentView.findViewById<StrokeTextView>(R.id.stv_multi_reward).text =
                fragment.getString(com.dorrofen.miaoshou.R.string.house_max_get_coins, 3000)
        } else {
            contentView.findViewById<StrokeTextView>(R.id.stv_multi_reward).text =
                (coinBase * 10).toString()
        }
        contentView.findViewById<SoundImageView>(R.id.iv_close).setOnClickListener {
            onCloseClick(it)
        }


        contentView.findViewById<StrokeTextView>(R.id.stv_get_normal_reward).setOnClickListener {
            onNormalRewardClick(it)
        }

        contentView.findViewById<ConstraintLayout>(R.id.cl_get_multi_reward).setOnClickListener {
            onMultiRewardClick(it)
        }

        // The plain-reward button is only made VISIBLE here, 2000 ms after construction, through
        // the view's own postDelayed.
        contentView.findViewById<StrokeTextView>(R.id.stv_get_normal_reward).postDelayed({
            showNormalRewardButton()
        }, 2000)

        // Both ads start from init, so the fragment must already have a view; viewLifecycleOwner
        // throws when it does not.
        loadNativeAd()
        loadRewardVideo()

        StatsTracker.upload(operation = "house_reward_show")
    }

    /**
     * The failure toast goes through DialogQueue under the fragment's page tag, in the same way as
     * a successful grant.
     */
    private fun queueRewardFailedToast(fragment: HostFragment) {
        val reward =
            DialogQueue.RewardTask(fragment.getPageTag(), true) {
                AppUtils.showToast(com.dorrofen.miaoshou.R.string.floating_box_get_reward_failed)
            }
        DialogQueue.enqueue(reward)
    }

    /**
     * These flags are read by the video ad's canShow; once any of them becomes true, that check
     * returns false.
     */
    var rewardRequested = false
    var closeClicked = false
    var adShown = false

    /**
     * bean is null for the plain reward and is the closed interstitial for the multiplied one. The
     * two local flags are captured by both animation callbacks, and the dialog is dismissed by
     * whichever callback finishes second.
     */
    private fun grantReward(multiplied: Boolean, bean: AdBean? = null) {
        var animation1Finish = false
        var animation2Finish = false
        val reward =
            DialogQueue.RewardTask(fragment.getPageTag(), true) {
                StatsTracker.upload(operation = "house_get_success")
                // The amount comes from BuildingLevelIcons using the multiplied choice and the ad
                // bean, and the same number is both collected and reported.
                val coinNumber = BuildingLevelIcons.calculateCoins(multiplied, bean)
                BuildingLevelIcons.collect(coinNumber)
                // The report is sent only when coin boost is on. The ecpm is derived from bean,
                // which is null on the plain path.
                if (AppUtils.isCoinBoostEnabled()) {
                    val values = JSONObject()
                    values.put("coin_source", 11)
                    //本次获得的金币数量
                    values.put("coin_number", coinNumber)
                    val ecpm = AppUtils.getEcpm(bean)

                    // 上报ecpm
                    values.put("coin_ecpm", ecpm)
                    CoinEventReporter.report("coin_get", values)
                }
                // Coins fly from the dialog's on-screen position to coinView, 12 of kind 0. The
                // callback reports progress, and current == total marks the end.
                val startLocation = AppUtils.getLocationOnScreen(contentView)
                val endLocation = AppUtils.getLocationOnScreen(coinView)
                // 两段金币动画都结束后才关闭弹窗
                GlobalAnimationLayer.playFlyAnimation(
                    kind = 0,
                    count = 12,
                    startX = startLocation[0],
                    startY = startLocation[1],
                    endX = endLocation[0],
                    endY = endLocation[1],
                ) { current, total ->
                    if (current == total) {
                        animation1Finish = true
                        if (animation2Finish) {
                            dismiss()
                        }
                    }
                }
                // A second flight goes to the regression reward view only when the reward is
                // multiplied, the reference still resolves and the main task is not finished.
                // Every other case marks the second animation done, so the first animation's end
                // alone dismisses.
                if (multiplied) {
                    val regressionRewardRef = IdiomMainFragment.getRegressionRewardCptRef()
                    val endLocation2: IntArray? = regressionRewardRef?.get()?.let {
                        AppUtils.getLocationOnScreen(it)
                    }
                    if (!MainTaskManager.getInstance().isFinished && endLocation2 != null) {
                        GlobalAnimationLayer.playFlyAnimation(
                            kind = 0,
                            count = 12,
                            startX = startLocation[0],
                            startY = startLocation[1],
                            endX = endLocation2[0],
                            endY = endLocation2[1],
                        ) { current, total ->
                            if (current == total) {
                                animation2Finish = true
                                if (animation1Finish) {
                                    dismiss()
                                }
                            }
                        }
                    } else {
                        animation2Finish = true
                    }
                } else {
                    animation2Finish = true
                }
            }
        // Nothing above runs until DialogQueue executes the task.
        DialogQueue.enqueue(reward)
    }

    override fun getLayoutId(): Int = com.dorrofen.miaoshou.R.layout.dlg_house_reward

    private fun loadRewardVideo() {
        // The video ad is attempted only when the config bean's houseReward flag is true. The cast
        // requires that bean to be an IdiomConfig.
        if ((ABTestManager.getConfigBean(1170) as IdiomConfig).getInsertScreenAd().houseReward) {
            val adPosition = IdiomAdController.getAdConfig().getModuleId2()
            val adCallback = object : AdCallback {
                override fun onAdLoaded(adData: AdData) {
                    // Loading marks adShown so canShow turns false. One second later the next
                    // popup ad for the same position is preloaded, unless the fragment has lost
                    // its activity.
                    adShown = true
                    AppUtils.postDelayed(1000) {
                        if (fragment.activity == null) {
                            return@postDelayed
                        }
                        IdiomAdController.preloadPopupAd(fragment.requireActivity(), adPosition)
                    }
                }

                override fun onFailed(errorCode: Int) {
                }

                override fun onPreloadState(showLoading: Boolean) {
                }

                // The video ad may show only while the user has neither closed the dialog nor
                // chosen a reward, and before any ad from this callback has loaded.
                override fun canShow(): Boolean {
                    return !closeClicked && !rewardRequested && !adShown
                }
            }
            IdiomAdController.loadAndShowAd(
                activity = fragment.requireActivity(),
                lifecycleOwner = fragment.viewLifecycleOwner,
                moduleId = adPosition,
                listener = adCallback
            )
        }
    }

    /**
     * The ad area is shown when the native ad loads and hidden when the user dislikes it. A
     * failure leaves its visibility as the layout set it.
     */
    private fun loadNativeAd() {
        val adPosition = IdiomAdController.getAdConfig().getModuleId1()
        val callback = object : DefaultAdCallback() {
            override fun onAdLoaded(adData: AdData) {
                contentView.findViewById<ConstraintLayout>(R.id.ad_container_parent)
                    .setVisibility(View.VISIBLE)
                // Once this native ad loads, the next one is preloaded.
                IdiomAdController.preloadInfoFlowAd(
                    activity,
                    adPosition
                )
            }

            override fun onDislike() {
                contentView.findViewById<ConstraintLayout>(R.id.ad_container_parent)
                    .setVisibility(View.GONE)
            }

            override fun onFailed(errorCode: Int) {
            }
        }
        IdiomAdController.showNativeAdInContainer(
            activity = activity,
            lifecycleOwner = fragment.viewLifecycleOwner,
            moduleId = adPosition,
            container = contentView.findViewById<NativeAdContainer>(R.id.ad_container),
            listener = callback,
        )
    }

    /**
     * The interstitial uses module id 2, the same position as the video ad. It is reached only
     * from the multi-reward button.
     */
    private fun loadInterstitialAd() {
        IdiomAdController.showAdWithCallback(
            activity,
            lifecycleOwner = fragment.viewLifecycleOwner,
            IdiomAdController.getAdConfig().getModuleId2(),
            listener = object : DefaultAdCallback() {
                override fun onAdLoaded(adData: AdData) {
                }

                // If the interstitial fails, no coins are granted; a task that shows the failure
                // toast is queued instead.
                override fun onFailed(errorCode: Int) {
                    queueRewardFailedToast(fragment)
                }
            },
            adBeanListener = object : AdBeanListener() {
                override fun onAdShowed(ad: AdBean) {
                    super.onAdShowed(ad)
                    // adData is force-unwrapped, so a shown ad without data throws here.
                    StatsTracker.trackAd(ad.adData!!)
                }

                override fun onRewardVerify(verify: Boolean) {

                }

                // The ad counts toward the current main task before the multiplied reward is
                // granted. adBean is passed so the coin amount and reported ecpm come from this ad.
                override fun onAdClosed() {
                    MainTaskManager.getInstance().onRewardAdClosed()
                    grantReward(true, adBean)
                }
            },
        )
    }

    /**
     * closeClicked is set before dismiss, so a video ad that arrives later is refused by canShow.
     */
    private fun onCloseClick(view: View) {
        StatsTracker.upload(operation = "house_reward_click", entrance = "3")
        closeClicked = true
        dismiss()
    }

    /**
     * The house_reward_click entrance codes are "1" for multiplied, "2" for plain and "3" for
     * close.
     */
    private fun onNormalRewardClick(view: View) {
        StatsTracker.upload(operation = "house_reward_click", entrance = "2")
        rewardRequested = true
        grantReward(false)
    }

    /**
     * rewardRequested blocks the video ad, but no coins are granted here. The grant waits for the
     * interstitial's onAdClosed, or a failure toast is queued instead.
     */
    private fun onMultiRewardClick(view: View) {
        StatsTracker.upload(operation = "house_reward_click", entrance = "1")
        rewardRequested = true
        loadInterstitialAd()
    }

    private fun showNormalRewardButton() {
        // If findViewById returns null, the call does nothing.
        contentView.findViewById<TextView>(R.id.stv_get_normal_reward)?.visibility = View.VISIBLE
    }
}
