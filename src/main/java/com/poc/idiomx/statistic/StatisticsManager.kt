/*
 * Builds a statistics event as named text fields and logs it as one line under the tag
 * StatisticsManager.
 */
package com.poc.idiomx.statistic

import android.content.Context
import android.util.Log

/**
 * The statistics protocol: an event built field by field. The statistics server is not part of
 * this project, so an event is written to the log.
 */
object StatisticsManager {
    class Builder {
        private val fields = LinkedHashMap<String, String>()

        /**
         * Null values are skipped, so a null entrance leaves the field out; setting a field again
         * replaces its value but keeps its first position.
         */
        private fun set(name: String, value: Any?) = apply { if (value != null) fields[name] = value.toString() }

        fun funId(funId: Int) = set("funId", funId)
        fun sender(sender: String) = set("sender", sender)
        fun operationCode(operationCode: String) = set("operationCode", operationCode)
        fun entrance(entrance: String?) = set("entrance", entrance)
        fun sid(sid: String) = set("sid", sid)
        fun abtestId(abtestId: String) = set("abtestId", abtestId)
        fun resultCode(resultCode: String) = set("resultCode", resultCode)
        fun message(message: String) = set("message", message)

        /**
         * Fields come out in the order they were first set, e.g. funId(12).sender("a") gives
         * "funId=12 sender=a".
         */
        override fun toString(): String = fields.entries.joinToString(" ") { "${it.key}=${it.value}" }
    }

    fun upload(context: Context, builder: Builder) {
        Log.i("StatisticsManager", builder.toString())
    }
}
