/*
 * Answers the dialogs' questions from IdiomViewModel's shared data.
 */
package com.poc.idiomx.func.main

import androidx.lifecycle.ViewModel
import com.poc.idiomx.coroutines.AppViewModelProvider
import com.poc.idiomx.coroutines.IdiomViewModel

/** What the main page's dialogs ask about the page's state. */
class MainViewModel : ViewModel() {
    private val gameViewModel get() = AppViewModelProvider.get().get(IdiomViewModel::class.java)

    /** Today's sign-in is loaded and not yet done. */
    fun isSignAvailable(): Boolean = gameViewModel.signInInfoLiveData.value?.hadSigned == 0
}
