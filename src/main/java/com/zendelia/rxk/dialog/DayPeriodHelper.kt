/*
 * Maps a timestamp to one of four period labels by its hour of day, the index doubling as the
 * position in getPeriodNames().
 */
package com.zendelia.rxk.dialog

import app.util.parseIntOrDefaultWithDefaults
import com.zendelia.rxk.util.DateUtils

object DayPeriodHelper {
    private val periodNames = arrayOf("上午", "中午", "下午", "晚上")

    fun getPeriodNames(): Array<String> = periodNames

    fun getPeriodIndex(timeMillis: Long): Int {
        // If formatting or parsing throws, the hour is 0 and the index 0; hour 13 gives 1 and hour
        // 18 gives 3.
        val hour = try {
            DateUtils.formatMillis(timeMillis, "HH").parseIntOrDefaultWithDefaults()
        } catch (_: Exception) {
            0
        }
        return when {
            hour < 12 -> 0
            hour < 14 -> 1
            hour < 18 -> 2
            else -> 3
        }
    }

    fun getPeriodName(timeMillis: Long): String = periodNames[getPeriodIndex(timeMillis)]
}
