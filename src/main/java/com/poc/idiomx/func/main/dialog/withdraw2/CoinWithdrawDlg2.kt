/*
 * Builds a withdraw dialog that works in one of two modes, picked by isCoinRewardMode(). In coin
 * reward mode the list shows cash-out rules, and a click submits the chosen rule at once. In the
 * other mode the list shows turntable prizes matched to rules by level, and a click either submits
 * or leaves for the turntable screen. All wiring happens in observeData, where LiveData observers
 * refresh the balance and the lists. The selected rule and turntable are the state handed back
 * through getCashOutRule and getTurntableInfo. A seven-day login row, built from a cached count,
 * gates the separate cash button.
 */
package com.poc.idiomx.func.main.dialog.withdraw2

import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import c.c.a.f.l
import com.dorrofen.miaoshou.R
import com.poc.idiomx.HostFragment
import com.poc.idiomx.R.id
import com.poc.idiomx.util.FingerAnimator
import com.poc.idiomx.coroutines.UserViewModel
import com.poc.idiomx.formatCoin
import com.poc.idiomx.func.quiz.QuizManager
import com.poc.idiomx.isCoinRewardMode
import com.poc.idiomx.net.bean.CashOutRuleBean
import com.poc.idiomx.net.bean.CashOutRuleResponseBean
import com.poc.idiomx.net.bean.CoinInfo
import com.poc.idiomx.net.bean.IdiomTurntableInfo
import com.poc.idiomx.persistence.CacheStore
import com.poc.idiomx.persistence.db.TurntablePrizeBean
import com.poc.idiomx.runDelayed
import com.poc.idiomx.AppUtils.showToast
import com.poc.idiomx.stats.StatsTracker
import com.poc.idiomx.view.SoundImageView
import com.poc.idiomx.view.StrokeTextView

/**
 * The fragment supplies the context for the list's layout manager and the navigation used by
 * OpenTurntableAction; showFinger decides whether the pointing-finger hint is shown and animated.
 */
class CoinWithdrawDlg2(private val fragment: HostFragment, private val showFinger: Boolean = false, private val rewardLevels: IntArray? = null): WithdrawDialog<CoinWithdrawDlg2>(fragment, "CoinWithdrawDlg2") {

    /**
     * Created on first access by UserViewModelInitializer.
     */
    private val userViewModel: UserViewModel by lazy(UserViewModelInitializer)

    /**
     * Only one of ruleAdapter and plainAdapter is created in observeData, picked by the mode; the
     * other stays null, so code outside its own branch reaches it only through ?.
     */
    private var ruleAdapter: EcpmWithdrawAdapter?=null

    private var plainAdapter: WithdrawAdapter?=null
    /**
     * Set by an item click just before submitWithdraw and read back through getCashOutRule; a
     * later click replaces it.
     */
    private var selectedRule: CashOutRuleBean? = null
        private set
    private var selectedTurntable: IdiomTurntableInfo?=null
        private set

    override fun getLayoutId(): Int {
        return R.layout.dlg_withdraw2
    }

    override fun observeData() {
        super.observeData()
        // The finger animation started here is stopped on ON_DESTROY, or earlier by the first drag
        // of the list.
        if (showFinger){
            getContentView().findViewById<ImageView>(id.iv_finger).visibility = View.VISIBLE
            FingerAnimator.startAnim(getContentView().findViewById(id.iv_finger))
            lifecycle.addObserver(object: LifecycleObserver{
                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                fun onDestroy() {
                    FingerAnimator.stopAnim(getContentView().findViewById<ImageView>(id.iv_finger))
                }
            })
        } else {
            getContentView().findViewById<ImageView>(id.iv_finger).visibility = View.GONE
        }
        if (isCoinRewardMode()) {
            getContentView().findViewById<StrokeTextView>(id.iv_title).setText(R.string.withdraw_title_coin_reward)
        } else {
            getContentView().findViewById<StrokeTextView>(id.iv_title).setText(R.string.withdraw_title_reward)
        }
        // A clickable content view takes touches itself, so taps on empty areas are handled by the
        // dialog content.
        getContentView().isClickable = true
        getContentView().findViewById<SoundImageView>(id.iv_close).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                onCloseClick(v)
            }
        })
        val layoutManager = LinearLayoutManager(fragment.requireContext())
        getContentView().findViewById<RecyclerView>(id.rv_task).layoutManager = layoutManager
        getContentView().findViewById<RecyclerView>(id.rv_task).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Only the start of a drag hides the hint and stops its animation; settling and
                // idle states leave it as it is.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    getContentView().findViewById<ImageView>(id.iv_finger).visibility = View.GONE
                    FingerAnimator.stopAnim(getContentView().findViewById<ImageView>(id.iv_finger))
                }
            }
        })
        if (isCoinRewardMode()) {
            ruleAdapter = EcpmWithdrawAdapter(activity)
            // In coin reward mode every click logs entrance "1", hides the finger and submits
            // right away, with no level check.
            ruleAdapter!!.onItemClick = { data, _, _ ->
                StatsTracker.upload(operation = "cash_button_click2", entrance = "1")
                getContentView().findViewById<ImageView>(id.iv_finger).visibility = View.GONE
                selectedRule = data
                submitWithdraw()
            }
            getContentView().findViewById<RecyclerView>(id.rv_task).adapter = ruleAdapter
            // Each emission of the cash-out rule data rebuilds the list through updateRuleList.
            cashOutViewModel.getCashOutRuleData().observe(this, ::updateRuleList)
        } else {
            plainAdapter = WithdrawAdapter(activity)
            plainAdapter!!.onItemClickListener = { data, _, _ ->
                if (QuizManager.getCurrentLevel() - 1 >= data.getLevel()) {
                    if (data.isPrizeWithdraw) {
                        StatsTracker.upload(operation = "cash_button_click2", entrance = "2")
                    } else StatsTracker.upload(operation = "cash_button_click2", entrance = "1")
                    getContentView().findViewById<ImageView>(id.iv_finger).visibility = View.GONE
                    // A prize item that carries a state-6 rule is submitted from here; any other
                    // item closes the dialog and navigates to the turntable for its level 100 ms
                    // later.
                    if (data.isPrizeWithdraw && data.withOutRuleBean != null) {
                        selectedTurntable = data
                        selectedRule = data.withOutRuleBean
                        submitWithdraw()
                    } else {
                        dismiss()
                        runDelayed(100L, OpenTurntableAction(data, this))
                    }
                } else {
                    StatsTracker.upload(operation = "cash_button_click2", entrance = "3")
                    showToast(R.string.withdraw_progress_limit)
                }
            }
            getContentView().findViewById<RecyclerView>(id.rv_task).adapter = plainAdapter
            // getAllPrizeInfo is given a fresh LiveData observed by this dialog; a null result is
            // ignored and a list goes to updatePrizeList.
            turntableViewModel.getAllPrizeInfo(MutableLiveData<List<TurntablePrizeBean>?>().apply {
                observe(this@CoinWithdrawDlg2) {
                    updatePrizeList(it ?: return@observe)
                }
            })
        }
        // The user LiveData must already hold a value or !! throws; each coin info change
        // refreshes the balance text and, in coin reward mode, the adapter's coin amount.
        userViewModel.getUserLiveData().value!!.coinInfoData.observe(this) {
            updateBalance(it)
        }
        // The cached login count is wrapped into 0..7, e.g. 9 becomes 1 and 8 becomes 0; days 1 to
        // 6 are drawn by WithdrawLoginItem and day 7 by the two images below.
        val loginDays = CacheStore.getInstance().getValue("KEY_LOGIN_IN_DAYS", 0) % 8
        getContentView().findViewById<WithdrawLoginItem>(id.login_day1).updateDayState(1, loginDays)
        getContentView().findViewById<WithdrawLoginItem>(id.login_day2).updateDayState(2, loginDays)
        getContentView().findViewById<WithdrawLoginItem>(id.login_day3).updateDayState(3, loginDays)
        getContentView().findViewById<WithdrawLoginItem>(id.login_day4).updateDayState(4, loginDays)
        getContentView().findViewById<WithdrawLoginItem>(id.login_day5).updateDayState(5, loginDays)
        getContentView().findViewById<WithdrawLoginItem>(id.login_day6).updateDayState(6, loginDays)
        // At 7 days the lit day-7 image shows and the cash button gets its stroke color; otherwise
        // day 7 stays grey.
        if (loginDays >=7) {
            getContentView().findViewById<ImageView>(id.login_day7_grey).visibility = View.INVISIBLE
            getContentView().findViewById<ImageView>(id.login_day7_light).visibility = View.VISIBLE
            getContentView().findViewById<StrokeTextView>(id.cash_btn).setStrokeColor("#D75A1B")
        } else {
            getContentView().findViewById<ImageView>(id.login_day7_grey).visibility = View.VISIBLE
            getContentView().findViewById<ImageView>(id.login_day7_light).visibility = View.INVISIBLE
        }
        // loginDays is captured once here, so the button keeps the count read when the dialog was
        // wired.
        getContentView().findViewById<StrokeTextView>(id.cash_btn).setOnClickListener {
            onCashButtonClick(
                loginDays, it
            )
        }
    }

    private fun onCloseClick(it: View?){
        dismiss()
    }

    /**
     * A null coin info leaves the balance and the adapter unchanged.
     */
    private fun updateBalance(it: CoinInfo?){
        it?.let {coinInfo ->
            getContentView().findViewById<StrokeTextView>(id.tv_balance).text = coinInfo.existingCoin.formatCoin()
            ruleAdapter?.setCurrentCoinAmount(coinInfo.existingCoin)
        }
    }

    /**
     * The checks run in order: under 7 login days, then a total below 1000000 coins, each showing
     * a toast and logging its own entrance before returning. Past both, a true l.c(activity) shows
     * the withdraw_error1 toast after 1000 ms, and a false one shows network_wrong at once. Both
     * the user and coin LiveData must hold values, or !! throws.
     */
    private fun onCashButtonClick(loginDays: Int, view: View) {
        if (loginDays < 7) {
            showToast(R.string.withdraw_login_tip)
            StatsTracker.upload(operation = "hundred_click", entrance = "2")
            return
        }
        val userBean = userViewModel.getUserLiveData().value!!
        val coinInfo = userBean.coinInfoData.value!!
        if (coinInfo.totalCoin < 1000000) {
            showToast(R.string.withdraw_error7)
            StatsTracker.upload(operation = "hundred_click", entrance = "3")
            return
        }
        StatsTracker.upload(operation = "hundred_click", entrance = "1")
        if (l.c(activity)) {
            runDelayed(1000L, ShowErrorToast)
        } else {
            showToast(activity.getString(R.string.network_wrong))
        }
    }

    /**
     * Keeps only rules with coinCode "coin" and commonState 6, sorted by ascending coinAmount,
     * e.g. amounts 300, 50, 100 become 50, 100, 300. A null response or null withdrawAmounts
     * leaves the adapter's list as it was.
     */
    private fun updateRuleList(response: CashOutRuleResponseBean?){
        if (response == null)return
        val ruleList = response.withdrawAmounts?.filter {
            it.coinCode=="coin"&&it.commonState == 6
        }?.sortedBy {
            it.coinAmount
        }
        ruleList?.let {
            ruleAdapter!!.setRules(ruleList)
        }
    }

    /**
     * Collects the prize levels into a set, then rebuilds the turntable list on every emission of
     * the cash-out rule data.
     */
    private fun updatePrizeList(it: List<TurntablePrizeBean> ){
        val prizeLevels = HashSet<Int>().apply {
            it.forEach{
                add(it.level)
            }
        }
        cashOutViewModel.getCashOutRuleData().observe(this) {responseBean->
            if(responseBean == null)return@observe
            // Rules that share a limitBreakTimes overwrite each other, so the last one in the
            // response wins for that level.
            val plainWithdrawRules= LinkedHashMap<Int, CashOutRuleBean?>()
            val ecpmWithdrawRules=LinkedHashMap<Int, CashOutRuleBean?>()
            // coin rules are keyed by level; state 6 goes to one map, all others to the other
            responseBean.withdrawAmounts?.forEach{
                if (it.coinCode == "coin") {
                    if (it.commonState == 6) {
                        ecpmWithdrawRules[it.limitBreakTimes] = it
                    } else {
                        plainWithdrawRules[it.limitBreakTimes] = it
                    }
                }
            }
            // With no turntable data the dialog closes instead of showing a list.
            val turntableData = turntableViewModel.universalBonusLiveData.value ?: let {
                dismiss()
                return@observe
            }
            // Drops prizes already received and levels that have a rule with a state other than 6.
            // Each remaining item is flagged as a prize withdraw if its level is in prizeLevels,
            // and gets the state-6 rule for its level or null.
            val turntableAwardList = turntableData.getIdiomTurntableList().filter {
                !it.hasReceiveAward() && !plainWithdrawRules.containsKey(it.getLevel())
            }.apply {
                forEach {
                    it.isPrizeWithdraw = prizeLevels.contains(it.getLevel())
                    it.withOutRuleBean = ecpmWithdrawRules.get(it.getLevel())
                }
            }
            // For example, an unreceived level 3 item, with 3 in prizeLevels and a state-6 rule
            // keyed 3, shows as a prize withdraw carrying that rule and submits directly when
            // clicked.
            plainAdapter!!.setItems(turntableAwardList)

        }

    }

    /**
     * Returns the rule from the latest item click, or null before any click.
     */
    override fun getCashOutRule(): CashOutRuleBean? {
        return selectedRule
    }

    /**
     * Set only by prize clicks in the turntable list, so it stays null in coin reward mode.
     */
    override fun getTurntableInfo(): IdiomTurntableInfo? {
        return selectedTurntable
    }

    /**
     * The dialog cannot be cancelled while loading; hideLoading makes it cancelable again.
     */
    override fun showLoading() {
        getContentView().findViewById<ConstraintLayout>(id.loading_view).visibility = View.VISIBLE
        setCancelable(false)
    }

    override fun hideLoading() {
        getContentView().findViewById<ConstraintLayout>(id.loading_view).visibility = View.GONE
        setCancelable(true)
    }

    fun getFragment() = fragment
}
