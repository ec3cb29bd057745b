/*
 * Shows a seven-day sign-in dialog built from the sign-in info held in IdiomViewModel, and closes
 * itself at once if that info is missing or has fewer than seven configs. initViews fills the
 * seven day items with coin amounts and marks today when the user has not signed. It wires the
 * sign button to close this dialog and open SignConfirmDialog with the same fragment and
 * destination view. It also loads a native ad at getDialogWidth into the ad container and shows or
 * hides ad_layout from the ad callbacks.
 */
package com.poc.idiomx.func.main.dialog.sign

import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.cs.bd.ad.manager.extend.NativeAdContainer
import com.poc.idiomx.AppHolder
import com.poc.idiomx.AppUtils
import com.poc.idiomx.HostFragment
import com.poc.idiomx.R
import com.poc.idiomx.ad.DefaultAdCallback
import com.poc.idiomx.ad.IdiomAdController
import com.poc.idiomx.coroutines.AppViewModelProvider
import com.poc.idiomx.coroutines.IdiomViewModel
import com.poc.idiomx.dialog.BaseDialog
import com.poc.idiomx.stats.StatsTracker
import com.poc.idiomx.util.NotchUtils
import com.poc.idiomx.view.SoundImageView
import com.poc.idiomx.view.StrokeTextView

class SignDialog(private val fragment: HostFragment,
                 private val destinationView: ImageView,
    ) : BaseDialog<SignDialog>(fragment.requireActivity(), "SignDialog") {

    /**
     * Created lazily on first access from the instance returned by
     * AppViewModelProvider.getInstance().
     */
    protected val idiomViewModel: IdiomViewModel by lazy {
        AppViewModelProvider.getInstance().get(IdiomViewModel::class.java)
    }

    companion object {

        /**
         * Screen width minus the sw_29dp margin on each side. For example, a 1080px screen with an
         * 87px margin gives 906. The same width is used for both the native ad and the preload.
         */
        fun getDialogWidth(): Int {
            return NotchUtils.getScreenWidth() - AppHolder.context.resources.getDimensionPixelSize(com.dorrofen.miaoshou.R.dimen.sw_29dp) * 2;
        }
    }

    override fun getLayoutId(): Int {
        return com.dorrofen.miaoshou.R.layout.dlg_sign
    }

    override fun initViews() {
        super.initViews()
        // These early exits run before any stats upload or view wiring, so the indexed reads
        // signConfigs[0] to signConfigs[6] below always stay in range.
        if (idiomViewModel.signInInfoLiveData.value == null) {
            dismiss()
            return
        }
        val signInInfo = idiomViewModel.signInInfoLiveData.value!!
        if (signInInfo.signInConfigs.size < 7) {
            dismiss()
            return
        }
        val signDays = signInInfo.weekSignInDay

        StatsTracker.upload(operation = "sign_in_show")

        contentView.findViewById<SoundImageView>(R.id.iv_close).setOnClickListener() {
            dismiss()
        }

        val signConfigs = signInInfo.signInConfigs.toList()
        // A signDays value of n picks item n+1, so 0 picks sign_day1 and 3 picks sign_day4. Any
        // value above 6, or a negative one, falls through to sign_day7.
        var currentDayView = when (signDays) {
            0 -> contentView.findViewById<SignItem>(R.id.sign_day1)
            1 -> contentView.findViewById<SignItem>(R.id.sign_day2)
            2 -> contentView.findViewById<SignItem>(R.id.sign_day3)
            3 -> contentView.findViewById<SignItem>(R.id.sign_day4)
            4 -> contentView.findViewById<SignItem>(R.id.sign_day5)
            5 -> contentView.findViewById<SignItem>(R.id.sign_day6)
            6 -> contentView.findViewById<SignItem>(R.id.sign_day7)
            else -> contentView.findViewById<SignItem>(R.id.sign_day7)
        }
        // Only hadSigned == 1 counts as signed. Every other value is treated as unsigned.
        var isSigned = idiomViewModel.signInInfoLiveData.value!!.hadSigned == 1
        if (!isSigned) {
            // 未签到，给当天加背景
            currentDayView.post {
                this.addTodayBackground(currentDayView)
            }
        }
        // In low-reward mode the config amount is shown unchanged. Otherwise it is multiplied by
        // 6, so a coinNum of 50 shows as 300.
        val multiple = if (AppUtils.isLowRewardMode()) 1 else 6
        // Each item gets its 1-based position, the shared signDays and isSigned, and the coin
        // amount from the config at the matching index.
        contentView.findViewById<SignItem>(R.id.sign_day1).setData(1, signDays, isSigned, signConfigs[0].coinNum * multiple)
        contentView.findViewById<SignItem>(R.id.sign_day2).setData(2, signDays, isSigned, signConfigs[1].coinNum * multiple)
        contentView.findViewById<SignItem>(R.id.sign_day3).setData(3, signDays, isSigned, signConfigs[2].coinNum * multiple)
        contentView.findViewById<SignItem>(R.id.sign_day4).setData(4, signDays, isSigned, signConfigs[3].coinNum * multiple)
        contentView.findViewById<SignItem>(R.id.sign_day5).setData(5, signDays, isSigned, signConfigs[4].coinNum * multiple)
        contentView.findViewById<SignItem>(R.id.sign_day6).setData(6, signDays, isSigned, signConfigs[5].coinNum * multiple)
        contentView.findViewById<SignItem>(R.id.sign_day7).setData(7, signDays, isSigned, signConfigs[6].coinNum * multiple)
        // This dialog is dismissed before SignConfirmDialog is shown, and destinationView is
        // passed on to it.
        contentView.findViewById<StrokeTextView>(R.id.sign_btn).setOnClickListener() {
            StatsTracker.upload(operation = "sign_in_button")
            dismiss()
            SignConfirmDialog(fragment, destinationView).show()
        }

        // INVISIBLE hides the button once signed but keeps its space in the layout.
        if (idiomViewModel.signInInfoLiveData.value!!.hadSigned == 1) {
            contentView.findViewById<StrokeTextView>(R.id.sign_btn).visibility = View.INVISIBLE
        }

        val adRef = IdiomAdController.getAdConfig().getModuleId1()
        val adContainer = contentView.findViewById<NativeAdContainer>(R.id.ad_container)
        IdiomAdController.showNativeAdInContainer(
            activity, this, adRef, adContainer,
            object : DefaultAdCallback() {
                // The ad area is shown only once an ad has loaded. If the user has not signed yet,
                // an info-flow ad with the same module id and width is also preloaded.
                override fun onAdLoaded(adData: com.cs.bd.ad.manager.extend.AdData) {
                    contentView.findViewById<View>(R.id.ad_layout).visibility = View.VISIBLE
                    if (idiomViewModel.signInInfoLiveData.value!!.hadSigned == 0) {
                        IdiomAdController.preloadInfoFlowAd(
                            activity,
                            IdiomAdController.getAdConfig().getModuleId1(), getDialogWidth()
                        );
                    }
                }

                // Dislike hides the whole ad area, not just the container.
                override fun onDislike() {
                    contentView.findViewById<View>(R.id.ad_layout).visibility = View.GONE
                }

                // On failure ad_layout keeps whatever visibility it already had.
                override fun onFailed(code: Int) {
                }
            },
            width = getDialogWidth()
        );
    }

    /**
     * Each call adds a new ImageView over the given item. The item's parent must be a
     * ConstraintLayout, or the cast throws. If the fragment has no context, nothing is added.
     */
    private fun addTodayBackground(currentDayView: SignItem) {
        val context = fragment.context
        if (context != null) {
            val imageView = ImageView(context) // 创建内部ImageView
            imageView.setImageResource(com.dorrofen.miaoshou.R.drawable.sign_today_bg) // 设置ImageView的图片

            val parentView = currentDayView.parent as ConstraintLayout
            // getDimension returns a float, and toInt truncates it to whole pixels.
            val layoutParams = ConstraintLayout.LayoutParams(fragment.resources.getDimension(com.dorrofen.miaoshou.R.dimen.sw_252dp).toInt(), fragment.resources.getDimension(com.dorrofen.miaoshou.R.dimen.sw_339dp).toInt())
            // Constraining all four edges to the item centres the overlay on it, whichever size is
            // larger.
            layoutParams.startToStart = currentDayView.id // 将imageView与sign_day对齐到左侧
            layoutParams.endToEnd = currentDayView.id // 将imageView与sign_day对齐到右侧
            layoutParams.topToTop = currentDayView.id // 将imageView与sign_day对齐到顶部
            layoutParams.bottomToBottom = currentDayView.id // 将imageView与sign_day对齐到底部
            parentView.addView(imageView, layoutParams)
        }

    }
}
