package com.poc.idiomx.func.main

import androidx.lifecycle.MutableLiveData
import com.poc.idiomx.coroutines.AppViewModelProvider
import com.poc.idiomx.coroutines.IdiomViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/** Changes that the main page shows again (3: the pen ink). */
class MainPageManager private constructor() {
    val changeLiveData = MutableLiveData<Int>()

    fun notifyChange(what: Int) {
        changeLiveData.postValue(what)
        if (what == 3) GlobalScope.launch(Dispatchers.Main) {
            AppViewModelProvider.get().get(IdiomViewModel::class.java).reloadPenInk()
        }
    }

    companion object {
        private val instance = MainPageManager()

        @JvmStatic
        fun getInstance(): MainPageManager = instance
    }
}
