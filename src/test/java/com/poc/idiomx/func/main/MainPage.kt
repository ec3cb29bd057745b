/*
 * Wraps a MainActivity from StandIn.startOnMainPage and its IdiomMainFragment, with readers for
 * the coin and cash texts and helpers for the latest dialog and the main looper. Construction
 * blocks until the coins read 1000, so every test starts from that balance and must call stop
 * afterwards.
 */
package com.poc.idiomx.func.main

import android.app.Dialog
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.dorrofen.miaoshou.R
import com.poc.idiomx.MainActivity
import com.poc.idiomx.StandIn
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** A started app on its main page with the user's data loaded (a returning user who agreed). */
class MainPage {
    val activity: MainActivity
    val fragment: IdiomMainFragment

    init {
        activity = StandIn.startOnMainPage()
        fragment = activity.supportFragmentManager.findFragmentById(R.id.page_container) as IdiomMainFragment
        StandIn.idleUntil { coins() == 1000 }
    }

    fun coins() = text(R.id.tv_coin_amount).toInt()

    fun cash() = text(R.id.tv_cash_amount).toInt()

    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()

    /** Where the coin widget sits on screen, the end of coin flights. */
    fun coinIcon() = activity.findViewById<View>(R.id.iv_coin)

    fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    fun click(id: Int) {
        dialog().findViewById<View>(id).performClick()
        // idle runs only what is already due on the main looper; work posted with a delay needs
        // idleFor.
        idle()
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    fun stop() = StandIn.stop()
}
