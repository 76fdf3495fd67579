/*
 * Builds day bounds from a Calendar in the default time zone. dayStart steps back whole days and
 * zeroes the time, dayEnd moves that to 23:59:59, and format writes the result as text.
 */
package com.dorsatix.business.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Day ranges as local "yyyy-MM-dd HH:mm:ss" text, the form the order and statistics queries take.
 */
object TimeUtils {

    private const val PATTERN = "yyyy-MM-dd HH:mm:ss"

    /**
     * A new SimpleDateFormat on each call, so no instance of that stateful class is shared between
     * threads.
     */
    private fun format(date: Date): String = SimpleDateFormat(PATTERN, Locale.getDefault()).format(date)

    private fun dayStart(daysAgo: Int): Calendar = Calendar.getInstance().apply {
        // Calendar rolls over months and years, so 1 day before the 1st gives the last day of the
        // month before.
        add(Calendar.DAY_OF_MONTH, -daysAgo)
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }

    /**
     * The millisecond stays 0 from dayStart, so an end is 23:59:59.000; the text shows whole
     * seconds only.
     */
    private fun dayEnd(daysAgo: Int): Calendar = dayStart(daysAgo).apply {
        set(Calendar.HOUR_OF_DAY, 23)
        set(Calendar.MINUTE, 59)
        set(Calendar.SECOND, 59)
    }

    fun getTodayStartTime(): String = format(dayStart(0).time)

    fun getTodayEndTime(): String = format(dayEnd(0).time)

    fun getBeginDayOfYesterdayStr(): String = format(dayStart(1).time)

    fun getEndDayOfYesterDayStr(): String = format(dayEnd(1).time)

    /**
     * The start of the day [past] days before today.
     */
    fun getPastDate(past: Int): String = format(dayStart(past).time)

    /**
     * millis are epoch milliseconds, written in the default time zone.
     */
    fun changeTimes(millis: Long): String = format(Date(millis))
}
