/*
 * Shows the screen reached after a quiz stage ends and hands out that stage's rewards. On entry it
 * reads an IdiomMissionConfig from the arguments and opens one of three reward dialogs. Each
 * dialog's success path asks IdiomViewModel to mark the mission, and only after it succeeds
 * credits the reward through OptViewModel. The next-stage button either returns to the main page,
 * shows a popup ad and then the pen fly animation, or opens the pen ink dialog; the animation ends
 * by closing this fragment. The ad path shares a persisted counter in CacheStore, which this class
 * reads and resets to zero after the popup ad closes.
 */
package com.poc.idiomx.func.quiz

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.cs.bd.ad.manager.extend.AdBean
import com.cs.bd.ad.manager.extend.AdData
import com.cs.bd.ad.manager.extend.NativeAdContainer
import com.poc.idiomx.AppUtils
import com.poc.idiomx.HostFragment
import com.poc.idiomx.R
import com.poc.idiomx.abtest.ABTestManager
import com.poc.idiomx.abconfig.IdiomConfig
import com.poc.idiomx.ad.AdBeanListener
import com.poc.idiomx.ad.AdCallback
import com.poc.idiomx.ad.IdiomAdController
import com.poc.idiomx.coroutines.AppViewModelProvider
import com.poc.idiomx.coroutines.CashWithdrawState
import com.poc.idiomx.coroutines.IdiomViewModel
import com.poc.idiomx.coroutines.OptViewModel
import com.poc.idiomx.func.main.GameStateHolder
import com.poc.idiomx.func.main.dialog.withdraw2.CoinWithdrawDlg2
import com.poc.idiomx.func.main.widget.GoldCoinCpt
import com.poc.idiomx.func.main.widget.PenInkCpt
import com.poc.idiomx.func.main.widget.RedEnvelopesCpt
import com.poc.idiomx.func.quiz.view.EnvelopeDialog
import com.poc.idiomx.func.quiz.view.HouseLevelUpRewardDialog
import com.poc.idiomx.func.quiz.view.IdiomMeaningSelectDialog
import com.poc.idiomx.func.quiz.view.PenInkExitDialog
import com.poc.idiomx.func.quiz.view.PersonLevelUpRewardDialog
import com.poc.idiomx.func.quiz.view.RewardActionListener
import com.poc.idiomx.net.bean.IdiomMissionConfig
import com.poc.idiomx.persistence.CacheStore
import com.poc.idiomx.report.CoinEventReporter
import com.poc.idiomx.stats.StatsTracker
import com.poc.idiomx.util.FingerAnimator
import com.poc.idiomx.util.NotchUtils
import com.poc.idiomx.view.GlobalAnimationLayer
import com.poc.idiomx.view.SoundImageView
import com.poc.idiomx.view.StrokeTextView

class IdiomQuizCompleteFragment : HostFragment() {
    /**
     * Both view models come from AppViewModelProvider when the fragment is constructed, not from a
     * provider scoped to this fragment.
     */
    private val viewModel = AppViewModelProvider.getProvider().get(IdiomViewModel::class.java)
    private val optViewModel = AppViewModelProvider.getProvider().get(OptViewModel::class.java)
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.idiom_quiz_complete_layout, container, false)
    }

    /**
     * Back is always consumed: it switches to the main page and returns true, so no default back
     * handling runs.
     */
    override fun onBackPressed(): Boolean {
        showPage(R.id.main, false)
        return true
    }

    /**
     * Shows nothing if the mission config argument is missing or of another type. Person level is
     * checked first, so a config with both levels positive only shows the person dialog.
     */
    override fun onEnter(bundle: Bundle?) {
        super.onEnter(bundle)
        val config = arguments?.getSerializable("KEY_MISSION_CONFIG") as? IdiomMissionConfig
        if (config == null) return
        // Every reward method below calls requireView, which throws once the view is gone, so this
        // guard must stay ahead of the dispatch.
        if (view == null || activity == null) return    // 页面已经退出
        if (config.personLevel > 0) {
            showPersonLevelUpReward(config)
        } else if (config.buildingLevel > 0) {
            showHouseLevelUpReward(config)      // 建筑升级
        } else {
            showTaskReward(config)      // 普通任务
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The spacer is only shown and resized when a notch height above zero is reported;
        // otherwise it keeps its layout default.
        val notchHeight = NotchUtils.getNotchHeight(requireActivity())
        if (notchHeight > 0) {
            requireView().findViewById<ImageView>(R.id.notch_space).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.notch_space).layoutParams.height =
                notchHeight
        }
        requireView().findViewById<SoundImageView>(R.id.img_back_home).setOnClickListener {
            // A finished count of exactly one marks the player's first completed game, so this
            // extra event fires once per install path rather than on every exit.
            if (QuizManager.getFinishedCount() == 1) {
                // 第一次游戏退回首页
                StatsTracker.upload(operation = "frist_game_finish", entrance = "2")
            }
            StatsTracker.upload(operation = "game_finish_click", entrance = "2")
            showPage(R.id.main, false)
        }
        requireView().findViewById<SoundImageView>(R.id.img_next_stage).setOnClickListener {
            if (QuizManager.getFinishedCount() == 1) {
                // 第一次游戏进入下一关
                StatsTracker.upload(operation = "frist_game_finish", entrance = "1")
            }
            // Three outcomes follow: no stages left, enough pen ink to continue, or not enough pen
            // ink.
            val currentId = QuizManager.getCurrentQuizId()
            val lastId = QuizManager.getLastQuizId()
            // A current id above the last id means every stage is done, so the player is sent home
            // with a tip instead of a next stage.
            if (currentId > lastId) {
                showPage(R.id.main, false)
                AppUtils.showToast(R.string.game_completed_tips_1)
            } else if (GameStateHolder.getState().hasPenInk()) {
                // 是否需要展示广告
                if (this@IdiomQuizCompleteFragment.view != null) {
                    // Reads the persisted counter, defaulting to 0 when it was never written; this
                    // method only reads it and resets it to 0.
                    val curQuizDoNotEarnRewardTimes = CacheStore.getInstance().get(
                        "KEY_QUIZ_DO_NOT_EARN_REWARD_TIMES",
                        0
                    )
                    val gameNextNumber = (ABTestManager.getConfigBean(1170) as IdiomConfig).getGameNextNumber()
                    // The popup ad is shown only when the configured number is at least 1 and no
                    // greater than the counter. For example, with a number of 3, a counter of 2
                    // goes straight to the animation, while a counter of 3 shows the ad. A number
                    // of 0 or less never shows it.
                    if (gameNextNumber in 1..curQuizDoNotEarnRewardTimes) {
                        // If the ad loads, the next popup is preloaded at once. If it fails, the
                        // animation still plays so the player can advance. Only error code 3 also
                        // triggers a preload.
                        IdiomAdController.showAdWithCallback(
                            requireActivity(), viewLifecycleOwner, AD_ID_POPUP, listener = object : AdCallback {
                                override fun canShow(): Boolean = true
                                override fun onPreloadState(showLoading: Boolean) {}
                                override fun onAdLoaded(data: AdData) {
                                    if (activity == null) return
                                    IdiomAdController.preloadPopup(
                                        requireActivity(),
                                        AD_ID_POPUP
                                    )
                                }

                                override fun onFailed(errorCode: Int) {
                                    if (errorCode == 3) {
                                        if (activity != null) IdiomAdController.preloadPopup(
                                            requireActivity(), AD_ID_POPUP
                                        )
                                    }
                                    playRewardAnimation()
                                }
                            }, adBeanListener = object : AdBeanListener() {
                                // Closing the ad starts the animation and resets the counter to 0;
                                // commit writes it so the next ad needs the counter to grow again.
                                override fun onAdClosed() {
                                    playRewardAnimation()
                                    CacheStore.getInstance().put(
                                        "KEY_QUIZ_DO_NOT_EARN_REWARD_TIMES",
                                        0
                                    )
                                        .commit()
                                }

                                override fun onAdShowed(adBean: AdBean) {
                                    super.onAdShowed(adBean)
                                    // adData is force-unwrapped here, so a showed callback with no
                                    // ad data throws.
                                    StatsTracker.trackAd(adBean.adData!!)
                                }
                            }
                        )
                    } else {
                        playRewardAnimation()
                    }
                    // This event is sent only when the player had pen ink, whether or not an ad
                    // was shown.
                    StatsTracker.upload(operation = "game_begin_click", entrance = "2")
                }
            } else {
                // The dialog gets the pen icon's on-screen location, and the animation runs only
                // when it is dismissed with isGain true.
                val imgLocation =
                    AppUtils.getLocation(requireView().findViewById<PenInkCpt>(R.id.cpt_pen_ink).findViewById<ImageView>(
                        R.id.iv_pen
                    ))
                PenInkExitDialog(requireActivity(), getPageTag(), imgLocation).apply {
                    setOnDismissListener { _, isGain ->
                        if (isGain) playRewardAnimation()
                    }
                    show()
                }
            }
            // Sent on every next-stage click, including the all-stages-done and no-pen-ink
            // branches.
            StatsTracker.upload(operation = "game_finish_click", entrance = "1")
        }
        requireView().findViewById<StrokeTextView>(R.id.tv_idiom_meaning_tips).setOnClickListener {
            showMeaningDialog()
        }
        requireView().findViewById<SoundImageView>(R.id.img_idiom_meaning).setOnClickListener {
            showMeaningDialog()
        }
        // The gold coin widget is given the red envelope image in addition to this fragment.
        requireView().findViewById<PenInkCpt>(R.id.cpt_pen_ink).bind(this, false)
        requireView().findViewById<GoldCoinCpt>(R.id.cpt_gold_coin)
            .bind(
                this,
                false,
                requireView().findViewById<RedEnvelopesCpt>(R.id.cpt_red_envelopes)
                    .findViewById(R.id.iv_red_envelopes)
            )
        requireView().findViewById<RedEnvelopesCpt>(R.id.cpt_red_envelopes).bind(this, false)
        // Bundle.getInt returns 0 for a missing key; if arguments is null, null is passed into the
        // format string instead.
        requireView().findViewById<StrokeTextView>(R.id.tv_stage).text =
            requireContext().getString(R.string.quiz_title, arguments?.getInt("stage"))

        //任务提示语
        if (CashWithdrawState.withdrawEnabled().value == true) {
            val missionTips = arguments?.getString("mission_tips")
            if (missionTips == null) {
                requireView().findViewById<StrokeTextView>(R.id.tv_mission_tips).visibility =
                    View.INVISIBLE
            } else {
                requireView().findViewById<StrokeTextView>(R.id.tv_mission_tips).visibility =
                    View.VISIBLE
                requireView().findViewById<StrokeTextView>(R.id.tv_mission_tips).text =
                    missionTips
            }
        } else {
            requireView().findViewById<StrokeTextView>(R.id.tv_mission_tips).visibility =
                View.INVISIBLE
        }
        // 展示原生广告
        requireView().findViewById<NativeAdContainer>(R.id.ad_container)
            .setBackground(ColorDrawable(Color.WHITE))
        // The ad container's parent is shown when the ad loads and hidden again on dislike, close
        // or show failure; show failure reuses onAdClosed.
        IdiomAdController.showNativeAdInContainer(
            requireActivity(),
            this@IdiomQuizCompleteFragment.viewLifecycleOwner,
            IdiomAdController.getAdConfig().getModuleId1(),
            requireView().findViewById(R.id.ad_container),
            object : AdCallback {
                override fun canShow(): Boolean = true
                override fun onPreloadState(showLoading: Boolean) {}
                override fun onAdLoaded(data: AdData) {
                    requireView().findViewById<ConstraintLayout>(R.id.ad_container_parent).visibility =
                        View.VISIBLE
                }

                override fun onDislike() {
                    requireView().findViewById<ConstraintLayout>(R.id.ad_container_parent).visibility =
                        View.INVISIBLE
                }

                override fun onFailed(errorCode: Int) {}
            },
            object : AdBean.AdListener {
                override fun onAdClosed() {
                    requireView().findViewById<ConstraintLayout>(R.id.ad_container_parent).visibility =
                        View.INVISIBLE
                }

                override fun onAdShowFail(adBean: AdBean) {
                    onAdClosed()
                }

                override fun onVideoPlayFinish() {}
                override fun onAdShowed(adBean: AdBean) {}
                override fun onRewardVerify(verify: Boolean) {}
                override fun onAdClicked(adBean: AdBean) {}
            }
        )
        //是否开启提现入口
        CashWithdrawState.withdrawEnabled().observe(viewLifecycleOwner) {
            if (it) {
                requireView().findViewById<GoldCoinCpt>(R.id.cpt_gold_coin).isClickable = true
                requireView().findViewById<GoldCoinCpt>(R.id.cpt_gold_coin)
                    .findViewById<StrokeTextView>(R.id.stv_coin_withdraw).isVisible = true
                requireView().findViewById<RedEnvelopesCpt>(R.id.cpt_red_envelopes).isVisible = true
            } else {
                requireView().findViewById<GoldCoinCpt>(R.id.cpt_gold_coin).isClickable = false
                requireView().findViewById<GoldCoinCpt>(R.id.cpt_gold_coin)
                    .findViewById<StrokeTextView>(R.id.stv_coin_withdraw).isVisible = false
                requireView().findViewById<RedEnvelopesCpt>(R.id.cpt_red_envelopes).isVisible = false
            }
        }
        // Only the current flag value is checked here, so a flag that turns true later does not
        // bring up the dialog.
        if (CashWithdrawState.withdrawEnabled().value == true) {
            if (viewModel.shouldShowWithdrawDialog())// 红包弹窗 有没有
            {
                StatsTracker.upload(operation = "cash_show", entrance = "2")
                // Posted so the red envelope icon has been laid out before its location is read
                // for the dialog.
                view.post {
                    val imgLocation =
                        AppUtils.getLocation(requireView().findViewById<RedEnvelopesCpt>(R.id.cpt_red_envelopes).findViewById<ImageView>(
                            R.id.iv_red_envelopes
                        ))
                    val dlg = CoinWithdrawDlg2(this, true, imgLocation)
                    dlg.show()
                }
            }
        }

        // 下一关手势引导
        FingerAnimator.startAnim(requireView().findViewById(R.id.img_next_stage))
        // Reported each time the view is created, not each time onEnter runs.
        StatsTracker.upload(operation = "game_finish_show")
    }

    /**
     * 播放笔墨飞向下一关按钮的动画，结束后关闭页面
     */
    private fun playRewardAnimation() {
        // Ad and dialog callbacks can arrive after the view is destroyed, and every step below
        // needs requireView, so they return early then.
        if (view == null) return
        val penImg =
            requireView().findViewById<PenInkCpt>(R.id.cpt_pen_ink).findViewById<ImageView>(R.id.iv_pen)
        val penLocation = AppUtils.getLocation(penImg)
        val nextStageImg = requireView().findViewById<SoundImageView>(R.id.img_next_stage)
        val nextStageLocation = IntArray(2)
        nextStageImg.getLocationInWindow(nextStageLocation)
        // The target is the next-stage button's window position shifted by two dimension
        // resources. For example, a button at (400, 1200) with offsets of 230 and 140 px gives a
        // target of (630, 1340).
        val targetX = nextStageLocation[0] + requireContext().resources.getDimensionPixelSize(
            R.dimen.sw_115dp
        )
        val targetY = nextStageLocation[1] + requireContext().resources.getDimensionPixelSize(
            R.dimen.sw_70dp
        )
        // The callback reports progress as current out of total, and the fragment closes only on
        // the last step, so it stays open while the animation runs.
        GlobalAnimationLayer.playFlyAnimation(2, 1, penLocation[0], penLocation[1], targetX, targetY) { current, total ->
            if (current == total) closeFragment()
        }
    }

    /**
     * With no idioms argument no dialog opens, but the click event is still uploaded.
     */
    private fun showMeaningDialog() {
        val idioms = arguments?.getStringArrayList("idioms")
        idioms?.let {
            IdiomMeaningSelectDialog(
                requireActivity(),
                getPageTag(),
                it
            ).show()
        }
        StatsTracker.upload(operation = "game_finish_click", entrance = "3")
    }

    /**
     * 房屋等级升级任务
     */
    private fun showHouseLevelUpReward(config: IdiomMissionConfig) {
        // Only a coin type of "cash" targets the red envelope icon; any other value, including an
        // unknown one, targets the gold coin icon.
        val isMoney = config.coinType == "cash"
        val imgCoin = if (isMoney) {
            requireView().findViewById<RedEnvelopesCpt>(R.id.cpt_red_envelopes)
                .findViewById(R.id.iv_red_envelopes)
        } else {
            requireView().findViewById<GoldCoinCpt>(R.id.cpt_gold_coin)
                .findViewById<ImageView>(R.id.iv_coin)
        }
        val rewardAmount = config.rewardCoin
        val dialog = HouseLevelUpRewardDialog(
            this, imgCoin, config, IdiomAdController.getAdConfig().getModuleId2()
        )
        // Only onSuccess does work. Level sync, the report and the credit all wait for
        // markCommonActivity to report success, so a failed mark grants nothing.
        dialog.setListener(object : RewardActionListener {
            override fun onSuccess() {
                viewModel.markCommonActivity(config) { success ->
                    if (success) {
                        viewModel.syncLevel(false, null)
                        // The credited amount comes from calcFinalCount on the base reward and the
                        // dialog's pending ad, not from the raw rewardAmount. The same value goes
                        // to both the report and addCoin.
                        val finallyCount = AppUtils.calcFinalCount(rewardAmount, dialog.mPendingAd)
                        if (AppUtils.isReportEnabled()) {
                            val json = org.json.JSONObject()
                            json.put("coin_source", 10)
                            json.put("coin_number", finallyCount)
                            json.put("coin_ecpm", AppUtils.getEcpm(dialog.mPendingAd))
                            CoinEventReporter.report("coin_get", json)
                        }
                        optViewModel.addCoin(
                            config.coinType,
                            finallyCount,
                            "完成房屋升级任务，奖励金币"
                        )
                    }
                }
            }

            override fun onAction(mode: Int) {}
            override fun onFailure(code: Int) {}
        })
        dialog.show()
    }

    /**
     * 普通任务奖励弹窗
     */
    private fun showTaskReward(config: IdiomMissionConfig) {
        // "coin" and any unrecognised type both use the coin icon. Both lookups search the whole
        // view tree rather than a specific widget.
        val imgLocation = when (config.coinType) {
            "coin" -> AppUtils.getLocation(requireView().findViewById(R.id.iv_coin))
            "cash" -> AppUtils.getLocation(requireView().findViewById(R.id.iv_red_envelopes))
            else -> AppUtils.getLocation(requireView().findViewById(R.id.iv_coin))
        }
        val rewardAmount = config.rewardCoin
        // This dialog receives the raw reward amount, and onSuccess below credits that same amount
        // without calcFinalCount, unlike the two level-up dialogs.
        val dialog = EnvelopeDialog(
            requireActivity(),
            getPageTag(),
            imgLocation,
            rewardAmount,
            IdiomAdController.getAdConfig().getModuleId2(),
            1
        )
        dialog.setListener(object : RewardActionListener {
            override fun onSuccess() {
                viewModel.markCommonActivity(config) { success ->
                    if (success) {
                        optViewModel.addCoin(
                            config.coinType,
                            rewardAmount,
                            "完成关卡任务，奖励现金红包"
                        )
                    }
                }
                // Uploaded as soon as the dialog reports success, before and regardless of
                // markCommonActivity's result.
                StatsTracker.upload(operation = "task_reward_success")
            }

            override fun onFailure(code: Int) {
                StatsTracker.upload(operation = "task_reward_fail", entrance = code.toString())
            }

            override fun onAction(mode: Int) {
                StatsTracker.upload(operation = "task_reward_click", entrance = mode.toString())
            }
        })
        dialog.show()
        StatsTracker.upload(operation = "task_reward_show")
    }

    /**
     * 人物等级升级任务
     */
    private fun showPersonLevelUpReward(config: IdiomMissionConfig) {
        val isMoney = config.coinType == "cash"
        val imgCoin = if (isMoney) {
            requireView().findViewById<RedEnvelopesCpt>(R.id.cpt_red_envelopes)
                .findViewById(R.id.iv_red_envelopes)
        } else {
            requireView().findViewById<GoldCoinCpt>(R.id.cpt_gold_coin)
                .findViewById<ImageView>(R.id.iv_coin)
        }
        val rewardAmount = config.rewardCoin
        val dialog = PersonLevelUpRewardDialog(
            this,
            imgCoin,
            config,
            IdiomAdController.getAdConfig().getModuleId2()
        )
        dialog.setListener(object : RewardActionListener {
            override fun onSuccess() {
                viewModel.markCommonActivity(config) { success ->
                    if (!success) return@markCommonActivity
                    viewModel.syncLevel(true, null)
                    val finallyCount = AppUtils.calcFinalCount(rewardAmount, dialog.mPendingAd)
                    if (AppUtils.isReportEnabled()) {
                        val json = org.json.JSONObject()
                        json.put("coin_source", 9)
                        json.put("coin_number", finallyCount)
                        json.put("coin_ecpm", AppUtils.getEcpm(dialog.mPendingAd))
                        CoinEventReporter.report("coin_get", json)
                    }
                    optViewModel.addCoin(
                        config.coinType,
                        finallyCount,
                        "完成人物升级任务，奖励金币"
                    )

                }
                // This result event is sent right after the mark request is made, not after its
                // callback confirms success.
                StatsTracker.upload(operation = "person_popup_result", entrance = "1")
            }

            override fun onFailure(code: Int) {
                StatsTracker.upload(operation = "person_popup_result", entrance = "2")
            }

            override fun onAction(mode: Int) {
                StatsTracker.upload(operation = "person_popup_click", entrance = mode.toString())
            }
        })
        dialog.show()
        StatsTracker.upload(operation = "person_popup_show")
    }

    companion object {
        /**
         * The same slot id is used both to show the popup before the next stage and to preload the
         * following one.
         */
        const val AD_ID_POPUP = 10000053         // 进入下一关前展示的广告位
    }
}
