/*
 * A vertical, centred item, inflated from sign_item, that shows one sign-in day. setData sets its
 * labels, its signed mark and its alpha.
 */
package com.poc.idiomx.func.main.dialog.sign

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dorrofen.miaoshou.R

/** One day of the sign-in week in SignDialog: the day, its coins, and whether it is signed. */
class SignItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        LayoutInflater.from(context).inflate(R.layout.sign_item, this, true)
    }

    /** Day [day] (1..7) with [coins]; days up to [signedDays] of the week are signed. */
    fun setData(day: Int, signedDays: Int, isSigned: Boolean, coins: Int) {
        findViewById<TextView>(R.id.tv_sign_day).text = context.getString(R.string.sign_day_label, day)
        findViewById<TextView>(R.id.tv_sign_coin).text = coins.toString()
        // Example with signedDays 3 and today unsigned: days 1 to 3 show the mark at full alpha,
        // day 4 is also at full alpha, and days 5 to 7 dim to 0.7. Once signed, only days up to
        // signedDays keep full alpha.
        findViewById<View>(R.id.tv_sign_signed).visibility = if (day <= signedDays) View.VISIBLE else View.GONE
        // Today (the next day, while unsigned) stands out.
        alpha = if (day <= signedDays || (!isSigned && day == signedDays + 1)) 1f else 0.7f
    }
}
