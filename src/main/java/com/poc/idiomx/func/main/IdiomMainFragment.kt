/*
 * Wires the main page's widgets to the shared view models and opens the page's dialogs. The coin,
 * cash and pen ink widgets observe their LiveData under the view lifecycle. The main task text
 * follows the regression reward. The house redraws on bonus, level or user changes. Each entry
 * button builds its dialog on tap. A pen ink change told through MainPageManager makes
 * gameViewModel reload the ink.
 */
package com.poc.idiomx.func.main

import android.os.Bundle
import android.view.View
import com.dorrofen.miaoshou.R
import com.poc.idiomx.HostFragment
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.poc.idiomx.coroutines.AppViewModelProvider
import com.poc.idiomx.coroutines.IdiomViewModel
import com.poc.idiomx.coroutines.UserViewModel
import com.poc.idiomx.AppUtils
import com.poc.idiomx.func.main.dialog.sign.SignDialog
import com.poc.idiomx.func.main.house.FloatingBoxDialog
import com.poc.idiomx.func.main.house.HouseRewardDialog
import com.poc.idiomx.func.main.house.LimitRedEnvelopeDialog
import com.poc.idiomx.func.main.house.LimitedTimeRedEnvelopeDialog
import com.poc.idiomx.game.GameTaskLists
import com.poc.idiomx.game.TimeLimitGameState
import com.poc.idiomx.module.AdModuleHub
import java.util.Calendar
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference
import com.poc.idiomx.func.main.widget.GoldCoinCpt
import com.poc.idiomx.func.main.widget.PenInkCpt
import com.poc.idiomx.func.main.widget.RedEnvelopesCpt

/** The game's main page: the pen ink, coin and cash widgets, the main task, the house and the entries. */
class IdiomMainFragment : HostFragment() {
    override fun getLayoutId(): Int = R.layout.fragment_idiom_main

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<PenInkCpt>(R.id.cpt_pen_ink).bind(this, false)
        // The cash icon becomes the coin widget's cashTarget, so cash won in the withdraw dialog
        // flies there. The coin widget is the only one made clickable here.
        view.findViewById<GoldCoinCpt>(R.id.cpt_gold_coin)
            .bind(this, true, view.findViewById<RedEnvelopesCpt>(R.id.cpt_red_envelopes).findViewById(R.id.iv_red_envelopes))
        view.findViewById<RedEnvelopesCpt>(R.id.cpt_red_envelopes).bind(this, false)
        bindMainTask(view.findViewById(R.id.tv_main_task))
        bindHouse(view)
        bindEntries(view)
        // Only CHANGE_PEN_INK is acted on. The reload runs in the view's lifecycleScope, so it is
        // cancelled when the view goes. Because this is LiveData, a recreated view receives the
        // last kind again and may reload once.
        MainPageManager.getInstance().changes().observe(viewLifecycleOwner) { kind ->
            if (kind == MainPageManager.CHANGE_PEN_INK) viewLifecycleOwner.lifecycleScope.launch { gameViewModel.reloadPenInk() }
        }
    }

    /** The sign-in, the floating box, the red envelopes and play. */
    private fun bindEntries(view: View) {
        val coinIcon = view.findViewById<GoldCoinCpt>(R.id.cpt_gold_coin).findViewById<ImageView>(R.id.iv_coin)
        val cashIcon = view.findViewById<RedEnvelopesCpt>(R.id.cpt_red_envelopes).findViewById<View>(R.id.iv_red_envelopes)
        // Coins won in the sign-in dialog fly to the coin icon.
        view.findViewById<View>(R.id.entry_sign).setOnClickListener { SignDialog(this, coinIcon).show() }
        view.findViewById<View>(R.id.entry_floating_box).setOnClickListener {
            // The floating box dialog uses its class's simple name as its tag. The icon's screen
            // location is read at tap time.
            FloatingBoxDialog(this, FloatingBoxDialog::class.java.simpleName, AppUtils.getLocation(coinIcon)).show()
        }
        view.findViewById<View>(R.id.entry_limit_red_envelope).setOnClickListener {
            LimitRedEnvelopeDialog(this, AppUtils.getLocation(coinIcon), AppUtils.getLocation(cashIcon)).show()
        }
        // The task at each position maps to one of the four entry ids, so timeLimitTasks may hold
        // at most four entries.
        GameTaskLists.timeLimitTasks.forEachIndexed { index, type ->
            val entryId = listOf(R.id.entry_timelimit1, R.id.entry_timelimit2, R.id.entry_timelimit3, R.id.entry_timelimit4)[index]
            view.findViewById<View>(entryId).setOnClickListener {
                // The state is looked up at tap time. A missing state, or one that is not a
                // TimeLimitGameState, makes the tap do nothing.
                val state = AdModuleHub.getState(type) as? TimeLimitGameState ?: return@setOnClickListener
                // The hour is read whenever canReceive is called. With timeLimit 12, a call at
                // 11:59 shows the not-yet toast and returns false; from 12:00 until midnight it
                // returns true.
                LimitedTimeRedEnvelopeDialog(this, AppUtils.getLocation(coinIcon), AppUtils.getLocation(cashIcon), state.timeLimit).apply {
                    rewardHelper = state
                    // The envelope of an hour opens from that hour on.
                    canReceive = {
                        val receivable = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= state.timeLimit
                        if (!receivable) AppUtils.showToast(R.string.limited_time_not_yet)
                        receivable
                    }
                }.show()
            }
        }
        // Play switches to the quiz page.
        view.findViewById<View>(R.id.entry_play).setOnClickListener { showPage(R.id.quiz, true) }
    }

    /**
     * The view model is looked up on each access, from the app-wide provider rather than this
     * fragment.
     */
    private val gameViewModel get() = AppViewModelProvider.get().get(IdiomViewModel::class.java)

    /** The current main task and its progress; hidden once finished. */
    private fun bindMainTask(taskView: TextView) {
        // The companion keeps only a weak reference, so a destroyed page's view can be collected.
        // Callers get null before the first bind, and must also handle a cleared reference.
        mainTaskRef = WeakReference(taskView)
        // The text is redrawn on each regression reward change. Progress and isFinished come from
        // MainTaskManager, which reads this same LiveData.
        gameViewModel.regressionRewardLiveData.observe(viewLifecycleOwner) {
            val task = MainTaskManager.getInstance()
            taskView.visibility = if (task.isFinished) View.GONE else View.VISIBLE
            taskView.text = getString(R.string.main_task_progress, task.progress)
        }
    }

    /** The house with the coins it gathered; a tap opens its reward, the coins flying to the coin widget. */
    private fun bindHouse(view: View) {
        // One lambda serves three LiveData of different value types, hence the Any? parameter.
        // Each run rereads the level and the coin base, and the first getCoinBase call also starts
        // the house's clock.
        val showHouse = { _: Any? ->
            val level = gameViewModel.getLevelLiveData().value?.buildingLevel ?: 1
            view.findViewById<ImageView>(R.id.iv_house).setImageResource(BuildingLevelIcons.getIconRes(level, false))
            view.findViewById<TextView>(R.id.tv_house_coins).text = getString(R.string.main_entry_house, BuildingLevelIcons.getCoinBase())
        }
        // Either the bonus config or the level arriving redraws the house, whichever loads last.
        gameViewModel.universalBonusLiveData.observe(viewLifecycleOwner, showHouse)
        gameViewModel.getLevelLiveData().observe(viewLifecycleOwner, showHouse)
        // The balance changes after a collection, when the house starts gathering again.
        AppViewModelProvider.get().get(UserViewModel::class.java).userInfoLiveData.observe(viewLifecycleOwner, showHouse)
        // The house dialog gets the coin icon as the place its coins fly to.
        view.findViewById<View>(R.id.entry_house).setOnClickListener {
            HouseRewardDialog(this, view.findViewById<GoldCoinCpt>(R.id.cpt_gold_coin).findViewById(R.id.iv_coin)).show()
        }
    }

    companion object {
        /**
         * This is static, so it outlives the fragment. The WeakReference is what lets the view go.
         */
        private var mainTaskRef: WeakReference<View>? = null

        /** The current main task's view, where the rewards that count toward it fly. */
        fun getRegressionRewardCptRef(): WeakReference<View>? = mainTaskRef
    }
}
