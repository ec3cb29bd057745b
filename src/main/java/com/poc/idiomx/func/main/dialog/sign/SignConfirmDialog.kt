/*
 * Shows a sign-in confirmation dialog with two ways to claim the day's coins. A normal sign-in
 * sends the configured base amount. An advanced sign-in first shows a popup ad and, when the ad
 * closes, signs in for a multiplied amount adjusted by the ad. initViews reads the shared sign-in
 * info, fills the reward texts and day images, then wires two LiveData observers that turn server
 * result codes into stats, toasts, coin credits and fly animations toward destinationView. The
 * isSigning flag, shared by both buttons, blocks repeated taps until a result or ad event clears
 * it. A native info-flow ad fills the bottom container.
 */
package com.poc.idiomx.func.main.dialog.sign

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.MutableLiveData
import com.cs.bd.ad.manager.extend.NativeAdContainer
import com.poc.idiomx.AppUtils
import com.poc.idiomx.HostFragment
import com.poc.idiomx.R
import com.poc.idiomx.ad.AdBeanListener
import com.poc.idiomx.ad.DefaultAdCallback
import com.poc.idiomx.ad.IdiomAdController
import com.poc.idiomx.coroutines.AppViewModelProvider
import com.poc.idiomx.coroutines.IdiomViewModel
import com.poc.idiomx.coroutines.OptViewModel
import com.poc.idiomx.dialog.BaseDialog
import com.poc.idiomx.func.main.IdiomMainFragment
import com.poc.idiomx.func.main.MainTaskManager
import com.poc.idiomx.net.bean.SignInRequestBean
import com.poc.idiomx.report.CoinEventReporter
import com.poc.idiomx.stats.StatsTracker
import com.poc.idiomx.view.GlobalAnimationLayer
import com.poc.idiomx.view.SoundImageView
import com.poc.idiomx.view.StrokeTextView
import org.json.JSONObject

class SignConfirmDialog(
    private val fragment: HostFragment,
    private val destinationView: ImageView
) : BaseDialog<SignConfirmDialog>(fragment.requireActivity(), "SignConfirmDialog") {

    /**
     * Set on either button tap and cleared when a sign-in result arrives, when the popup ad loads
     * or when it fails, so taps in between are ignored.
     */
    private var isSigning = false
    /**
     * Copied from the ad listener in onAdClosed and read for the ecpm value of the coin_get
     * report; it stays null until an advanced attempt has closed an ad.
     */
    private var adBean: com.cs.bd.ad.manager.extend.AdBean? = null
    /**
     * Holds the amount sent in the latest request. The normal button resets it to the day's base
     * amount, while onAdClosed replaces it with the multiplied, ad-adjusted amount, so the
     * observers report whichever path ran last.
     */
    private var coinNum = 0
    private val multiplier = if (AppUtils.isAdvanced()) 5 else 6//高阶包为5倍，普通包为6倍
    override fun onShow() {
        super.onShow()
        // The info-flow ad is preloaded only when sign-in info exists and today is unsigned
        // (hadSigned == 0), using the same module id and width that initViews later passes to
        // showNativeAdInContainer.
        if (idiomViewModel.signInInfoLiveData.value != null) {
            val bean = idiomViewModel.signInInfoLiveData.value!!
            if (bean.hadSigned == 0) {
                IdiomAdController.preloadInfoFlowAd(
                    activity,
                    IdiomAdController.getAdConfig().getModuleId1(),
                    SignDialog.getDialogWidth()
                )
            }
        }
    }

    override fun initViews() {
        super.initViews()
        // Both guards dismiss before any view is wired: no sign-in info, or fewer than seven
        // configs, means the dialog closes with nothing set up.
        if (idiomViewModel.signInInfoLiveData.value == null) {
            dismiss()
            return
        }
        val bean = idiomViewModel.signInInfoLiveData.value!!
        if (bean.signInConfigs.size < 7) {
            dismiss()
            return
        }
        contentView.findViewById<SoundImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }

        // This is the popup ad position for the advanced sign-in. It is preloaded here so it can
        // be ready on tap, and preloaded again after each load or after a failure with code 3.
        val adPosId = IdiomAdController.getAdConfig().getModuleId2()
        IdiomAdController.preloadPopup(fragment.requireActivity(), adPosId)
        // Takes a copy of the configs, so the clicks and callbacks below index a fixed list.
        val configs = bean.signInConfigs.toList()
        // Cycles through the configs by total sign-in days: with 7 configs and signInDays 9, index
        // is 2, which selects the third config's reward.
        val index = bean.signInDays % configs.size
        contentView.findViewById<StrokeTextView>(R.id.tv_coin_num).text = configs[index].coinNum.toString()
        coinNum = configs[index].coinNum
        // In the advanced build the upgraded label shows a fixed string plus the multiplier text.
        // Otherwise it shows the base times the multiplier, for example 100 coins times 6 gives
        // 600.
        if (AppUtils.isAdvanced()) {
            contentView.findViewById<StrokeTextView>(R.id.tv_advanced_coin_num).setText(R.string.sign_max_coin)
            val tvMultip = contentView.findViewById<StrokeTextView>(R.id.tv_multip)
            tvMultip.visibility = View.VISIBLE
        } else {
            contentView.findViewById<StrokeTextView>(R.id.tv_advanced_coin_num).text =
                (configs[index].coinNum * multiplier).toString()
        }
        // weekSignInDay is treated as zero-based: 0 picks the day-1 images, and 6 or any other
        // value falls into the else branch and shows day 7.
        when (bean.weekSignInDay + 1) {
            1 -> {
                contentView.findViewById<ImageView>(R.id.iv_sign_day_num).setImageResource(R.drawable.sign_day1)
                contentView.findViewById<ImageView>(R.id.iv_advanced_sign_day_num).setImageResource(R.drawable.sign_day1)
                contentView.findViewById<ImageView>(R.id.iv_coin).setImageResource(R.drawable.sign_coin1)
            }

            2 -> {
                contentView.findViewById<ImageView>(R.id.iv_sign_day_num).setImageResource(R.drawable.sign_day2)
                contentView.findViewById<ImageView>(R.id.iv_advanced_sign_day_num).setImageResource(R.drawable.sign_day2)
                contentView.findViewById<ImageView>(R.id.iv_coin).setImageResource(R.drawable.sign_coin2)
            }

            3 -> {
                contentView.findViewById<ImageView>(R.id.iv_sign_day_num).setImageResource(R.drawable.sign_day3)
                contentView.findViewById<ImageView>(R.id.iv_advanced_sign_day_num).setImageResource(R.drawable.sign_day3)
                contentView.findViewById<ImageView>(R.id.iv_coin).setImageResource(R.drawable.sign_coin3)
            }

            4 -> {
                contentView.findViewById<ImageView>(R.id.iv_sign_day_num).setImageResource(R.drawable.sign_day4)
                contentView.findViewById<ImageView>(R.id.iv_advanced_sign_day_num).setImageResource(R.drawable.sign_day4)
                contentView.findViewById<ImageView>(R.id.iv_coin).setImageResource(R.drawable.sign_coin4)
            }

            5 -> {
                contentView.findViewById<ImageView>(R.id.iv_sign_day_num).setImageResource(R.drawable.sign_day5)
                contentView.findViewById<ImageView>(R.id.iv_advanced_sign_day_num).setImageResource(R.drawable.sign_day5)
                contentView.findViewById<ImageView>(R.id.iv_coin).setImageResource(R.drawable.sign_coin5)
            }

            6 -> {
                contentView.findViewById<ImageView>(R.id.iv_sign_day_num).setImageResource(R.drawable.sign_day6)
                contentView.findViewById<ImageView>(R.id.iv_advanced_sign_day_num).setImageResource(R.drawable.sign_day6)
                contentView.findViewById<ImageView>(R.id.iv_coin).setImageResource(R.drawable.sign_coin6)
            }

            else -> {
                contentView.findViewById<ImageView>(R.id.iv_sign_day_num).setImageResource(R.drawable.sign_day7)
                contentView.findViewById<ImageView>(R.id.iv_advanced_sign_day_num).setImageResource(R.drawable.sign_day7)
                contentView.findViewById<ImageView>(R.id.iv_coin).setImageResource(R.drawable.sign_coin7)
            }
        }

        // Receives the server result code for the normal sign-in, observed with the dialog as
        // lifecycle owner.
        val signLiveData = MutableLiveData<Int?>()
        signLiveData.observe(this@SignConfirmDialog) { code ->
            isSigning = false
            // 0 is success, 4011 means already signed today, and every other code, including null,
            // is a generic failure.
            when (code) {
                0 -> {
                    // Only the advanced build reports a coin_get event here, with source 5, the
                    // current coinNum and the ecpm of adBean.
                    if (AppUtils.isAdvanced()) {
                        val jsonObj = JSONObject()
                        jsonObj.put("coin_source", 5)
                        jsonObj.put("coin_number", coinNum)
                        jsonObj.put("coin_ecpm", AppUtils.getEcpm(adBean))
                        CoinEventReporter.report("coin_get", jsonObj)
                    }
                    StatsTracker.upload(
                        associatedObj = (bean.signInDays + 1).toString(),
                        operation = "sign_in_success",
                        entrance = "1"
                    )

                    // Coins fly from the normal reward layout to destinationView in 12 steps, and
                    // the dialog dismisses on the last step, when cur equals total.
                    val location = AppUtils.getLocation(contentView.findViewById<ConstraintLayout>(R.id.layout_normal))
                    val destination = AppUtils.getLocation(destinationView)
                    GlobalAnimationLayer.playFlyAnimation(
                        0,
                        12,
                        location[0],
                        location[1],
                        destination[0],
                        destination[1]
                    ) { cur, total ->
                        if (cur == total) {
                            dismiss()
                        }
                    }

                    bean.signSuccess()
                    AppUtils.showToast(R.string.sign_success)

                    // Credits the base amount. At this point it equals coinNum, because the normal
                    // click set coinNum to the same config value.
                    optViewModel.addCoin("coin", configs[index].coinNum, "签到奖励")
                }

                4011 -> {
                    // Failure stats use associatedObj 3 for already signed and 2 for other server
                    // errors; 1 is used for a failed popup ad.
                    StatsTracker.upload(
                        associatedObj = "3",
                        operation = "sign_in_fail",
                        entrance = "1"
                    )
                    AppUtils.showToast(R.string.sign_already)
                }

                else -> {
                    StatsTracker.upload(
                        associatedObj = "2",
                        operation = "sign_in_fail",
                        entrance = "1"
                    )
                    AppUtils.showToast(R.string.sign_failed)
                }
            }
        }

        // Receives the server result for the advanced sign-in. On success it credits the
        // ad-adjusted coinNum and may run two fly animations.
        val advancedSignLiveData = MutableLiveData<Int?>()
        advancedSignLiveData.observe(this@SignConfirmDialog) { code ->
            isSigning = false
            when (code) {
                0 -> {
                    // 两段金币动画都结束后才关闭弹窗
                    var btnFinish = false
                    var indicatorFinish = false

                    // Runs only after a successful advanced sign-in, not merely when the ad
                    // closes.
                    MainTaskManager.getInstance().onRewardAdClosed()
                    optViewModel.addCoin("coin", coinNum, "签到奖励")

                    StatsTracker.upload(
                        associatedObj = (bean.signInDays + 1).toString(),
                        operation = "sign_in_success",
                        entrance = "2"
                    )

                    val viewLocation =
                        AppUtils.getLocation(contentView.findViewById<ConstraintLayout>(R.id.layout_advanced))
                    val destination = AppUtils.getLocation(destinationView)
                    AppUtils.showToast(R.string.sign_success)
                    bean.signSuccess()
                    GlobalAnimationLayer.playFlyAnimation(
                        0,
                        12,
                        viewLocation[0],
                        viewLocation[1],
                        destination[0],
                        destination[1]
                    ) { cur, total ->
                        if (cur == total) {
                            btnFinish = true
                            if (indicatorFinish) {
                                dismiss()
                            }
                        }
                    }

                    // The second target is the regression reward view, if its weak reference still
                    // holds one. When the task manager reports finished, or no view is available,
                    // only the first animation runs, and indicatorFinish is set at once so that
                    // animation's last step alone dismisses.
                    var destination2: IntArray? = null
                    IdiomMainFragment.getRegressionRewardCptRef()?.get()?.let {
                        destination2 = AppUtils.getLocation(it)
                    }
                    if (MainTaskManager.getInstance().isFinished || destination2 == null) {
                        indicatorFinish = true
                        return@observe
                    }
                    // Each animation sets its own flag on its last step and then checks the
                    // other's flag, so dismiss runs in whichever callback finishes second.
                    GlobalAnimationLayer.playFlyAnimation(
                        0,
                        12,
                        viewLocation[0],
                        viewLocation[1],
                        destination2!![0],
                        destination2!![1]
                    ) { cur, total ->
                        if (cur == total) {
                            indicatorFinish = true
                            if (btnFinish) {
                                dismiss()
                            }
                        }
                    }
                }

                4011 -> {
                    StatsTracker.upload(
                        associatedObj = "3",
                        operation = "sign_in_fail",
                        entrance = "2"
                    )
                    AppUtils.showToast(R.string.sign_already)
                }

                else -> {
                    StatsTracker.upload(
                        associatedObj = "2",
                        operation = "sign_in_fail",
                        entrance = "2"
                    )
                    AppUtils.showToast(R.string.sign_failed)
                }
            }
        }

        // A normal tap sends signType 0 with the day's base coins and reports entrance 1.
        contentView.findViewById<StrokeTextView>(R.id.btn_normal_sign).setOnClickListener {
            if (isSigning) {
                return@setOnClickListener
            }
            isSigning = true
            coinNum = configs[index].coinNum

            StatsTracker.upload(operation = "sign_in_get", entrance = "1")

            val query = SignInRequestBean()
            query.signType = 0
            query.coin = coinNum
            idiomViewModel.signIn(query, signLiveData)
        }

        // An advanced tap only shows the popup ad; the sign-in request is sent from onAdClosed, so
        // a failed ad never signs in.
        contentView.findViewById<LinearLayout>(R.id.btn_advanced_sign).setOnClickListener {
            if (isSigning) {
                return@setOnClickListener
            }
            isSigning = true
            StatsTracker.upload(operation = "sign_in_get", entrance = "2")
            IdiomAdController.showAdWithCallback(
                fragment.requireActivity(),
                this@SignConfirmDialog,
                adPosId,
                listener = object : DefaultAdCallback() {
                    override fun onAdLoaded(adData: com.cs.bd.ad.manager.extend.AdData) {
                        // The guard is released as soon as the ad loads, and another popup is
                        // preloaded for a later tap.
                        isSigning = false
                        IdiomAdController.preloadPopup(
                            fragment.requireActivity(),
                            adPosId
                        )
                    }

                    override fun onFailed(code: Int) {
                        StatsTracker.upload(
                            associatedObj = "1",
                            operation = "sign_in_fail",
                            entrance = "2"
                        )
                        isSigning = false
                        // Only failure code 3 triggers a new preload; other codes just report the
                        // failure and release the guard.
                        if (code == 3) {
                            IdiomAdController.preloadPopup(
                                fragment.requireActivity(),
                                adPosId
                            )
                        }
                    }
                },
                adBeanListener = object : AdBeanListener() {
                    override fun onAdShowed(adBean: com.cs.bd.ad.manager.extend.AdBean) {
                        super.onAdShowed(adBean)
                        StatsTracker.trackAd(adBean.a()!!)
                    }

                    override fun onAdClosed() {
                        // this.adBean is the listener's own property, copied to the dialog field
                        // so the coin report and calcFinalCount use the ad that was shown.
                        this@SignConfirmDialog.adBean = this.adBean
                        // The base times the multiplier is passed through calcFinalCount with the
                        // ad bean. For example, base 100 in the normal build gives 600 before
                        // adjustment, and the result is sent as signType 1.
                        coinNum = AppUtils.calcFinalCount(configs[index].coinNum * multiplier, this.adBean)
                        val query = SignInRequestBean()
                        query.signType = 1
                        query.coin = coinNum
                        idiomViewModel.signIn(query, advancedSignLiveData)
                    }

                    override fun onRewardVerify(verify: Boolean) {

                    }
                })
        }

        // Uses module id 1, the same as the onShow preload. ad_layout becomes visible only when
        // the ad loads and is hidden on dislike; a failure leaves it as laid out.
        val nativeAdPosition = IdiomAdController.getAdConfig().getModuleId1()
        IdiomAdController.showNativeAdInContainer(
            activity,
            this@SignConfirmDialog,
            nativeAdPosition,
            contentView.findViewById<NativeAdContainer>(R.id.ad_container),
            object : DefaultAdCallback() {
                override fun onAdLoaded(adData: com.cs.bd.ad.manager.extend.AdData) {
                    contentView.findViewById<View>(R.id.ad_layout).visibility = View.VISIBLE
                }

                override fun onDislike() {
                    contentView.findViewById<View>(R.id.ad_layout).visibility = View.GONE
                }

                override fun onFailed(code: Int) {}
            }, width = SignDialog.getDialogWidth()
        )
    }

    override fun getLayoutId(): Int {
        return R.layout.dlg_confirm_sign
    }

    /**
     * Lazily fetched app-wide view models: sign-in info and requests go through idiomViewModel,
     * and coins are credited through optViewModel.
     */
    protected val idiomViewModel by lazy { AppViewModelProvider.instance.get(IdiomViewModel::class.java) }
    protected val optViewModel by lazy { AppViewModelProvider.instance.get(OptViewModel::class.java) }
}
