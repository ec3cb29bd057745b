/*
 * Keeps the latest custom and default cpa pair in one LiveData. query fills it in the background,
 * and callers either read the values or observe ratioChanges. Until the first answer arrives, both
 * values read as 0.
 */
package com.poc.idiomx.adconfig

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.poc.idiomx.net.bean.ApiSuccessResponse
import com.poc.idiomx.net.bean.UserActiveRequestBean
import com.poc.idiomx.repository.BaseRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The app's ad values from the server: each user-active upload answers with the custom and the
 * default cpa, which the user value falls back to.
 */
object AdConfigManager : BaseRepository() {
    private val ratio = MutableLiveData<Pair<Float, Float>>()

    /** Uploads that the user is active; the answer updates the cpa values. */
    fun query() {
        GlobalScope.launch(Dispatchers.IO) {
            val result = request { userService().uploadUserActive(UserActiveRequestBean()) }
            if (result is ApiSuccessResponse) {
                // Uses postValue because this runs on an IO thread. A failed upload leaves the
                // previous pair in place.
                ratio.postValue(Pair(result.response.customCpa, result.response.defaultCpa))
            }
        }
    }

    fun ratioChanges(): LiveData<Pair<Float, Float>> = ratio

    /**
     * Reads the last delivered pair, so a value still being posted is not yet seen.
     */
    fun customValue(): Float = ratio.value?.first ?: 0f

    fun defaultValue(): Float = ratio.value?.second ?: 0f
}
