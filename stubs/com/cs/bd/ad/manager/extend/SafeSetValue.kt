// Stands in for the maker's ad SDK: sets a LiveData value from any thread.
package com.cs.bd.ad.manager.extend

import android.os.Looper
import androidx.lifecycle.MutableLiveData

fun <T> MutableLiveData<T>.safeSetValue(value: T) {
    if (Looper.myLooper() == Looper.getMainLooper()) setValue(value) else postValue(value)
}
