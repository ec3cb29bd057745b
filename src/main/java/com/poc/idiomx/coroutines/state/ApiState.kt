/*
 * Models a request's progress as Loading, Success or Error. Only Error sets retryCount to zero or
 * more, so Loading and Success both keep the -1 default. Only Error carries the server's code and
 * message.
 */
package com.poc.idiomx.coroutines.state

/** The state of a load: how long it took, and how a failure is to be retried (-1: not a failure). */
// The tag tells the steps of one request apart; a failure carries the server's code and message.
sealed class ApiState(val retryCount: Int = -1, val loadTime: Long = 0, val tag: Int = 0) {
    object Loading : ApiState()
    class Success(loadTime: Long = 0, tag: Int = 0) : ApiState(loadTime = loadTime, tag = tag)
    class Error(retryCount: Int = 0, loadTime: Long = 0, tag: Int = 0, val code: Int = 0, val message: String? = null) :
        ApiState(retryCount, loadTime, tag)
}
