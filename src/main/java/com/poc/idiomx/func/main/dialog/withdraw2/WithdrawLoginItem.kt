/*
 * Draws one day cell of the login streak, inflating withdraw_login_item into itself.
 * updateDayState compares the cell's day number with today's count to pick the background, the
 * padding and a light or grey day badge.
 */
package com.poc.idiomx.func.main.dialog.withdraw2

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import androidx.annotation.IntRange
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorrofen.miaoshou.R
import com.poc.idiomx.R.id

/**
 * The two-argument constructor lets the cell be inflated from XML layouts.
 */
class WithdrawLoginItem(context: Context, attributeSet: AttributeSet?) :
    ConstraintLayout(context, attributeSet) {

    init {
        LayoutInflater.from(context).inflate(R.layout.withdraw_login_item, this, true)
    }

    /**
     * An earlier day gets the yesterday background, an equal day gets today and a later day gets
     * tomorrow. For example, day 3 with today 5 gets yesterday and a light badge, while day 5 with
     * today 3 gets tomorrow and a grey one. A today of 0 makes every day tomorrow and grey.
     */
    fun updateDayState(@IntRange(from = 1, to = 6) day: Int, today: Int) {
        val bgIcon = if (day < today) R.drawable.withdraw_login_day_yesterday
        else if (day == today) {
            R.drawable.withdraw_login_day_today
        } else {
            R.drawable.withdraw_login_day_tomorrow
        }
        // Only the cell for today has its padding cleared to zero; other cells' padding is left as
        // it was.
        if (day == today) {
            findViewById<ConstraintLayout>(R.id.root_view).setPadding(0, 0, 0, 0)
        }
        findViewById<ImageView>(R.id.iv_bg).setImageResource(bgIcon)
        // The badge is light once today has reached this day. Any day outside 1..5, including
        // values beyond the annotated range, falls to the day 6 images.
        when (day) {
            1 -> {
                if (today >= day) {
                    findViewById<ImageView>(R.id.iv_day).setImageResource(R.drawable.withdraw_login_day1_light)
                } else findViewById<ImageView>(R.id.iv_day).setImageResource(R.drawable.withdraw_login_day1_grey)
            }
            2 -> {
                if (today >= day) {
                    findViewById<ImageView>(R.id.iv_day).setImageResource(R.drawable.withdraw_login_day2_light)
                } else findViewById<ImageView>(R.id.iv_day).setImageResource(R.drawable.withdraw_login_day2_grey)
            }
            3 -> {
                if (today >= day) {
                    findViewById<ImageView>(R.id.iv_day).setImageResource(R.drawable.withdraw_login_day3_light)
                } else findViewById<ImageView>(R.id.iv_day).setImageResource(R.drawable.withdraw_login_day3_grey)
            }
            4 -> {
                if (today >= day) {
                    findViewById<ImageView>(R.id.iv_day).setImageResource(R.drawable.withdraw_login_day4_light)
                } else findViewById<ImageView>(R.id.iv_day).setImageResource(R.drawable.withdraw_login_day4_grey)
            }
            5 -> {
                if (today >= day) {
                    findViewById<ImageView>(R.id.iv_day).setImageResource(R.drawable.withdraw_login_day5_light)
                } else findViewById<ImageView>(R.id.iv_day).setImageResource(R.drawable.withdraw_login_day5_grey)
            }
            else -> {
                if (today >= day) {
                    findViewById<ImageView>(R.id.iv_day).setImageResource(R.drawable.withdraw_login_day6_light)
                } else findViewById<ImageView>(R.id.iv_day).setImageResource(R.drawable.withdraw_login_day6_grey)
            }
        }
    }
}
