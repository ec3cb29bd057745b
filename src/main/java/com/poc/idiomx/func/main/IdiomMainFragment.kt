package com.poc.idiomx.func.main

import android.os.Bundle
import android.view.View
import com.dorrofen.miaoshou.R
import com.poc.idiomx.HostFragment
import com.poc.idiomx.func.main.widget.GoldCoinCpt
import com.poc.idiomx.func.main.widget.PenInkCpt
import com.poc.idiomx.func.main.widget.RedEnvelopesCpt

/** The game's main page: the pen ink, coin and cash widgets. */
class IdiomMainFragment : HostFragment() {
    override fun getLayoutId(): Int = R.layout.fragment_idiom_main

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<PenInkCpt>(R.id.cpt_pen_ink).bind(this, false)
        view.findViewById<GoldCoinCpt>(R.id.cpt_gold_coin)
            .bind(this, true, view.findViewById<RedEnvelopesCpt>(R.id.cpt_red_envelopes).findViewById(R.id.iv_red_envelopes))
        view.findViewById<RedEnvelopesCpt>(R.id.cpt_red_envelopes).bind(this, false)
    }

    companion object {
        /** The view of the current main task, which reward flights also reach (none while unset). */
        var regressionRewardCpt: java.lang.ref.WeakReference<View>? = null

        fun getRegressionRewardCptRef() = regressionRewardCpt
    }
}
