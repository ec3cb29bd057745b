/*
 * Lets a LiveData observer take a value once through data, while content() returns it every time.
 */
package com.poc.idiomx.coroutines.state

/** Wraps a load's state for LiveData. */
class ResponseWrapper<T>(private val content: T) {
    /**
     * Set by the first read of data; content() never sets it.
     */
    private var handled = false

    fun content(): T = content

    /** The content for a one-off result: given the first time it is read, null after. */
    val data: T?
        get() = if (handled) null else content.also { handled = true }
}
