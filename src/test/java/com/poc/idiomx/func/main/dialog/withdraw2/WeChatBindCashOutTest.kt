/*
 * Starts a cash-out with 6000 coins and no bound WeChat, then hands WXEntryActivity WeChat's
 * answers through WithdrawFlow.weChatAnswers. The balance covers the first rule, so only the
 * binding stands in the way. Cancel and deny each leave an ApiState.Error tagged TAG_BIND with
 * that error code, plus the network toast. An OK answer with code "c2" binds, and the withdraw
 * then completes.
 */
package com.poc.idiomx.func.main.dialog.withdraw2

import android.view.View
import com.dorrofen.miaoshou.R
import com.poc.idiomx.StandIn
import com.poc.idiomx.coroutines.AppViewModelProvider
import com.poc.idiomx.coroutines.OptViewModel
import com.poc.idiomx.coroutines.UserViewModel
import com.poc.idiomx.coroutines.state.ApiState
import com.tencent.mm.opensdk.modelbase.BaseResp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Without a bound WeChat a cash-out binds first; WeChat's answer comes to WXEntryActivity. */
@RunWith(RobolectricTestRunner::class)
class WeChatBindCashOutTest {
    @After
    fun tearDown() = StandIn.stop()

    @Test
    fun cancelAndDenyFailThenConsentBindsWechatAndTheCashOutGoesOn() {
        val activity = StandIn.startOnMainPage()
        WithdrawFlow.useCoinPlan()
        val users = AppViewModelProvider.get().get(UserViewModel::class.java)
        AppViewModelProvider.get().get(OptViewModel::class.java).addCoin("coin", 5000, "test")
        StandIn.idleUntil { users.getAmount("coin") == 6000 }
        val dialog = WithdrawFlow.openWithdraw(activity)
        // A lambda, so each attempt looks up row 0 of the dialog's current list rather than a view
        // captured once.
        val withdraw = { WithdrawFlow.row(dialog, 0).findViewById<View>(R.id.withdraw_state).performClick() }

        for (errCode in listOf(BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_AUTH_DENIED)) {
            withdraw()
            // The loading view shows while the dialog waits for WeChat's answer.
            assertTrue(dialog.findViewById<View>(R.id.loading_view).visibility == View.VISIBLE)
            val entry = WithdrawFlow.weChatAnswers(errCode)
            // WXEntryActivity is expected to finish after handing on each answer, whatever its
            // code.
            assertTrue(entry.isFinishing)
            val state = users.wechatBindLiveData.value!!.content() as ApiState.Error
            assertEquals(UserViewModel.TAG_BIND, state.tag)
            assertEquals(errCode, state.code)
            assertEquals(activity.getString(R.string.network_wrong), ShadowToast.getTextOfLatestToast())
        }

        withdraw()
        assertTrue(WithdrawFlow.weChatAnswers(BaseResp.ErrCode.ERR_OK, "c2").isFinishing)
        StandIn.idleUntil { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.withdraw_success) }
        // The expected open id carries the code "c2" from the OK answer.
        assertEquals("wx-c2", users.userInfoLiveData.value!!.wxOpenId)
        assertFalse(dialog.isShowing)
        StandIn.idleUntil { users.getAmount("coin") == 3000 }
    }
}
