/*
 * Moves from the main page to DictionaryMainFragment through the host fragment's navigate. It
 * checks the first idiom in idiom_select_layout, then taps it and expects its meaning in the
 * latest dialog's tv_meaning.
 */
package com.poc.idiomx.quiz

import android.widget.LinearLayout
import android.widget.TextView
import com.dorrofen.miaoshou.R
import com.poc.idiomx.StandIn
import com.poc.idiomx.func.dictionary.DictionaryMainFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DictionaryPageTest {
    @After
    fun tearDown() = StandIn.stop()

    /** The dictionary lists the stages' idioms; a tap shows the meaning. */
    @Test
    fun theDictionaryListsTheIdiomsAndShowsAMeaning() {
        val activity = StandIn.startOnMainPage()
        (activity.page() as com.poc.idiomx.HostFragment).navigate(R.id.action_to_dictionary_main_fragment)
        // Views are read only after activity.page() reports the dictionary fragment.
        StandIn.idleUntil { activity.page() is DictionaryMainFragment }
        val list = activity.findViewById<LinearLayout>(R.id.idiom_select_layout)
        // At least four entries are required, and the first must be the given idiom, so the list
        // order matters.
        assertTrue(list.childCount >= 4)
        assertEquals("一心一意", (list.getChildAt(0) as TextView).text.toString())
        list.getChildAt(0).performClick()
        val meaning = latestDialog()!!.window!!.decorView.findViewById<TextView>(R.id.tv_meaning)
        assertEquals("心思专一，没有别的念头。", meaning.text.toString())
    }
}
