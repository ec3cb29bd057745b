/*
 * Runs the person level-up reward popup: it shows the person's level before and after, and offers
 * coins for watching a rewarded ad. Confirm goes to requestRewardAd, which reports onAction(1) and
 * requests the ad at mAdPosition from IdiomAdController. When the ad closes, showReward is queued
 * on DialogQueue. If the activity is alive, it tells the listener onSuccess and flies coins from
 * the dialog to mAnchorView, dismissing when they finish. A failed ad or a dead activity queues a
 * toast plus onFailure, and Cancel reports onAction(2) and dismisses. No stats events are uploaded
 * here.
 */
package com.poc.idiomx.func.quiz.view

import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.poc.idiomx.AppUtils
import com.poc.idiomx.DialogQueue
import com.poc.idiomx.HostFragment
import com.poc.idiomx.R
import com.poc.idiomx.ad.AdBeanListener
import com.poc.idiomx.ad.DefaultAdCallback
import com.poc.idiomx.ad.IdiomAdController
import com.poc.idiomx.dialog.BaseDialog
import com.poc.idiomx.func.main.MainTaskManager
import com.poc.idiomx.func.main.PersonLevelIcons
import com.poc.idiomx.net.bean.IdiomMissionConfig
import com.poc.idiomx.stats.StatsTracker
import com.poc.idiomx.util.DeviceInfoHelper
import com.poc.idiomx.view.GlobalAnimationLayer
import com.poc.idiomx.view.StrokeTextView

public class PersonLevelUpRewardDialog constructor(
    fragment: HostFragment,
    anchorView: ImageView,
    rewardMission: IdiomMissionConfig,
    adPosition: Int
): BaseDialog<PersonLevelUpRewardDialog>(fragment.requireActivity(), fragment.getPageTag()) {

    private val mFragment: HostFragment
    private val mAnchorView: ImageView
    private val mRewardMission: IdiomMissionConfig
    private val mAdPosition: Int

    /**
     * Optional; with no listener the flow still runs, since each call on it uses ?.
     */
    private var mListener: RewardActionListener? = null

    /**
     * Set in onAdClosed to the adBean held by the ad listener; nothing else in this class writes
     * it.
     */
    public var mPendingAd: com.cs.bd.ad.manager.extend.AdBean? = null

    init {
        mFragment = fragment
        mAnchorView = anchorView
        mRewardMission = rewardMission
        mAdPosition = adPosition
    }

    /**
     * Reports onAction(1) first, then hands the ad request to IdiomAdController, tied to the
     * fragment's viewLifecycleOwner; the outcome arrives later through the callbacks below.
     */
    private fun requestRewardAd() {
        mListener?.onAction(1)

        val owner = mFragment.viewLifecycleOwner
        IdiomAdController.showAdWithCallback(
            activity = activity, lifecycleOwner = owner,
            moduleId = mAdPosition,
            listener = object : DefaultAdCallback() {
                override fun onAdLoaded(data: com.cs.bd.ad.manager.extend.AdData) {
                    IdiomAdController.preloadPopup(activity, mAdPosition)
                }

                // Failure code 3 also preloads the popup ad; any failure code then becomes reward
                // failure code 1.
                override fun onFailed(code: Int) {
                    if (code == 3) {
                        IdiomAdController.preloadPopup(activity, mAdPosition)
                    }
                    onRewardFailed(1) // 获取奖励失败
                }
            },
            adBeanListener = object : AdBeanListener() {
                override fun onAdShowed(adBean: com.cs.bd.ad.manager.extend.AdBean) {
                    super.onAdShowed(adBean)
                    StatsTracker.trackAd(adBean.adData!!)
                }

                // Saves the bean, notifies MainTaskManager, and only then queues showReward under
                // the page tag, so the reward waits its turn in DialogQueue.
                override fun onAdClosed() {
                    mPendingAd = adBean
                    MainTaskManager.getInstance().onRewardAdClosed()
                    DialogQueue.enqueue(
                        DialogQueue.RewardTask(mFragment.getPageTag(), true) {showReward()})
                }

                override fun onRewardVerify(verify: Boolean) {
                }

                private fun showReward() {
                    // The activity is checked when the queued task runs, not when the ad closed; a
                    // dead activity becomes failure code 2.
                    if (DeviceInfoHelper.isActivityAlive(activity)) {
                        // 通知成功
                        mListener?.onSuccess()
                        // 执行动画
                        val anchorNums = AppUtils.getLocationOnScreen(mAnchorView)
                        val dialogNums = AppUtils.getLocationOnScreen(getContentView())
                        // Passes type 1 for coinType "cash" and 0 for any other value, plus 12,
                        // with the dialog's on-screen point as the start and the anchor's as the
                        // end.
                        GlobalAnimationLayer.playFlyAnimation(
                            if (mRewardMission.coinType == "cash") 1 else 0, 12,
                            dialogNums[0], dialogNums[1],
                            anchorNums[0], anchorNums[1]
                        ) { current, total ->
                            if (current == total) {
                                // The dialog is dismissed only when the callback reports current
                                // equal to total.
                                dismiss()
                            }
                        }
                    } else {
                        onRewardFailed(2) // 获取奖励失败
                    }
                }
            })
    }

    private fun onConfirmClick(v: View) {
        requestRewardAd()
    }

    /**
     * Cancel reports onAction(2) before dismissing; no ad is requested.
     */
    private fun onCancelClick(v: View) {
        mListener?.onAction(2)
        dismiss()
    }

    // 奖励领取失败
    private fun onRewardFailed(code: Int) {
        // Queued rather than run at once, so the toast and onFailure follow DialogQueue order for
        // this page tag.
        DialogQueue.enqueue(DialogQueue.RewardTask(mFragment.getPageTag(), true) {
            notifyRewardFailed(code)
        })
    }

    private fun notifyRewardFailed(code: Int) {
        AppUtils.showToast(com.dorrofen.miaoshou.R.string.level_up_reward_earn_failed)
        mListener?.onFailure(code)
    }

    public fun setListener(listener: RewardActionListener): PersonLevelUpRewardDialog {
        mListener = listener
        return this
    }

    override fun initViews() {
        super.initViews()

        // With personLevel 3 the labels read level_unit plus "2" and "3", and the icons come from
        // PersonLevelIcons for 2 and 3.
        val level = mRewardMission.personLevel
        getContentView().findViewById<StrokeTextView>(R.id.stv_person_before_level).text =
            mFragment.getString(com.dorrofen.miaoshou.R.string.level_unit) + (level - 1)

        getContentView().findViewById<StrokeTextView>(R.id.stv_person_after_level).text =
            mFragment.getString(com.dorrofen.miaoshou.R.string.level_unit) + level

        getContentView().findViewById<ImageView>(R.id.iv_person_before).setImageResource(
            PersonLevelIcons.getIconRes(level -1))
        getContentView().findViewById<ImageView>(R.id.iv_person_after).setImageResource(
            PersonLevelIcons.getIconRes(level))

        // Max reward mode shows the fixed 3000 on the button; otherwise the mission's rewardCoin
        // fills the other format string.
        if (AppUtils.isMaxRewardMode()) {
            getContentView().findViewById<StrokeTextView>(R.id.stv_confirm).text =
                mFragment.getString(com.dorrofen.miaoshou.R.string.floating_box_dialog_max_get_reward,
                    3000)
        } else {
            getContentView().findViewById<StrokeTextView>(R.id.stv_confirm).text =
                mFragment.getString(com.dorrofen.miaoshou.R.string.floating_box_dialog_get_reward, mRewardMission.rewardCoin)
        }

        getContentView().findViewById<ConstraintLayout>(R.id.btn_confirm).setOnClickListener { onConfirmClick(it) }
        getContentView().findViewById<StrokeTextView>(R.id.btn_cancel).setOnClickListener { onCancelClick(it) }

    }

    override fun getLayoutId(): Int {
        return com.dorrofen.miaoshou.R.layout.quiz_person_level_up_reward_dialog
    }
}
