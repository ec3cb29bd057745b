package com.poc.idiomx.coroutines.state

/** Wraps a load's state for LiveData. */
class ResponseWrapper<T>(private val content: T) {
    fun content(): T = content
}
