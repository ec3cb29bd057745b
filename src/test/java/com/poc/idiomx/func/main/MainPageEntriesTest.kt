/*
 * Taps the sign, limited red envelope and play entries on a MainPage in turn. The first two must
 * show a dialog containing their expected view. Play must replace the page_container fragment with
 * IdiomQuizFragment.
 */
package com.poc.idiomx.func.main

import android.view.View
import com.dorrofen.miaoshou.R
import com.poc.idiomx.func.quiz.IdiomQuizFragment
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainPageEntriesTest {
    private val page = MainPage()

    @After
    fun tearDown() = page.stop()

    private fun open(entryId: Int) {
        page.activity.findViewById<View>(entryId).performClick()
        page.idle()
    }

    @Test
    fun theEntriesOpenTheirDialogsAndPlayOpensTheStage() {
        open(R.id.entry_sign)
        assertNotNull(page.dialog().findViewById<View>(R.id.sign_day1))
        // Each dialog is dismissed before the next tap, so page.dialog(), the latest dialog, is
        // the one just opened.
        page.dialog().dismiss()
        open(R.id.entry_limit_red_envelope)
        assertNotNull(page.dialog().findViewById<View>(R.id.iv_bg_red_envelopes_unreceived))
        page.dialog().dismiss()

        open(R.id.entry_play)
        assertTrue(page.activity.supportFragmentManager.findFragmentById(R.id.page_container) is IdiomQuizFragment)
    }
}
