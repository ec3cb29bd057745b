package com.poc.idiomx.coroutines

import androidx.lifecycle.MutableLiveData
import com.poc.idiomx.persistence.db.TurntablePrizeBean
import com.poc.idiomx.AppUtils

/** Publishes the loaded prize list to the given live data. */
internal class PrizeListLambda(
    private val data: MutableLiveData<MutableList<TurntablePrizeBean>>,
    private val list: MutableList<TurntablePrizeBean>
) {
    /**
     * Nothing here filters, sorts or checks the list for emptiness; the return type follows
     * AppUtils.updateValue.
     */
    suspend operator fun invoke() = AppUtils.updateValue(this.data, list)
}
