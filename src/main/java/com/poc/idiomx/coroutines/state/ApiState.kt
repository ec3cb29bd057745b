package com.poc.idiomx.coroutines.state

/** The state of a load: how long it took, and how a failure is to be retried. */
sealed class ApiState {
    object Loading : ApiState()
    class Success(val loadTime: Long = 0) : ApiState()
    class Error(val retryCount: Int = 0, val loadTime: Long = 0) : ApiState() {
        override fun toString(): String = "Error(retryCount=$retryCount)"
    }
}
