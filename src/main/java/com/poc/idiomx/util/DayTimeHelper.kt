/*
 * Reads the clock and tells whether two instants share a local calendar day by cutting each back
 * to its midnight.
 */
package com.poc.idiomx.util

import java.util.Calendar

/** Day arithmetic in local time. */
object DayTimeHelper {
    fun currentTime(): Long = System.currentTimeMillis()

    /**
     * Works in the default time zone, so 23:59 and 00:01 of one date both give that date's
     * midnight and so count as the same day.
     */
    fun startOfDay(time: Long): Long = Calendar.getInstance().apply {
        timeInMillis = time
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    fun isSameDay(time1: Long, time2: Long): Boolean = startOfDay(time1) == startOfDay(time2)
}
