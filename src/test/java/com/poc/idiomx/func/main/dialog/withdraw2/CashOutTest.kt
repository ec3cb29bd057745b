/*
 * Takes the first row of the withdraw dialog under the coin plan through a refused cash-out and
 * then a paid one. The first try is refused for too few coins. The second is accepted after WeChat
 * is bound through UserRepository and 5000 coins are added. The order matters, since the second
 * click succeeds only once wxOpenId is set and the balance is 6000. The stored order is checked
 * only after the paid withdraw.
 */
package com.poc.idiomx.func.main.dialog.withdraw2

import com.dorrofen.miaoshou.R
import com.poc.idiomx.StandIn
import com.poc.idiomx.coroutines.AppViewModelProvider
import com.poc.idiomx.coroutines.OptViewModel
import com.poc.idiomx.coroutines.UserViewModel
import com.poc.idiomx.net.bean.BindAccountRequestBean
import com.poc.idiomx.repository.UserRepository
import com.poc.idiomx.repository.WithdrawRepository
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The cash-out rules of the withdraw dialog in coin reward mode. */
@RunWith(RobolectricTestRunner::class)
class CashOutTest {
    @After
    fun tearDown() = StandIn.stop()

    @Test
    fun tooFewCoinsShowsItsToastAndEnoughCoinsWithABoundWechatCashOutAndRecordTheOrder() {
        val activity = StandIn.startOnMainPage()
        // useCoinPlan must run before openWithdraw so the dialog lists the coin cash-out rules.
        WithdrawFlow.useCoinPlan()
        val dialog = WithdrawFlow.openWithdraw(activity)

        // 1000 coins against the first rule's 3000.
        WithdrawFlow.row(dialog, 0).findViewById<android.view.View>(R.id.withdraw_state).performClick()
        assertEquals(activity.getString(R.string.withdraw_error7), ShadowToast.getTextOfLatestToast())

        val users = AppViewModelProvider.get().get(UserViewModel::class.java)
        runBlocking { UserRepository().bindAccount(BindAccountRequestBean().also { it.code = "c1" }) }
        users.refreshUserInfo()
        // refreshUserInfo reloads the user; a non-null wxOpenId shows the binding is in
        // userInfoLiveData.
        StandIn.idleUntil { users.userInfoLiveData.value?.wxOpenId != null }
        AppViewModelProvider.get().get(OptViewModel::class.java).addCoin("coin", 5000, "test")
        StandIn.idleUntil { users.getAmount("coin") == 6000 }

        WithdrawFlow.row(dialog, 0).findViewById<android.view.View>(R.id.withdraw_state).performClick()
        StandIn.idleUntil { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.withdraw_success) }
        assertFalse(dialog.isShowing)
        // 6000 − 3000 = 3000: the first rule costs 3000 coins.
        StandIn.idleUntil { users.getAmount("coin") == 3000 }

        // The order is stored, then reported once the server lists it.
        WithdrawFlow.idleFor(3500)
        StandIn.idleUntil { WithdrawRepository().queryCashOrderByIndex(0)?.uploaded == true }
        assertEquals("w03", WithdrawRepository().queryCashOrderByIndex(0)!!.withdrawCode)
    }
}
