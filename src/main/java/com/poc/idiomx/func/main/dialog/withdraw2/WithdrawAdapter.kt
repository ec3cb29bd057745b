/*
 * Lists turntable cash-out entries in a RecyclerView, and each row shows progress toward that
 * entry's level. Each row compares the quiz's current level minus one with the entry's level and
 * draws a finished or an unfinished state. setItems replaces the list and records in currentIndex
 * the index of the first entry not yet reached, which bind uses to pick one of two progress tips.
 * Tapping a row's state area plays a click sound and passes the item, its position and the row
 * view to onItemClickListener.
 */
package com.poc.idiomx.func.main.dialog.withdraw2

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.dorrofen.miaoshou.R
import com.poc.idiomx.func.quiz.QuizManager
import com.poc.idiomx.net.bean.IdiomTurntableInfo
import com.poc.idiomx.audio.SoundPlayer
import com.poc.idiomx.view.StrokeTextView

class WithdrawAdapter(val context: Context) : RecyclerView.Adapter<WithdrawAdapter.WithdrawViewHolder>() {
    inner class WithdrawViewHolder(val context: Context, itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Returns true when the row is drawn as finished. nowIdx is the current quiz level minus
         * one, so at level 6 the value 5 is compared against each entry's level.
         */
        fun bind(withdrawItem: IdiomTurntableInfo): Boolean {
            val nowIdx = QuizManager.currentLevel() - 1
            itemView.findViewById<StrokeTextView>(R.id.withdraw_state_not_finish).setStrokeRatio(0.06f)
            itemView.findViewById<StrokeTextView>(R.id.withdraw_state_finish).setStrokeRatio(0.06f)

            if (nowIdx >= withdrawItem.getLevel()) {
                itemView.findViewById<ProgressBar>(R.id.progress_bar).progress = 100
                itemView.findViewById<StrokeTextView>(R.id.tv_progress_tip).setText(R.string.withdraw_progress_finish)
                // The level is raised to at least 1. Because nowIdx is at least the level in this
                // branch, the text reads level/level, for example 20/20.
                val level = 1.coerceAtLeast(withdrawItem.getLevel())
                itemView.findViewById<StrokeTextView>(R.id.tv_progress).text = "${level.coerceAtMost(nowIdx)}/$level"
                itemView.findViewById<FrameLayout>(R.id.withdraw_state).setBackgroundResource(R.drawable.withdraw_finish_state)
                itemView.findViewById<StrokeTextView>(R.id.withdraw_state_finish).isVisible = true
                itemView.findViewById<StrokeTextView>(R.id.withdraw_state_not_finish).isVisible = false
                // Shown amounts are coins divided by 10000, so 3000 coins read as 0.3. Prize
                // entries that have a rule get the withdraw-now label, and all others get the
                // draw-now label.
                if (withdrawItem.isPrizeWithdraw && withdrawItem.withOutRuleBean != null) {
                    itemView.findViewById<StrokeTextView>(R.id.cash_num).text = (withdrawItem.withOutRuleBean!!.coinAmount / 10000f).toString()
                    itemView.findViewById<StrokeTextView>(R.id.withdraw_state_finish).setText(R.string.withdraw_withdraw_now)
                } else {
                    // With no rule, the amount falls back to 3000 coins, which shows as 0.3.
                    itemView.findViewById<StrokeTextView>(R.id.cash_num).text = ((withdrawItem.withOutRuleBean?.coinAmount ?: 3000) / 10000f).toString()
                    itemView.findViewById<StrokeTextView>(R.id.withdraw_state_finish).setText(R.string.withdraw_draw_now)
                }
                return true
            } else {
                itemView.findViewById<StrokeTextView>(R.id.withdraw_state_finish).isVisible = false
                itemView.findViewById<StrokeTextView>(R.id.withdraw_state_not_finish).isVisible = true
                itemView.findViewById<StrokeTextView>(R.id.cash_num).text = ((withdrawItem.withOutRuleBean?.coinAmount ?: 3000) / 10000f).toString()
                itemView.findViewById<StrokeTextView>(R.id.withdraw_state_not_finish).setText(R.string.withdraw_not_finish)
                itemView.findViewById<FrameLayout>(R.id.withdraw_state).setBackgroundResource(R.drawable.withdraw_not_finish_state)
                // This is an integer percentage: with nowIdx 5 and level 20, the bar sits at 25.
                itemView.findViewById<ProgressBar>(R.id.progress_bar).progress = nowIdx * 100 / withdrawItem.getLevel()
                // Entries with an index above 2 that lie past the first unfinished entry show only
                // a percentage. Nearer ones show how many levels remain, for example 20 - 5 = 15.
                if (withdrawItem.index > 2 && withdrawItem.index > currentIndex) {
                    itemView.findViewById<StrokeTextView>(R.id.tv_progress_tip).setText(R.string.withdraw_progress_tip2)
                    itemView.findViewById<StrokeTextView>(R.id.tv_progress).text = "${nowIdx * 100/ withdrawItem.getLevel()}%"
                } else {
                    val withdrawProgressTip = context.getString(R.string.withdraw_progress_tip, (withdrawItem.getLevel() - nowIdx))
                    val withdrawProgressTipSpan = SpannableStringBuilder(withdrawProgressTip)
                    // The tip is coloured in three parts: the first three characters, the middle,
                    // and the last five characters. The offsets are fixed, so they depend on the
                    // length and layout of the formatted string resource.
                    withdrawProgressTipSpan.setSpan(ForegroundColorSpan(Color.parseColor("#A0452A")), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    withdrawProgressTipSpan.setSpan(ForegroundColorSpan(Color.parseColor("#5f6b76")), 3, withdrawProgressTip.length - 5, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                    withdrawProgressTipSpan.setSpan(ForegroundColorSpan(Color.parseColor("#A0452A")), withdrawProgressTip.length - 5, withdrawProgressTip.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    itemView.findViewById<StrokeTextView>(R.id.tv_progress_tip).text = withdrawProgressTipSpan
                    // In this branch nowIdx is below the level, so the coercion leaves it
                    // unchanged, for example 5/20.
                    itemView.findViewById<StrokeTextView>(R.id.tv_progress).text = "${nowIdx.coerceAtMost(withdrawItem.getLevel())}/${withdrawItem.getLevel()}"
                }
                return false
            }
        }
    }

    /**
     * Index of the first entry whose level is not yet reached. setItems sets it, and bind compares
     * each entry's index against it.
     */
    private var currentIndex: Int = 0
    private var items: MutableList<IdiomTurntableInfo> = mutableListOf()
    var onItemClickListener: ((IdiomTurntableInfo, Int, View) -> Unit)? = null

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WithdrawViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(com.dorrofen.miaoshou.R.layout.layout_withdraw_item2, parent, false)
        return WithdrawViewHolder(context, view)
    }

    override fun onBindViewHolder(holder: WithdrawViewHolder, position: Int) {
        val item = items[position]
        holder.bind(item)
        // The listener is set again on every bind, so a reused holder's lambda captures its
        // current item and position.
        holder.itemView.findViewById<FrameLayout>(R.id.withdraw_state).setOnClickListener { onItemClicked(item, position, holder, it) }
    }

    private fun onItemClicked(
        item: IdiomTurntableInfo,
        position: Int,
        holder: WithdrawViewHolder,
        view: View?
    ) {
        SoundPlayer.play(R.raw.button_clicked)
        onItemClickListener?.invoke(item, position, holder.itemView)
    }

    fun setItems(newItems: List<IdiomTurntableInfo>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
        // Walks the entries in order and stops at the first whose level is above nowIdx. If no
        // entry qualifies, currentIndex keeps its earlier value.
        val lastItemIndex = newItems.size - 1
        (0..lastItemIndex).forEach {
            if (QuizManager.currentLevel() - 1 < newItems[it].getLevel()) {
                currentIndex = newItems[it].index
                return
            }
        }
    }
}
