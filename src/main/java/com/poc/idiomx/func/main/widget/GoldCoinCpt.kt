/*
 * Shows the coin amount from UserViewModel, refreshed on every user info change under the
 * fragment's view lifecycle. bind stores cashTarget and sets a tap that opens CoinWithdrawDlg2
 * only while withdrawing is on.
 */
package com.poc.idiomx.func.main.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dorrofen.miaoshou.R
import com.poc.idiomx.HostFragment
import com.poc.idiomx.coroutines.AppViewModelProvider
import com.poc.idiomx.coroutines.CashWithdrawState
import com.poc.idiomx.coroutines.UserViewModel
import com.poc.idiomx.func.main.dialog.withdraw2.CoinWithdrawDlg2

/** The coin balance; while withdrawing is on, a tap opens the withdraw dialog. */
class GoldCoinCpt @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    /** Where cash won in the withdraw dialog flies to. */
    var cashTarget: View? = null
        private set

    init {
        gravity = android.view.Gravity.CENTER_VERTICAL
        LayoutInflater.from(context).inflate(R.layout.cpt_gold_coin, this, true)
    }

    fun bind(fragment: HostFragment, clickable: Boolean, cashTarget: View? = null) {
        this.cashTarget = cashTarget
        // setOnClickListener makes a view clickable. isClickable is therefore set after it, so the
        // caller's choice wins.
        setOnClickListener {
            // The switch is read at tap time, so a later change takes effect without rebinding. A
            // null value counts as off.
            if (CashWithdrawState.withdrawEnabled().value == true) CoinWithdrawDlg2(fragment).show()
        }
        isClickable = clickable
        val userViewModel = AppViewModelProvider.get().get(UserViewModel::class.java)
        userViewModel.userInfoLiveData.observe(fragment.viewLifecycleOwner) {
            // The amount is reread through getAmount rather than taken from the emitted value.
            findViewById<TextView>(R.id.tv_coin_amount).text = userViewModel.getAmount("coin").toString()
        }
    }
}
