/*
 * Holds one process-wide set of showing dialog tags. A tag counts once, so when two dialogs share
 * a tag, the first to dismiss clears the entry while the other still shows.
 */
package com.poc.idiomx.dialog

/** The tags of the dialogs that are showing. */
object DialogRegistry {
    private val tags = HashSet<String>()

    fun add(tag: String) {
        tags.add(tag)
    }

    fun contains(tag: String): Boolean = tag in tags

    fun remove(tag: String) {
        tags.remove(tag)
    }
}
