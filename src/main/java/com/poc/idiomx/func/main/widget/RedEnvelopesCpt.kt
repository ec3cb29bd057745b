/*
 * Shows the cash amount read through getAmount("cash") whenever user info changes. The observer is
 * bound to the fragment's view lifecycle, so it stops with the view.
 */
package com.poc.idiomx.func.main.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.dorrofen.miaoshou.R
import com.poc.idiomx.HostFragment
import com.poc.idiomx.coroutines.AppViewModelProvider
import com.poc.idiomx.coroutines.UserViewModel

/** The cash balance. */
class RedEnvelopesCpt @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    init {
        gravity = android.view.Gravity.CENTER_VERTICAL
        LayoutInflater.from(context).inflate(R.layout.cpt_red_envelopes, this, true)
    }

    fun bind(fragment: HostFragment, clickable: Boolean) {
        // This only sets clickability; no click listener is attached here.
        isClickable = clickable
        val userViewModel = AppViewModelProvider.get().get(UserViewModel::class.java)
        userViewModel.userInfoLiveData.observe(fragment.viewLifecycleOwner) {
            findViewById<TextView>(R.id.tv_cash_amount).text = userViewModel.getAmount("cash").toString()
        }
    }
}
