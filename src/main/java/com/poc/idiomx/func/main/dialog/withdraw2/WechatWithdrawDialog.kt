/*
 * Shows a dialog for one cash-out entry picked by position. observeData looks up that entry's
 * cash-out rule and turntable info, shows the rule's coin amount and wires the close and withdraw
 * buttons. A withdraw tap checks the user's coins against the rule and either reports the
 * shortfall or calls the inherited submitWithdraw. The two found values are kept in fields and
 * handed back to the base class through the getters.
 */
package com.poc.idiomx.func.main.dialog.withdraw2

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorrofen.miaoshou.R
import com.poc.idiomx.HostFragment
import com.poc.idiomx.coroutines.AppViewModelProvider
import com.poc.idiomx.coroutines.OptViewModel
import com.poc.idiomx.coroutines.UserViewModel
import com.poc.idiomx.formatCoin
import com.poc.idiomx.net.bean.CashOutRuleBean
import com.poc.idiomx.net.bean.IdiomTurntableInfo
import com.poc.idiomx.AppUtils.showToast
import com.poc.idiomx.stats.StatsTracker
import com.poc.idiomx.view.SoundImageView
import com.poc.idiomx.view.StrokeTextView

class WechatWithdrawDialog(val fragment: HostFragment, private val position: Int) :
    WithdrawDialog<WechatWithdrawDialog>(fragment, "WechatWithdrawDlg") {

    /**
     * Both stay null until observeData runs. The !! in onWithdrawClick relies on observeData,
     * because a missing rule dismisses the dialog before the withdraw button gets a listener.
     */
    private var cashOutRule: CashOutRuleBean? = null
    private var turntableInfo: IdiomTurntableInfo? = null

    private val optViewModel by lazy {
        AppViewModelProvider.provider().get(OptViewModel::class.java)
    }

    protected val userViewModel by lazy {
        AppViewModelProvider.provider().get(UserViewModel::class.java)
    }

    override fun getLayoutId() = R.layout.dlg_wechat_withdraw

    override fun observeData() {
        super.observeData()
        cashOutRule = cashOutViewModel.getRule(position)
        turntableInfo = turntableViewModel.findTurntableInfo(position)

        // Without both values nothing can be shown or submitted, so the dialog closes and no
        // button is wired.
        if (cashOutRule == null || turntableInfo == null) {
            dismiss()
            return
        }

        val balance = getContentView().findViewById<StrokeTextView>(R.id.tv_balance)
        balance.text = cashOutRule!!.coinAmount.formatCoin()

        val close = getContentView().findViewById<SoundImageView>(R.id.iv_close)
        close.setOnClickListener { onCloseClick(it) }

        val withdraw = getContentView().findViewById<StrokeTextView>(R.id.tv_withdraw)
        withdraw.setOnClickListener { onWithdrawClick(it) }
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    private fun onWithdrawClick(view: View) {
        StatsTracker.upload(operation = "cash_button")
        val rule = cashOutRule!!
        val needCoin = rule.coinAmount
        val user = userViewModel.userData().value
        val coinInfo = user?.coinInfoData?.value
        // A missing user or coin record counts as zero coins. Example: the rule needs 5000 and the
        // user holds 3200, so the toast shows 1800, formatted.
        val coin = coinInfo?.existingCoin ?: 0
        if (coin < needCoin) {
            val keep = needCoin - coin
            val tips = fragment.getString(R.string.withdraw_keep_earn, keep.formatCoin())
            showToast(tips)
            return
        }
        submitWithdraw()
    }

    override fun showLoading() {
        val view = getContentView().findViewById<ConstraintLayout>(R.id.loading_view)
        view.visibility = View.VISIBLE

        // Cancelling is off while the overlay shows, and hideLoading turns it back on.
        setCancelable(false)
    }

    override fun hideLoading() {
        val view = getContentView().findViewById<ConstraintLayout>(R.id.loading_view)
        view.visibility = View.GONE

        setCancelable(true)
    }

    /**
     * The base class reads the values found in observeData through these getters, and both are
     * null before it runs.
     */
    override fun getCashOutRule(): CashOutRuleBean? = cashOutRule
    override fun getTurntableInfo(): IdiomTurntableInfo? = turntableInfo
}
