/*
 * Drives the quiz complete page of stage 1 through Robolectric. The page opens with the stage's
 * idioms, and the meaning dialog is checked against the first idiom. Then, with the ink set to
 * zero, the next-stage button must bring up the refill dialog, and claiming it has to reach the
 * pen ink live value. Each dialog is read as the newest one still showing, so a dismissed dialog
 * must be out of the way before the next one is looked up.
 */
package com.poc.idiomx.quiz

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import com.dorrofen.miaoshou.R
import com.poc.idiomx.StandIn
import com.poc.idiomx.func.main.GameStateHolder
import com.poc.idiomx.func.quiz.IdiomQuizCompleteFragment
import com.poc.idiomx.func.quiz.QuizManager
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class QuizCompletePageTest {
    /**
     * JUnit runs this after every test, failing ones too, so StandIn.stop is always reached.
     */
    @After
    fun tearDown() = StandIn.stop()

    /** The meaning list, then next stage without pen ink: the free refill. */
    @Test
    fun theMeaningListShowsAMeaningAndNextStageWithoutPenInkOffersTheRefill() {
        val activity = StandIn.startOnMainPage()
        // Stage 1 must exist in the quiz data or the !! throws; its idioms field is the text of a
        // JSON array of idiom objects.
        val idioms = JSONArray(QuizManager.getStage(1)!!.idioms)
        val args = Bundle().apply {
            putInt("stage", 1)
            // The page gets each idiom object as its own JSON string, in stage order, so index 0
            // here is the idiom whose meaning the first row is checked against below.
            putStringArrayList("idioms", ArrayList((0 until idioms.length()).map { idioms.getJSONObject(it).toString() }))
        }
        activity.showPage(R.id.quiz_complete, args, true)
        StandIn.idleUntil { activity.page() is IdiomQuizCompleteFragment }

        activity.findViewById<android.view.View>(R.id.img_idiom_meaning).performClick()
        // The list sits in a dialog's window, so it is looked up in that dialog's decor view
        // rather than in the activity.
        val list = latestDialog()!!.window!!.decorView.findViewById<LinearLayout>(R.id.idiom_select_layout)
        // The test expects stage 1 to give four rows.
        assertEquals(4, list.childCount)
        list.getChildAt(0).performClick()
        // Fetched again because clicking a row opens a new dialog, and latestDialog now returns it
        // in place of the list.
        val meaning = latestDialog()!!.window!!.decorView.findViewById<TextView>(R.id.tv_meaning)
        assertEquals(idioms.getJSONObject(0).getString("meaning"), meaning.text.toString())
        // Dismissed so that the next latestDialog call cannot return the meaning dialog instead of
        // the refill dialog.
        latestDialog()!!.dismiss()

        // With no ink left, the next-stage click is expected to open the refill dialog rather than
        // move on.
        GameStateHolder.getState().setInkNum(0)
        activity.findViewById<android.view.View>(R.id.img_next_stage).performClick()
        val refill = latestDialog()!!
        assertEquals("首次免费领取笔墨", refill.window!!.decorView.findViewById<TextView>(R.id.stv_title).text.toString())
        refill.click(R.id.stv_get_pen_ink)
        // The free refill adds 5 to the server's 30.
        StandIn.idleUntil { idleFor(); GameStateHolder.getState().penInkLiveData.value == 35 }
    }
}
