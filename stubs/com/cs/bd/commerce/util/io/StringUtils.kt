// Replacement for the maker's string helpers: only what the app calls.
package com.cs.bd.commerce.util.io

object StringUtils {
    /** Trimmed and lower-case; null stays null. */
    @JvmStatic
    fun normalize(value: String?): String? = value?.trim()?.lowercase()
}
