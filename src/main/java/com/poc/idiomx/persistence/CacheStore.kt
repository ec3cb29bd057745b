/*
 * Wraps one SharedPreferences file in a single process-wide instance: init sets it, and every
 * companion accessor returns it. get reads straight from the preferences. put collects writes in
 * one shared editor, which save or apply then writes out and drops. Staged values stay invisible
 * to get until they are written, and a later put on the same key replaces the earlier one.
 */
package com.poc.idiomx.persistence

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's key-value store (shared preferences). put() stages a value; save() or apply() writes
 * the staged values. Callers on several threads share one set of staged values.
 */
class CacheStore private constructor(private val prefs: SharedPreferences) {
    private var editor: SharedPreferences.Editor? = null

    @Suppress("UNCHECKED_CAST")
    fun <T> get(key: String, default: T): T {
        // A missing key returns default as given; otherwise the type of default picks the typed
        // getter, so it must match how the value was put, e.g. get("level", 0) reads an Int and
        // get("name", "") a String.
        if (!prefs.contains(key)) return default
        return when (default) {
            is Boolean -> prefs.getBoolean(key, default)
            is Int -> prefs.getInt(key, default)
            is Long -> prefs.getLong(key, default)
            is Float -> prefs.getFloat(key, default)
            else -> prefs.getString(key, default as String?)
        } as T
    }

    @Synchronized
    fun put(key: String, value: Any?): CacheStore {
        // Opens an editor on the first put after a write and reuses it, so puts pile up until the
        // next save or apply.
        val e = editor ?: prefs.edit().also { editor = it }
        // Types other than Boolean, Int, Long and Float are stored as their toString text, e.g. a
        // Double 1.5 as "1.5", and read back only with a String default.
        when (value) {
            // A null value removes the key, so a later get returns the default.
            null -> e.remove(key)
            is Boolean -> e.putBoolean(key, value)
            is Int -> e.putInt(key, value)
            is Long -> e.putLong(key, value)
            is Float -> e.putFloat(key, value)
            else -> e.putString(key, value.toString())
        }
        return this
    }

    fun <T> getValue(key: String, default: T): T = get(key, default)

    fun putValue(key: String, value: Any?): CacheStore = put(key, value)

    @Synchronized
    fun save() {
        // commit writes synchronously on the calling thread; with nothing staged, nothing happens.
        // Dropping the editor makes the next put start a fresh one.
        editor?.commit()
        editor = null
    }

    @Synchronized
    fun apply() {
        // apply writes the same changes in the background and returns at once.
        editor?.apply()
        editor = null
    }

    fun commit() = save()

    companion object {
        // Set by init; reading it through any accessor before init throws
        // UninitializedPropertyAccessException.
        private lateinit var store: CacheStore

        fun init(context: Context) {
            store = CacheStore(context.getSharedPreferences("idiom_cache", Context.MODE_PRIVATE))
        }

        @JvmStatic
        fun getStore(): CacheStore = store

        // The other names under which callers ask for the store.
        fun getInstance(): CacheStore = store
        fun getCache(): CacheStore = store
        fun prefs(): CacheStore = store
        // Named instanceProperty for Java, so its getter does not clash with getInstance().
        val instance: CacheStore @JvmName("instanceProperty") get() = store
    }
}
