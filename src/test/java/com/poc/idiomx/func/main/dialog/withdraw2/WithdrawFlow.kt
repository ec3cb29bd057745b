/*
 * Holds the shared steps of the withdraw tests. They run on the main looper and act on the latest
 * dialog. useCoinPlan must come before openWithdraw, since the plan decides which rules the dialog
 * lists. weChatAnswers builds a SendAuth.Resp, sends it to this package with MMessageActV2, and
 * builds WXEntryActivity from the intent that send started.
 */
package com.poc.idiomx.func.main.dialog.withdraw2

import android.app.Dialog
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorrofen.miaoshou.R
import com.dorrofen.miaoshou.wxapi.WXEntryActivity
import com.poc.idiomx.MainActivity
import com.poc.idiomx.StandIn
import com.poc.idiomx.coroutines.AppViewModelProvider
import com.poc.idiomx.coroutines.IdiomViewModel
import com.poc.idiomx.isCoinRewardMode
import com.poc.idiomx.net.bean.AbPlanSyncRequestBean
import com.poc.idiomx.repository.IdiomRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The steps of the withdraw tests: the main page of a started app, its withdraw dialog, WeChat. */
object WithdrawFlow {
    /**
     * A getter, so each call returns the running test's application rather than one kept from an
     * earlier test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** Puts the user on the new coin plan (withdrawing by the coin cash-out rules), as the server stores it. */
    fun useCoinPlan() {
        // Launched on Dispatchers.Main, so the work runs on the looper the wait below drives.
        // initPropertyData(true) starts only after the sync call returns.
        GlobalScope.launch(Dispatchers.Main) {
            IdiomRepository().syncCoinPlanConfig(AbPlanSyncRequestBean().also { it.planKey = "new_old_proj"; it.planValue = "1" })
            AppViewModelProvider.get().get(IdiomViewModel::class.java).initPropertyData(true)
        }
        StandIn.idleUntil { isCoinRewardMode() }
    }

    /** Taps the coin widget; the withdraw dialog shows with its list. */
    fun openWithdraw(activity: MainActivity): Dialog {
        activity.findViewById<View>(R.id.cpt_gold_coin).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // row reads children by position, so the wait ensures the list has laid out at least one
        // row first.
        StandIn.idleUntil { dialog.isShowing && dialog.findViewById<RecyclerView>(R.id.rv_task).childCount > 0 }
        return dialog
    }

    /**
     * Position counts the RecyclerView's laid-out children, not adapter items; 0 is the first
     * child on screen.
     */
    fun row(dialog: Dialog, position: Int): View =
        dialog.findViewById<RecyclerView>(R.id.rv_task).getChildAt(position)

    fun text(view: View, id: Int): String = view.findViewById<TextView>(id).text.toString()

    fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** Plays WeChat: its answer to the auth request goes to WXEntryActivity as WeChat sends it. */
    fun weChatAnswers(errCode: Int, code: String? = null): WXEntryActivity {
        val resp = SendAuth.Resp().also {
            it.errCode = errCode
            it.code = code
        }
        val bundle = Bundle().also {
            resp.toBundle(it)
            // The SDK's token key and value mark the bundle as a WeChat message alongside the
            // response fields.
            it.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG)
        }
        MMessageActV2.send(app, MMessageActV2.Args().also {
            it.targetPkgName = app.packageName
            it.content = "auth"
            it.bundle = bundle
        })
        // Robolectric only records the started intent, so WXEntryActivity is built and set up by
        // hand from it.
        val intent = shadowOf(app).nextStartedActivity
        return Robolectric.buildActivity(WXEntryActivity::class.java, intent).setup().get()
    }
}
