/*
 * Shows a non-cancelable popup announcing the coins just earned, spins a light image behind the
 * coins, and then flies coins from the coin image to a target screen point. initViews writes the
 * amount and schedules the flight 300 ms later, while onShow starts the spin on its own.
 * destination is read as x at index 0 and y at index 1, so it needs at least two entries. Within
 * this class the dialog is dismissed only from the flight callback, once it reports its final
 * step.
 */
package com.poc.idiomx.func.quiz.view

import android.annotation.SuppressLint
import android.app.Activity
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import com.dorrofen.miaoshou.R
import com.poc.idiomx.AppUtils
import com.poc.idiomx.dialog.BaseDialog
import com.poc.idiomx.view.GlobalAnimationLayer
import com.poc.idiomx.view.StrokeTextView
import com.poc.idiomx.R as AppR

@SuppressLint("SetTextI18n")
class EarnCoinDialog(
    activity: Activity,
    tag: String,
    private val destination: IntArray,
    private val currentEarnCoins: Int
) : BaseDialog<EarnCoinDialog>(activity, tag) {

    override fun getLayoutId() = R.layout.quiz_earn_coin_dialog

    override fun initViews() {
        super.initViews()

        setCancelable(false)

        // 显示获得的金币数
        getContentView().findViewById<StrokeTextView>(AppR.id.stv_earn_coin).text = "+$currentEarnCoins"

        // 延迟300毫秒后播放金币飞行动画
        getContentView().postDelayed({
            // The image position is read when the delayed block runs, 300 ms after initViews, not
            // when the dialog is set up.
            val view = getContentView().findViewById<ImageView>(AppR.id.img_coins)
            val location = AppUtils.getLocationOnScreen(view)
            GlobalAnimationLayer.playFlyAnimation(
                0,
                12,
                location[0],
                location[1],
                destination[0],
                destination[1]
            ) { current, total ->
                if (current == total) {
                    // The callback fires with progress counts; only the step where current equals
                    // total closes the dialog, and earlier steps do nothing.
                    dismiss()
                }
            }
        }, 300)
    }

    override fun onShow() {
        super.onShow()
        val rotateAnimation =
            RotateAnimation(
                0F,
                360F,
                Animation.RELATIVE_TO_SELF,
                0.5F,
                Animation.RELATIVE_TO_SELF,
                0.5F
            )
        // This is an endless linear spin around the image's own centre (0.5, 0.5 relative to
        // itself), one full turn every 6000 ms.
        rotateAnimation.repeatCount = Animation.INFINITE
        rotateAnimation.duration = 6000
        rotateAnimation.interpolator = LinearInterpolator()

        val imgLight = getContentView().findViewById<ImageView>(AppR.id.img_coins_light)
        imgLight.startAnimation(rotateAnimation)
    }

}
