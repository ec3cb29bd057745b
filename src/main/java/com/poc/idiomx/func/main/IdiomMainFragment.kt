package com.poc.idiomx.func.main

import com.dorrofen.miaoshou.R
import com.poc.idiomx.HostFragment

/** The game's main page. */
class IdiomMainFragment : HostFragment() {
    override fun getLayoutId(): Int = R.layout.fragment_idiom_main
}
