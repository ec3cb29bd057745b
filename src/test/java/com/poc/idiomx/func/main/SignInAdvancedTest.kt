/*
 * Opens SignConfirmDialog on a MainPage and takes the advanced sign. The first day's coins,
 * multiplied and passed through calcFinalCount, must reach the balance, with the success toast and
 * hadSigned set to 1. The app is then stopped, and a normal sign on the same fragment is expected
 * to end in the failure toast.
 */
package com.poc.idiomx.func.main

import android.widget.ImageView
import com.cs.bd.ad.manager.extend.AdBean
import com.cs.bd.ad.manager.extend.b_2
import com.dorrofen.miaoshou.R
import com.poc.idiomx.AppUtils
import com.poc.idiomx.StandIn
import com.poc.idiomx.coroutines.AppViewModelProvider
import com.poc.idiomx.coroutines.IdiomViewModel
import com.poc.idiomx.func.main.dialog.sign.SignConfirmDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The advanced sign-in (a rewarded ad first), and a sign-in the server can't take. */
@RunWith(RobolectricTestRunner::class)
class SignInAdvancedTest {
    private val page = MainPage()

    @After
    fun tearDown() = page.stop()

    @Test
    fun advancedSignInSignsWithTheMultipliedCoinsAfterTheAdAndAServerFailureShowsSignFailed() {
        val signInfo = AppViewModelProvider.get().get(IdiomViewModel::class.java).signInInfoLiveData
        // The multiplier depends on isAdvanced(): 5 when true, 6 otherwise. For example, 100 day
        // coins become 500 or 600 before calcFinalCount.
        val multiplier = if (AppUtils.isAdvanced()) 5 else 6
        val expected = AppUtils.calcFinalCount(signInfo.value!!.signInConfigs[0].coinNum * multiplier, AdBean(0, b_2.ECPM))
        SignConfirmDialog(page.fragment, page.coinIcon() as ImageView).show()
        page.click(R.id.btn_advanced_sign)

        StandIn.idleUntil { page.coins() == 1000 + expected }
        assertEquals("签到成功", page.toast())
        assertEquals(1, signInfo.value!!.hadSigned)

        // After page.stop() the same activity and fragment are still used. The sign made then is
        // expected to fail.
        page.stop()
        SignConfirmDialog(page.fragment, page.coinIcon() as ImageView).show()
        page.click(R.id.btn_normal_sign)
        StandIn.idleUntil { page.toast() == "签到失败" }
    }
}
