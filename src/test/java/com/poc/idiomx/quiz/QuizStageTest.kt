/*
 * Plays stage 1 to its end through the UI and follows its rewards and stored progress. The answer
 * helper reads a row's blanked idiom, finds the stage-1 idiom that fits it and clicks the option
 * holding the missing character. The test first sets the finished-stage count and then answers
 * rows 0 to 3 in order. It takes the chest after the second answer and then the mission envelope
 * on the complete page. At the end it checks that the local progress list empties and that the
 * server's progress holds stage 1.
 */
package com.poc.idiomx.quiz

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.dorrofen.miaoshou.R
import com.poc.idiomx.StandIn
import com.poc.idiomx.coroutines.AppViewModelProvider
import com.poc.idiomx.coroutines.UserViewModel
import com.poc.idiomx.func.quiz.IdiomQuizCompleteFragment
import com.poc.idiomx.func.quiz.QuizManager
import com.poc.idiomx.persistence.CacheStore
import com.poc.idiomx.repository.IdiomRepository
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowDialog
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class QuizStageTest {
    @After
    fun tearDown() = StandIn.stop()

    /** Picks the right character of row [i] of the stage page. */
    private fun answer(list: LinearLayout, i: Int) {
        // Child 0 of a row shows the idiom with '＿' in its blanks, and the later children are the
        // character options.
        val row = list.getChildAt(i) as ViewGroup
        val shown = (row.getChildAt(0) as TextView).text.toString()
        val idioms = JSONArray(QuizManager.getStage(1)!!.idioms)
        // The matching idiom has the shown length and agrees with every non-blank character, so
        // for a shown AB＿D it is ABCD. If no idiom fits, first throws.
        val full = (0 until idioms.length()).map { idioms.getJSONObject(it).getString("idiom") }
            .first { it.length == shown.length && it.indices.all { k -> shown[k] == '＿' || shown[k] == it[k] } }
        // Only the first blank is filled. For AB＿D and ABCD, indexOf gives 2 and the option with
        // text C is clicked. A row without a blank gives -1, and the lookup throws.
        val c = full[shown.indexOf('＿')].toString()
        (1 until row.childCount).map { row.getChildAt(it) as TextView }.first { it.text == c }.performClick()
    }

    /** A stage with its stage reward, the complete page with its mission reward. */
    @Test
    fun aFinishedStageOpensTheCompletePageWithItsRewardAndTheProgressIsUploaded() {
        val activity = StandIn.startOnMainPage()
        // Two stages done before: finishing this one reaches the mission of three stages.
        CacheStore.getStore().put("KEY_QUIZ_FINISHED_COUNT", 2).commit()
        activity.showPage(R.id.quiz, null, true)
        // Answering waits until the list holds four rows.
        StandIn.idleUntil { activity.findViewById<LinearLayout>(R.id.ll_idioms)?.childCount == 4 }
        val list = activity.findViewById<LinearLayout>(R.id.ll_idioms)

        // The second answer is the first stage reward point of the game config: the chest.
        answer(list, 0)
        answer(list, 1)
        // The chest has to be the newest showing dialog after the second answer, or the !! fails
        // the test.
        val chest = latestDialog()!!
        // Taken before the confirm click so that the wait below ends only once the balance has
        // risen.
        val before = coins()
        chest.click(R.id.btn_confirm)
        // Each poll first advances the main looper three seconds, so delayed posts and animations
        // get to run before the condition is read.
        StandIn.idleUntil { idleFor(); coins() > before }
        StandIn.idleUntil { idleFor(); !chest.isShowing }

        answer(list, 2)
        answer(list, 3)
        StandIn.idleUntil { activity.page() is IdiomQuizCompleteFragment }
        // The complete page names the finished stage, while the current quiz id has already moved
        // on to 2.
        assertEquals("第1关", activity.findViewById<TextView>(R.id.tv_stage).text.toString())
        assertEquals(2, QuizManager.getCurrentQuizId())

        // The mission's envelope (under the cash popup of the complete page): opening it plays the
        // ad and adds its reward.
        val envelope = ShadowDialog.getShownDialogs().last {
            it.isShowing && it.window!!.decorView.findViewById<View>(R.id.iv_bg_red_envelopes_unreceived) != null
        }
        val coinsBefore = coins()
        envelope.click(R.id.iv_bg_red_envelopes_unreceived)
        // The envelope has to add exactly 300 to the balance read just before the click.
        StandIn.idleUntil { idleFor(); coins() == coinsBefore + 300 }

        // The stage's progress was stored, uploaded and removed.
        val userId = AppViewModelProvider.get().get(UserViewModel::class.java).getUserId()
        // Polled until this user's local progress list is empty. The download that follows must
        // contain stage 1, and its !! fails the test if the result or its list is null.
        StandIn.idleUntil { IdiomRepository().getGameProgresses(userId).isEmpty() }
        val stored = runBlocking { IdiomRepository().syncDataDownload() }!!.gameProgressList!!
        assertTrue(stored.any { it.stage == 1 })
    }
}
