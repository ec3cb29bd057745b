/*
 * Lists cash-out rules as RecyclerView rows, each showing its amount in yuan. Only the first row
 * can start a withdrawal, and only once currentCoinAmount is at least that rule's coinAmount. A
 * click on the enabled first row plays a sound and forwards the rule, its position and the row
 * view to onItemClick. Other rows, and the first row while the balance is short, show a toast
 * instead. setRules and setCurrentCoinAmount replace the state and rebind every row.
 */
package com.poc.idiomx.func.main.dialog.withdraw2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.dorrofen.miaoshou.R
import com.poc.idiomx.AppUtils
import com.poc.idiomx.R.id
import com.poc.idiomx.audio.SoundPlayer
import com.poc.idiomx.net.bean.CashOutRuleBean
import com.poc.idiomx.view.StrokeTextView

class EcpmWithdrawAdapter(val context: Context) : RecyclerView.Adapter<EcpmWithdrawAdapter.EcpmWithdrawViewHolder>() {
    private var targetReached = false
    /**
     * This is the balance compared with the first rule's coinAmount on each bind.
     */
    private var currentCoinAmount = 0
    private var rules = mutableListOf<CashOutRuleBean>()
    /**
     * Set by the caller; while it is null, a click on the enabled row only plays the sound.
     */
    var onItemClick: ((data: CashOutRuleBean, position: Int, itemView: View) -> Unit)? = null

    override fun getItemCount(): Int {
        return rules.size
    }

    /**
     * The holder caches no views, so every bind looks up each view and resets its text,
     * visibility, background and listener.
     */
    override fun onBindViewHolder(holder: EcpmWithdrawViewHolder, position: Int) {
        val toCash = rules[position]
        run {
            holder.itemView.findViewById<StrokeTextView>(id.withdraw_state_not_finish).setStrokeRatio(0.06f)
            holder.itemView.findViewById<StrokeTextView>(id.withdraw_state_finish).setStrokeRatio(0.06f)
            // Divides as a float, so 15000 is shown as "1.5" and 3000 as "0.3".
            holder.itemView.findViewById<StrokeTextView>(id.cash_num).text = (toCash.coinAmount / 10000f).toString()
            holder.itemView.findViewById<StrokeTextView>(id.withdraw_state_not_finish).setText(R.string.withdraw_not_yet)
            // Only position 0 can ever be enabled; every later row stays locked whatever the
            // balance.
            if (position == 0) {
                // Example: with a rule of 3000 and a balance of 3000 the row is enabled; with a
                // balance of 2500 it shows 500 still needed.
                if (currentCoinAmount >= toCash.coinAmount) {
                    holder.itemView.findViewById<FrameLayout>(id.withdraw_state).setOnClickListener { onWithdrawClicked(toCash, position, holder, it) }
                    holder.itemView.findViewById<StrokeTextView>(id.withdraw_state_finish).visibility = View.VISIBLE
                    holder.itemView.findViewById<StrokeTextView>(id.withdraw_state_not_finish).visibility = View.INVISIBLE
                    holder.itemView.findViewById<FrameLayout>(id.withdraw_state).setBackgroundResource(R.drawable.withdraw_finish_state)
                } else {
                    holder.itemView.findViewById<FrameLayout>(id.withdraw_state).setOnClickListener { showWithdrawError(it) }
                    // The remaining amount is always positive here, because this branch runs only
                    // when the balance is below the rule.
                    holder.itemView.findViewById<StrokeTextView>(id.tv_progress_tip).text = this@EcpmWithdrawAdapter.context.getString(R.string.withdraw_ecpm_progress_tip, toCash.coinAmount - currentCoinAmount)
                    holder.itemView.findViewById<StrokeTextView>(id.withdraw_state_finish).visibility = View.INVISIBLE
                    holder.itemView.findViewById<StrokeTextView>(id.withdraw_state_not_finish).visibility = View.VISIBLE
                    holder.itemView.findViewById<FrameLayout>(id.withdraw_state).setBackgroundResource(R.drawable.withdraw_not_finish_state)
                }
            } else {
                // Rows after the first always show the general progress tip and the not-finished
                // background.
                holder.itemView.findViewById<FrameLayout>(id.withdraw_state).setOnClickListener { showProgressTip(it) }
                holder.itemView.findViewById<StrokeTextView>(id.tv_progress_tip).text = this@EcpmWithdrawAdapter.context.getString(R.string.withdraw_coin_progress_tip2)
                holder.itemView.findViewById<FrameLayout>(id.withdraw_state).setBackgroundResource(R.drawable.withdraw_not_finish_state)
                holder.itemView.findViewById<StrokeTextView>(id.withdraw_state_finish).visibility = View.INVISIBLE
                holder.itemView.findViewById<StrokeTextView>(id.withdraw_state_not_finish).visibility = View.VISIBLE
            }
        }
    }

    private fun onWithdrawClicked(data: CashOutRuleBean, position: Int, holder: EcpmWithdrawViewHolder, it: View) {
        SoundPlayer.play(R.raw.button_clicked)
        onItemClick?.invoke(data, position, holder.itemView)
    }

    private fun showWithdrawError(it: View) {
        AppUtils.showToast(R.string.withdraw_error7)
    }

    private fun showProgressTip(it: View) {
        AppUtils.showToast(R.string.withdraw_coin_progress_tip2)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EcpmWithdrawViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_ecpm_withdraw_item, parent, false)
        return EcpmWithdrawViewHolder(context, view)
    }

    fun setRules(newRules: List<CashOutRuleBean>) {
        // The rules are copied into this adapter's own list, so later changes to the caller's list
        // do not reach the rows.
        this.rules.clear()
        this.rules.addAll(newRules)
        // 如果第一个元素的金币金额不大于当前的金币金额
        targetReached = rules.size > 0 && currentCoinAmount >= rules[0].coinAmount
        notifyDataSetChanged()
    }

    /**
     * Every row is rebound because the first row's enabled state and its remaining-amount tip both
     * depend on this balance.
     */
    fun setCurrentCoinAmount(coins: Int) {
        currentCoinAmount = coins
        // 如果第一个元素的金币金额不大于当前的金币金额
        targetReached = rules.size > 0 && currentCoinAmount >= rules[0].coinAmount
        notifyDataSetChanged()
    }

    /**
     * Holds no view references; onBindViewHolder looks up views through itemView instead.
     */
    inner class EcpmWithdrawViewHolder(val context: Context, view: View) : RecyclerView.ViewHolder(view) {

    }
}
