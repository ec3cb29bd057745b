/*
 * Keeps the shared view models in a ViewModelStore tied to no lifecycle, so no page clears them.
 * They live until AppHolder reports a different application object. Every accessor returns the
 * same provider.
 */
package com.poc.idiomx.coroutines

import android.app.Application
import androidx.lifecycle.ViewModel
import com.poc.idiomx.AppHolder
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore

/**
 * One provider for the whole app, so pages and dialogs share the same view models. The game data
 * view model is made for the user that UserViewModel holds.
 */
object AppViewModelProvider {
    private var owner: Application? = null
    private lateinit var store: ViewModelProvider

    private val factory = object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (modelClass == IdiomViewModel::class.java) {
                // Reads UserViewModel through the same provider, so both share one store. It
                // passes the user LiveData itself rather than its value, so a user loaded later
                // still reaches IdiomViewModel.
                return IdiomViewModel(current.get(UserViewModel::class.java).getUserLiveData()) as T
            }
            // Any other view model needs a public no-argument constructor.
            return modelClass.getDeclaredConstructor().newInstance()
        }
    }

    /** The provider of the running application. */
    private val current: ViewModelProvider
        @Synchronized get() {
            // The check compares identity: a new application object gets a new store, and the old
            // view models are dropped. The getter is synchronized so that two threads cannot build
            // two stores.
            if (owner !== AppHolder.app) {
                owner = AppHolder.app
                store = ViewModelProvider(ViewModelStore(), factory)
            }
            return store
        }

    fun get(): ViewModelProvider = current

    // The other names under which callers ask for the provider.
    fun getProvider(): ViewModelProvider = current
    fun getInstance(): ViewModelProvider = current
    fun getViewModelProvider(): ViewModelProvider = current
    fun viewModelProvider(): ViewModelProvider = current
    fun provider(): ViewModelProvider = current
    val instance: ViewModelProvider @JvmName("instanceProperty") get() = current
    val viewModelProvider: ViewModelProvider @JvmName("viewModelProviderProperty") get() = current
}
