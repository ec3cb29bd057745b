/*
 * Walks the daily sign-in path SignDialog → sign_btn → btn_normal_sign on a MainPage. It checks
 * the balance, the toast, hadSigned, and how a reopened SignDialog marks day one. A second normal
 * sign through SignConfirmDialog must be turned away with its toast and leave the balance
 * unchanged.
 */
package com.poc.idiomx.func.main

import android.view.View
import android.widget.ImageView
import com.dorrofen.miaoshou.R
import com.poc.idiomx.StandIn
import com.poc.idiomx.coroutines.AppViewModelProvider
import com.poc.idiomx.coroutines.IdiomViewModel
import com.poc.idiomx.func.main.dialog.sign.SignConfirmDialog
import com.poc.idiomx.func.main.dialog.sign.SignDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The daily sign-in from the main page. */
@RunWith(RobolectricTestRunner::class)
class SignInTest {
    private val page = MainPage()

    @After
    fun tearDown() = page.stop()

    @Test
    fun normalSignInAddsTheDaysCoinsMarksTodayAndASecondOneIsAlreadySigned() {
        val signInfo = AppViewModelProvider.get().get(IdiomViewModel::class.java).signInInfoLiveData
        // Read before signing: the normal sign adds exactly the first config's coinNum, with no
        // multiplier or ad.
        val dayCoins = signInfo.value!!.signInConfigs[0].coinNum
        SignDialog(page.fragment, page.coinIcon() as ImageView).show()
        page.click(R.id.sign_btn)
        page.click(R.id.btn_normal_sign)

        StandIn.idleUntil { page.coins() == 1000 + dayCoins }
        assertEquals("签到成功", page.toast())
        assertEquals(1, signInfo.value!!.hadSigned)
        SignDialog(page.fragment, page.coinIcon() as ImageView).show()
        assertEquals(View.VISIBLE, page.dialog().findViewById<View>(R.id.sign_day1).findViewById<View>(R.id.tv_sign_signed).visibility)
        // After today is signed, sign_btn is expected to be INVISIBLE, which is checked as
        // distinct from GONE.
        assertEquals(View.INVISIBLE, page.dialog().findViewById<View>(R.id.sign_btn).visibility)

        SignConfirmDialog(page.fragment, page.coinIcon() as ImageView).show()
        page.click(R.id.btn_normal_sign)
        StandIn.idleUntil { page.toast() == "今天已签到" }
        assertEquals(1000 + dayCoins, page.coins())
    }
}
