package com.poc.idiomx.coroutines.state

/** The state of a load: how long it took, and how a failure is to be retried (-1: not a failure). */
sealed class ApiState(val retryCount: Int = -1, val loadTime: Long = 0) {
    object Loading : ApiState()
    class Success(loadTime: Long = 0) : ApiState(loadTime = loadTime)
    class Error(retryCount: Int = 0, loadTime: Long = 0) : ApiState(retryCount, loadTime)
}
