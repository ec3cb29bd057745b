package com.poc.idiomx.func.dictionary

import com.dorrofen.miaoshou.R
import com.poc.idiomx.HostFragment

/** The idiom dictionary, the start page while withdrawing is off. */
class DictionaryMainFragment : HostFragment() {
    override fun getLayoutId(): Int = R.layout.fragment_dictionary_main
}
