/*
 * Runs one quiz stage. It builds a row per idiom with one character blanked and choice buttons,
 * and counts each correct pick. At configured rounds it shows a reward dialog that pays coins
 * through the view models. Once every idiom is answered and no reward dialog is open, it consumes
 * pen ink, saves and uploads progress, counts the stage and opens the complete page with the
 * stage's data and the next mission hint. The round counter persists in CacheStore across stages.
 */
package com.poc.idiomx.func.quiz

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import com.dorrofen.miaoshou.R
import com.poc.idiomx.AppUtils
import com.poc.idiomx.HostFragment
import com.poc.idiomx.MainActivity
import com.poc.idiomx.ad.IdiomAdController
import com.poc.idiomx.coroutines.AppViewModelProvider
import com.poc.idiomx.coroutines.IdiomViewModel
import com.poc.idiomx.coroutines.OptViewModel
import com.poc.idiomx.dialog.BaseDialog
import com.poc.idiomx.func.main.GameStateHolder
import com.poc.idiomx.func.main.widget.GoldCoinCpt
import com.poc.idiomx.func.main.widget.PenInkCpt
import com.poc.idiomx.func.quiz.view.EarnCoinDialog
import com.poc.idiomx.func.quiz.view.EarnCoinEnvelopeDialog
import com.poc.idiomx.func.quiz.view.QuizTipsDialog
import com.poc.idiomx.func.quiz.view.RewardActionListener
import com.poc.idiomx.func.quiz.view.TreasureDialog
import com.poc.idiomx.module.AdModuleHub
import com.poc.idiomx.net.bean.IdiomGameConfig
import com.poc.idiomx.persistence.CacheStore
import com.poc.idiomx.util.FingerAnimator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

/**
 * The stage page: the current stage's idioms, each with one character to pick from a few. Every
 * answered idiom is a round; the stage rewards show at the rounds that the game config gives.
 * The last answer finishes the stage and opens the complete page over this one, which shows the
 * next stage when the complete page closes.
 */
class IdiomQuizFragment : HostFragment() {
    /**
     * Both view models come from the app-wide provider when the fragment is constructed, not from
     * the fragment's own scope.
     */
    private val viewModel = AppViewModelProvider.get().get(IdiomViewModel::class.java)
    private val optViewModel = AppViewModelProvider.get().get(OptViewModel::class.java)
    /**
     * consumeInk delivers the new ink here, and the observer copies any non-null value into
     * GameStateHolder.
     */
    private val inkLiveData = MutableLiveData<Int?>()
    private var stage = 0
    private var idioms = JSONArray()
    private var answered = 0
    /**
     * While a reward dialog is open, finishing the stage waits. Its dismiss listener finishes the
     * stage instead.
     */
    private var rewardShowing = false
    /**
     * Set once any stage reward succeeds; finishStage reads it.
     */
    private var rewardEarned = false

    override fun getLayoutId(): Int = R.layout.idiom_quiz_layout

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        stage = QuizManager.getCurrentQuizId()
        // A stage that is not found gives an empty array. Then no rows are built, onAnswered never
        // runs, and the stage never finishes.
        idioms = JSONArray(QuizManager.getStage(stage)?.idioms ?: "[]")
        answered = 0
        rewardEarned = false
        view.findViewById<TextView>(R.id.tv_stage).text = getString(R.string.quiz_title, stage)
        view.findViewById<PenInkCpt>(R.id.cpt_pen_ink).bind(this, false)
        view.findViewById<GoldCoinCpt>(R.id.cpt_gold_coin).bind(this, false)
        view.findViewById<View>(R.id.btn_quiz_tips).setOnClickListener {
            QuizTipsDialog(requireActivity(), getPageTag()).show()
        }
        // The observer follows the view's lifecycle, so an ink value set after the view is gone is
        // not forwarded.
        inkLiveData.observe(viewLifecycleOwner) { ink -> ink?.let { GameStateHolder.getState().setInkNum(it) } }
        val list = view.findViewById<LinearLayout>(R.id.ll_idioms)
        for (i in 0 until idioms.length()) list.addView(createRow(idioms.getJSONObject(i).getString("idiom"), i))
    }

    override fun onBackPressed(): Boolean {
        // Back always returns to the main page and reports the press as handled.
        showPage(R.id.main, false)
        return true
    }

    /** One idiom with the character at [blank] hidden, and the characters to pick from. */
    private fun createRow(idiom: String, index: Int): View {
        // Example: stage 5, row 2, a four-character idiom: (5+2)%4 = 3, the last character.
        val blank = (stage + index) % idiom.length
        // Choices come from the same position in every idiom of the stage: the first three
        // distinct characters there. If the answer is not among them, the first two plus the
        // answer are used. The list is sorted, so the answer's place is not fixed. Example:
        // characters A, B, A, C, D with answer D give A, B, D. Idioms too short for that position
        // are skipped, and fewer than three choices can result.
        val choices = (0 until idioms.length()).map { idioms.getJSONObject(it).getString("idiom") }
            .mapNotNull { it.getOrNull(blank) }.distinct().take(3).let { if (idiom[blank] in it) it else it.take(2) + idiom[blank] }
            .sorted()
        val row = LinearLayout(requireContext()).apply { gravity = Gravity.CENTER_VERTICAL }
        val text = TextView(requireContext()).apply {
            // Only the blanked character is replaced by a full-width underscore.
            text = idiom.replaceRange(blank, blank + 1, "＿")
            textSize = 22f
            setTextColor(requireContext().getColor(R.color.text_dark))
        }
        row.addView(text, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        choices.forEach { c ->
            row.addView(TextView(requireContext()).apply {
                this.text = c.toString()
                textSize = 22f
                gravity = Gravity.CENTER
                setBackgroundResource(R.drawable.button_yellow_bg)
                setOnClickListener {
                    // A wrong pick only shakes the button; it is not counted and the row stays
                    // open.
                    if (c != idiom[blank]) {
                        FingerAnimator.playShakeAnimation(this, false) {}
                        return@setOnClickListener
                    }
                    text.text = idiom
                    // Children from index 1 on are the choice buttons. Disabling them stops a
                    // second correct tap from counting the row twice.
                    for (k in 1 until row.childCount) row.getChildAt(k).isEnabled = false
                    onAnswered()
                }
            }, LinearLayout.LayoutParams(120, 120).apply { leftMargin = 12 })
        }
        return row
    }

    private fun onAnswered() {
        answered++
        val round = CacheStore.getStore().get(KEY_ROUND, 0) + 1
        // KEY_ROUND counts every answered idiom across stages and sessions, so reward points are
        // spaced by total rounds, not within one stage.
        CacheStore.getStore().put(KEY_ROUND, round).commit()
        viewModel.getIdiomGameConfigs(1)?.firstOrNull()?.let { config ->
            val first = config.toolFirstRound
            // Example: toolFirstRound 3 and intervalRound 5 give rewards at rounds 3, 8 and 13
            // with index 0, 1 and 2. With intervalRound 0, only round 3 qualifies.
            if (config.toolShow == 1 && first > 0 && round >= first &&
                (round == first || (config.intervalRound > 0 && (round - first) % config.intervalRound == 0))
            ) {
                showStageReward(config, if (config.intervalRound > 0) (round - first) / config.intervalRound else 0)
            }
        }
        // The last answer finishes the stage only when no reward dialog is open; otherwise that
        // dialog's dismiss does it.
        if (answered == idioms.length() && !rewardShowing) finishStage()
    }

    /** The reward of a stage point: the chest, the coin envelope and the plain coins in turn. */
    private fun showStageReward(config: IdiomGameConfig, index: Int) {
        // Coins come from the activity's state for the coin type. A missing state, or zero coins,
        // skips this reward point, and rewardShowing stays false.
        val coins = AdModuleHub.getState(config.activityType ?: "")?.extraEarnCount(config.coinType) ?: 0
        if (coins <= 0) return
        val destination = AppUtils.getLocation(requireView().findViewById<ImageView>(R.id.iv_coin))
        val adPosition = IdiomAdController.getAdConfig().getModuleId2()
        val activity = requireActivity()
        // Indexes 0, 3, 6 show the chest, 1, 4, 7 the coin envelope, and 2, 5, 8 the plain coins.
        // The chest and the envelope work out the paid amount from their current ad through
        // calcFinalCount when success arrives. The plain coins are joined at once, before the
        // dialog shows.
        val dialog: BaseDialog<*> = when (index % 3) {
            0 -> TreasureDialog(activity, getPageTag(), this, destination, config.coinType, coins, adPosition).also { d ->
                d.setListener(rewardListener(config) { AppUtils.calcFinalCount(coins, d.lastAdBean) })
            }
            1 -> EarnCoinEnvelopeDialog(this, destination, coins, adPosition).also { d ->
                d.setListener(rewardListener(config) { AppUtils.calcFinalCount(coins, d.getCurrentAdBean()) })
            }
            else -> EarnCoinDialog(activity, getPageTag(), destination, coins).also {
                rewardListener(config) { coins }.onSuccess()
            }
        }
        // This is set before show, so an answer made meanwhile cannot finish the stage under the
        // dialog.
        rewardShowing = true
        dialog.setOnDismissListener { _, _ ->
            rewardShowing = false
            // The view check skips finishing when the fragment's view is already gone.
            if (answered == idioms.length() && view != null) finishStage()
        }
        dialog.show()
    }

    /** Joins the stage reward on the server, then adds the coins that [count] gives. */
    private fun rewardListener(config: IdiomGameConfig, count: () -> Int) = object : RewardActionListener {
        override fun onSuccess() {
            // Set before the server answers, so a rejected join still counts as earned.
            rewardEarned = true
            // Coins are added only after markCommonActivity reports success. count is evaluated at
            // that moment, so the ad in place then decides the amount.
            viewModel.markCommonActivity(config) { success ->
                if (success) optViewModel.addCoin(config.coinType, count(), "闯关奖励")
            }
        }
    }

    /**
     * Spends the stage's pen ink on the server, commits and uploads the progress, counts the stage
     * and opens the complete page.
     */
    private fun finishStage() {
        // The new ink reaches GameStateHolder through inkLiveData's observer.
        viewModel.consumeInk(inkLiveData)
        // GlobalScope on the main thread lets the save and upload continue after the page leaves.
        // The commit runs before the upload inside the coroutine.
        GlobalScope.launch(Dispatchers.Main) {
            viewModel.commitCurrentGameProgress(viewModel.getCurrentGameProgress().also { it.stage = stage })
            viewModel.uploadGameProgresses()
        }
        // A stage finished without any successful reward adds one to a persisted counter.
        if (!rewardEarned) {
            val times = CacheStore.getStore().get("KEY_QUIZ_DO_NOT_EARN_REWARD_TIMES", 0)
            CacheStore.getStore().put("KEY_QUIZ_DO_NOT_EARN_REWARD_TIMES", times + 1).commit()
        }
        QuizManager.finishCurrentQuiz()
        // The finished count is read after finishCurrentQuiz.
        val finished = QuizManager.getFinishedCount()
        val missions = listOf(2, 3, 4).flatMap { viewModel.getIdiomMissionConfigs(it) ?: emptyList() }
        // Example: missions at 5, 10 and 20 rounds with 7 finished: the next is 10 and the tip
        // says 3 to go. With 10 finished, the mission at 10 goes into the bundle and the tip
        // points to 20.
        val next = missions.filter { it.roundTimes > finished }.minByOrNull { it.roundTimes }
        val bundle = Bundle().apply {
            putInt("stage", stage)
            putStringArrayList("idioms", ArrayList((0 until idioms.length()).map { idioms.getJSONObject(it).toString() }))
            next?.let { putString("mission_tips", getString(R.string.mission_tips, it.roundTimes - finished)) }
            // Only a mission whose roundTimes equals the finished count exactly is passed on.
            missions.firstOrNull { it.roundTimes == finished }?.let { putSerializable("KEY_MISSION_CONFIG", it) }
        }
        (activity as? MainActivity)?.showPage(R.id.quiz_complete, bundle, true)
    }

    companion object {
        /**
         * The key is shared across all stages, so its count never resets here.
         */
        private const val KEY_ROUND = "KEY_QUIZ_ROUND"
    }
}
