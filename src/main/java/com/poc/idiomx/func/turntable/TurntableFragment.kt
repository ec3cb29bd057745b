/*
 * Builds the turntable page on entry: it reads the level from the entry bundle, titles the page,
 * lists the level's prizes from the view model and wires the draw button. The first tap spins the
 * wheel three full turns over two seconds and, when the spin ends, records the prize through the
 * view model and relabels the button. Every tap after that, like back, goes to the main page. The
 * drawn flag holds this one-draw state for the life of the fragment instance.
 */
package com.poc.idiomx.func.turntable

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dorrofen.miaoshou.R
import com.poc.idiomx.HostFragment
import com.poc.idiomx.audio.SoundPlayer
import com.poc.idiomx.coroutines.AppViewModelProvider
import com.poc.idiomx.coroutines.IdiomViewModel

/**
 * The turntable of a withdraw level (the level comes under getLevelKey()): its prizes on a wheel,
 * and one draw. The draw lands on the level's withdrawal prize, which it records, so that the
 * withdraw list offers it as ready to withdraw.
 */
class TurntableFragment : HostFragment() {
    companion object {
        private const val KEY_LEVEL = "KEY_TURNTABLE_LEVEL"

        fun getLevelKey(): String = KEY_LEVEL
    }

    /**
     * Resolved through the app-wide provider on each access rather than held in a field.
     */
    private val idiomViewModel get() = AppViewModelProvider.get().get(IdiomViewModel::class.java)
    private var level = 0
    private var drawn = false

    override fun getLayoutId(): Int = R.layout.fragment_turntable

    override fun onEnter(bundle: Bundle?) {
        // A missing bundle gives level 0, and so does a bundle without the key, through getInt's
        // default.
        level = bundle?.getInt(KEY_LEVEL) ?: 0
        val view = requireView()
        view.findViewById<TextView>(R.id.tv_turntable_title).text = getString(R.string.turntable_title, level)
        view.findViewById<View>(R.id.tv_back).setOnClickListener { navigate(R.id.action_to_main) }
        val prizes = view.findViewById<LinearLayout>(R.id.ll_prizes)
        // No prize names are added when the level has no turntable info.
        prizeNames().forEach { name ->
            prizes.addView(TextView(requireContext()).apply {
                text = name
                textSize = 16f
            })
        }
        view.findViewById<View>(R.id.tv_draw).setOnClickListener {
            SoundPlayer.play(R.raw.button_clicked)
            // After a draw, the same button leads away instead of drawing again.
            if (drawn) navigate(R.id.action_to_main) else draw()
        }
    }

    override fun onBackPressed(): Boolean {
        navigate(R.id.action_to_main)
        return true
    }

    /** The level's prizes: the withdrawal first, then coins and cash where the level has them. */
    private fun prizeNames(): List<String> {
        val info = idiomViewModel.getIdiomTurntableInfo(level) ?: return emptyList()
        // Prizes the level lacks drop out, so the list may hold one, two or three names.
        return listOfNotNull(
            info.getWithdrawConfig()?.let { withdrawName(it.withdrawCoinNum) },
            info.getCoinConfig()?.let { getString(R.string.turntable_prize_coin, it.coinNum) },
            info.getCashConfig()?.let { getString(R.string.turntable_prize_cash, it.cashNum) }
        )
    }

    /** Coins to withdraw shown in yuan, 10000 coins a yuan. */
    private fun withdrawName(coins: Int) = getString(R.string.turntable_prize_withdraw, (coins / 10000f).toString())

    private fun draw() {
        // Without a withdrawal prize the tap does nothing and drawn stays false, so the button can
        // be tapped again.
        val withdraw = idiomViewModel.getIdiomTurntableInfo(level)?.getWithdrawConfig() ?: return
        drawn = true
        val view = requireView()
        // Disabled during the spin so a second tap can't start another animation.
        view.findViewById<View>(R.id.tv_draw).isEnabled = false
        val wheel = view.findViewById<View>(R.id.fl_wheel)
        // Three turns and back to the top, where the withdrawal prize sits under the pointer.
        ObjectAnimator.ofFloat(wheel, View.ROTATION, 0f, 1080f).apply {
            duration = 2000
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // Recorded before the view check below, so the prize is kept even when the
                    // page's view is already gone.
                    idiomViewModel.recordPrizeInfo(level)
                    // The fragment's view may have been destroyed during the two-second spin; the
                    // text updates are then skipped.
                    val page = this@TurntableFragment.view ?: return
                    page.findViewById<TextView>(R.id.tv_result).text =
                        getString(R.string.turntable_result, withdrawName(withdraw.withdrawCoinNum))
                    page.findViewById<TextView>(R.id.tv_draw).apply {
                        setText(R.string.turntable_go_withdraw)
                        // Re-enabled so that the next tap, with drawn now true, goes to the main
                        // page.
                        isEnabled = true
                    }
                }
            })
        }.start()
    }
}
