/*
 * Runs the house level-up reward popup: it shows the building level before and after, and offers
 * coins in return for watching a rewarded ad. Confirm goes to requestRewardAd, which reports
 * onAction(1) and asks IdiomAdController for the ad at mAdPosition. A closed ad queues showReward
 * on DialogQueue, which notifies success, uploads a result event and flies coins from the dialog
 * to mAnchorView, dismissing when they finish. A failed ad or a dead activity queues
 * notifyRewardFailed instead, and Cancel reports onAction(2) and dismisses. Stats events use
 * entrance "1" for confirm or success and "2" for cancel or failure.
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
import com.poc.idiomx.func.main.BuildingLevelIcons
import com.poc.idiomx.func.main.MainTaskManager
import com.poc.idiomx.net.bean.IdiomMissionConfig
import com.poc.idiomx.stats.StatsTracker
import com.poc.idiomx.util.DeviceInfoHelper
import com.poc.idiomx.view.GlobalAnimationLayer
import com.poc.idiomx.view.StrokeTextView

public class HouseLevelUpRewardDialog constructor(
    fragment: HostFragment,
    anchorView: ImageView,
    rewardMission: IdiomMissionConfig,
    adPosition: Int
): BaseDialog<HouseLevelUpRewardDialog>(fragment.requireActivity(), fragment.getPageTag()) {

    private val mFragment: HostFragment
    private val mAnchorView: ImageView
    private val mRewardMission: IdiomMissionConfig
    private val mAdPosition: Int

    /**
     * Set through setListener; every call on it uses ?., so without a listener the dialog still
     * runs but reports nothing.
     */
    private var mListener: RewardActionListener? = null

    /**
     * Public and written only in onAdClosed, where it takes the adBean the ad listener holds at
     * that moment.
     */
    public var mPendingAd: com.cs.bd.ad.manager.extend.AdBean? = null

    init {
        mFragment = fragment
        mAnchorView = anchorView
        mRewardMission = rewardMission
        mAdPosition = adPosition
    }

    /**
     * The listener hears onAction(1) before any ad result arrives; success or failure comes later
     * through DialogQueue tasks.
     */
    private fun requestRewardAd() {
        mListener?.onAction(1)

        val owner = mFragment.viewLifecycleOwner
        IdiomAdController.showAdWithCallback(
            activity = activity, lifecycleOwner = owner,
            moduleId = mAdPosition,
            listener = object : DefaultAdCallback() {
                override fun onAdLoaded(data: com.cs.bd.ad.manager.extend.AdData) {
                    // Preloads the popup ad for the same position once this ad has loaded.
                    IdiomAdController.preloadPopup(activity, mAdPosition)
                }

                override fun onFailed(code: Int) {
                    // Only failure code 3 also triggers a preload; every failure code ends in
                    // onRewardFailed(1).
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

                override fun onAdClosed() {
                    // Keeps the bean, tells MainTaskManager the reward ad closed, then queues
                    // showReward, so the reward runs from the queue rather than inside the ad
                    // callback.
                    mPendingAd = adBean
                    MainTaskManager.getInstance().onRewardAdClosed()
                    DialogQueue.enqueue(
                        DialogQueue.RewardTask(mFragment.getPageTag(), true) {showReward()})
                }

                override fun onRewardVerify(verify: Boolean) {
                }

                private fun showReward() {
                    // The activity is checked when the queued task runs; if it is gone, no
                    // animation plays and the outcome is reported as failure code 2.
                    if (DeviceInfoHelper.isActivityAlive(activity)) {
                        // 通知成功
                        mListener?.onSuccess()
                        // 上报
                        StatsTracker.upload(operation = "house_popup_result", entrance = "1")
                        // 执行动画
                        val anchorNums = AppUtils.getLocationOnScreen(mAnchorView)
                        val dialogNums = AppUtils.getLocationOnScreen(getContentView())
                        // Passes type 1 when coinType is "cash" and 0 for any other value (so
                        // "gold" gives 0), plus 12, starting at the content view's screen point
                        // and ending at the anchor's.
                        GlobalAnimationLayer.playFlyAnimation(
                            if (mRewardMission.coinType == "cash") 1 else 0, 12,
                            dialogNums[0], dialogNums[1],
                            anchorNums[0], anchorNums[1]
                        ) { current, total ->
                            if (current == total) {
                                // The dialog stays open while coins fly. It is dismissed only when
                                // the callback reports current equal to total.
                                dismiss()
                            }
                        }
                    } else {
                        onRewardFailed(2) // 获取奖励失败
                    }
                }
            })
    }

    /**
     * Confirm logs the click with entrance "1" before the ad request starts.
     */
    private fun onConfirmClick(v: View) {
        StatsTracker.upload(operation = "house_popup_click", entrance = "1")
        requestRewardAd()
    }

    private fun onCancelClick(v: View) {
        StatsTracker.upload(operation = "house_popup_click", entrance = "2")
        mListener?.onAction(2)
        dismiss()
    }

    // 奖励领取失败
    private fun onRewardFailed(code: Int) {
        // 上报
        StatsTracker.upload(operation = "house_popup_result", entrance = "2")
        // Failure feedback is queued under the page tag like the success path, so the toast and
        // onFailure run when DialogQueue reaches this task, not at once.
        DialogQueue.enqueue(DialogQueue.RewardTask(mFragment.getPageTag(), true) {
            notifyRewardFailed(code)
        })
    }

    private fun notifyRewardFailed(code: Int) {
        AppUtils.showToast(com.dorrofen.miaoshou.R.string.level_up_reward_earn_failed)
        mListener?.onFailure(code)
    }

    public fun setListener(listener: RewardActionListener): HouseLevelUpRewardDialog {
        mListener = listener
        return this
    }

    override fun initViews() {
        super.initViews()

        // With buildingLevel 5 the labels read level_unit plus "4" and "5"; both icons look up
        // index 4, the before one with false and the after one with true.
        val level = mRewardMission.buildingLevel
        getContentView().findViewById<StrokeTextView>(R.id.stv_house_before_level).text =
            mFragment.getString(com.dorrofen.miaoshou.R.string.level_unit) + (level - 1)

        getContentView().findViewById<StrokeTextView>(R.id.stv_house_after_level).text =
            mFragment.getString(com.dorrofen.miaoshou.R.string.level_unit) + level

        getContentView().findViewById<ImageView>(R.id.iv_house_before).setImageResource(
            BuildingLevelIcons.getIconRes(level -1, false))
        getContentView().findViewById<ImageView>(R.id.iv_house_after).setImageResource(
            BuildingLevelIcons.getIconRes(level -1, true))

        // In max reward mode the button text uses the fixed amount 3000; otherwise it shows the
        // mission's rewardCoin.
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

        // 上报
        StatsTracker.upload(operation = "house_popup_show")
    }

    override fun getLayoutId(): Int {
        return com.dorrofen.miaoshou.R.layout.house_level_up_reward_dialog
    }
}
