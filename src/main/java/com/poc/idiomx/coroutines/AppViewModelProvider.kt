package com.poc.idiomx.coroutines

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore

/**
 * One provider for the whole app, so pages and dialogs share the same view models.
 */
object AppViewModelProvider {
    private val provider by lazy { ViewModelProvider(ViewModelStore(), ViewModelProvider.NewInstanceFactory()) }

    fun get(): ViewModelProvider = provider
}
