/*
 * Turns a period such as today, last week or this quarter into a start string, an end string and a
 * Chinese label, carried in a Triple imported as LabeledRange. Most range methods read the current
 * time from a fresh Calendar and move it to the first and last day of the period. They pin the
 * time of day through setStartOfDay and setEndOfDay and format both ends with a new Locale.CHINA
 * SimpleDateFormat. getRangeByType picks one of these by a numeric code, and nothing is kept
 * between calls.
 */
package com.zendelia.rxk.util

import kotlin.Triple as LabeledRange
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object DateRangeUtils {

    /**
     * 根据日期类型动态计算日期范围
     * @param queryDateType 日期类型编码
     * @return LabeledRange<String, String, String>，包含开始和结束日期以及标签
     */
    fun getRangeByType(queryDateType: Int): LabeledRange<String, String, String> {
        // Codes 10 to 100 in steps of 10 pick calendar periods, and 5, 6 and 7 pick rolling
        // windows. Any other code falls back to today. The rolling windows do not snap to day
        // boundaries: code 5 runs from the current clock time seven days ago to the current time
        // now.
        return when (queryDateType) {
            10 -> getTodayRange()
            20 -> getYesterdayRange()
            30 -> getThisWeekRange()
            40 -> getLastWeekRange()
            50 -> LabeledRange(formatMonthStart(offset = 0), formatMonthEnd(offset = 0), "本月")
            60 -> LabeledRange(formatMonthStart(offset = -1), formatMonthEnd(offset = -1), "上月")
            70 -> getThisQuarterRange()
            80 -> getLastQuarterRange()
            90 -> getThisYearRange()
            100 -> getLastYearRange()
            5 -> LabeledRange(formatDayOffset(offset = -7), formatDayOffset(offset = 0), "最近7天")
            6 -> LabeledRange(formatDayOffset(offset = -30), formatDayOffset(offset = 0), "最近30天")
            7 -> LabeledRange(formatDayOffset(offset = -60), formatDayOffset(offset = 0), "最近60天")
            else -> getTodayRange() // 默认返回今天
        }
    }

    /**
     * 获取今天日期
     * @param format 日期格式
     * @return 包含时间范围的 LabeledRange
     */
    fun getTodayRange(format: String = "yyyy-MM-dd HH:mm:ss"): LabeledRange<String, String, String> {
        val calendar = Calendar.getInstance()
        calendar.clear()
        calendar.time = Date()
        calendar.add(Calendar.DATE, 0)
        setStartOfDay(calendar)

        val startTime = createFormatter(format).format(calendar.time)
        setEndOfDay(calendar)
        val endTime = createFormatter(format).format(calendar.time)

        return LabeledRange(startTime, endTime, "今天")
    }

    /**
     * 获取本季度日期
     * @param format 日期格式
     * @return 包含时间范围的 LabeledRange
     */
    fun getThisQuarterRange(format: String = "yyyy-MM-dd HH:mm:ss"): LabeledRange<String, String, String> {
        val startCal = Calendar.getInstance()
        // Months are zero-based, so integer division by 3 gives the quarter index. For May (4) the
        // start month is 3, April, and the end month below is 5, June, whose last day is 30.
        startCal.set(Calendar.MONTH, (startCal.get(Calendar.MONTH) / 3) * 3)
        startCal.set(Calendar.DATE, 1)
        setStartOfDay(startCal)
        val startTime = createFormatter(format).format(startCal.time)

        val endCal = Calendar.getInstance()
        // 先置为1号，避免切换月份时因当月天数不足而顺延到下个月
        endCal.set(Calendar.DATE, 1)
        // The end month is taken from startCal, so both ends fall in the same quarter.
        endCal.set(Calendar.MONTH, (startCal.get(Calendar.MONTH) / 3) * 3 + 2)
        endCal.set(Calendar.DATE, endCal.getActualMaximum(Calendar.DATE))
        setEndOfDay(endCal)
        val endTime = createFormatter(format).format(endCal.time)

        return LabeledRange(startTime, endTime, "本季度")
    }

    /**
     * 获取本周日期
     * @param format 日期格式
     * @return 包含时间范围的 LabeledRange
     */
    fun getThisWeekRange(format: String = "yyyy-MM-dd HH:mm:ss"): LabeledRange<String, String, String> {
        val calendar = Calendar.getInstance()
        calendar.clear()
        calendar.time = Date()
        calendar.add(Calendar.WEEK_OF_MONTH, 0)
        // firstDayOfWeek is set to Monday before DAY_OF_WEEK, so the Monday and Sunday chosen
        // belong to a Monday-to-Sunday week.
        calendar.firstDayOfWeek = Calendar.MONDAY
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY)
        setStartOfDay(calendar)
        val startTime = createFormatter(format).format(calendar.time)

        // calendar still holds the Monday found above, so setting Sunday and pinning the end of
        // day gives the last moment of that same week.
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY)
        setEndOfDay(calendar)
        val endTime = createFormatter(format).format(calendar.time)

        return LabeledRange(startTime, endTime, "本周")
    }

    /**
     * 获取本年度日期
     * @param format 日期格式
     * @return 包含时间范围的 LabeledRange
     */
    fun getThisYearRange(format: String = "yyyy-MM-dd HH:mm:ss"): LabeledRange<String, String, String> {
        // The range runs from January 1 00:00:00.000 to December 31 23:59:59.999 of the current
        // year.
        val startCal = Calendar.getInstance()
        startCal.set(Calendar.MONTH, 0)
        startCal.set(Calendar.DATE, 1)
        setStartOfDay(startCal)
        val startTime = createFormatter(format).format(startCal.time)

        val endCal = Calendar.getInstance()
        endCal.set(Calendar.MONTH, 11)
        endCal.set(Calendar.DATE, 31)
        setEndOfDay(endCal)
        val endTime = createFormatter(format).format(endCal.time)

        return LabeledRange(startTime, endTime, "本年")
    }

    /**
     * 获取昨天日期
     * @param format 日期格式
     * @return 包含时间范围的 LabeledRange
     */
    fun getYesterdayRange(format: String = "yyyy-MM-dd HH:mm:ss"): LabeledRange<String, String, String> {
        val calendar = Calendar.getInstance()
        calendar.clear()
        calendar.time = Date()
        // add rolls the month and year as needed, so on the first of a month the range is the last
        // day of the previous month.
        calendar.add(Calendar.DATE, -1)
        setStartOfDay(calendar)

        val startTime = createFormatter(format).format(calendar.time)
        setEndOfDay(calendar)
        val endTime = createFormatter(format).format(calendar.time)

        return LabeledRange(startTime, endTime, "昨天")
    }

    /**
     * 获取上季度日期
     * @param format 日期格式
     * @return 包含时间范围的 LabeledRange
     */
    fun getLastQuarterRange(format: String = "yyyy-MM-dd HH:mm:ss"): LabeledRange<String, String, String> {
        val startCal = Calendar.getInstance()
        // In the first quarter this gives month -3, and the end month below gives -1. Calendar is
        // lenient by default, so these roll back to October and December of the previous year,
        // which yields last year's fourth quarter.
        startCal.set(Calendar.MONTH, ((startCal.get(Calendar.MONTH) / 3) - 1) * 3)
        startCal.set(Calendar.DATE, 1)
        setStartOfDay(startCal)
        val startTime = createFormatter(format).format(startCal.time)

        val endCal = Calendar.getInstance()
        val endMonth = ((endCal.get(Calendar.MONTH) / 3) - 1) * 3 + 2
        // 先置为1号，避免切换月份时因当月天数不足而顺延到下个月
        endCal.set(Calendar.DATE, 1)
        endCal.set(Calendar.MONTH, endMonth)
        endCal.set(Calendar.DATE, endCal.getActualMaximum(Calendar.DATE))
        setEndOfDay(endCal)
        val endTime = createFormatter(format).format(endCal.time)

        return LabeledRange(startTime, endTime, "上季度")
    }

    /**
     * 获取上周日期
     * @param format 日期格式
     * @return 包含时间范围的 LabeledRange
     */
    fun getLastWeekRange(format: String = "yyyy-MM-dd HH:mm:ss"): LabeledRange<String, String, String> {
        val startCal = Calendar.getInstance()
        val endCal = Calendar.getInstance()
        // Calendar numbers Sunday 1 and Monday 2, so subtracting one and mapping Sunday to 7 gives
        // Monday 1 through Sunday 7.
        var dayOfWeek = startCal.get(Calendar.DAY_OF_WEEK) - 1
        if (dayOfWeek == 0) {
            dayOfWeek = 7 // 周日按一周的第7天计算
        }
        // Going back dayOfWeek - 1 days reaches this week's Monday, and seven more reach last
        // week's Monday. On a Wednesday (3), start moves -9 days and end -3 days, landing on the
        // previous Monday and the Sunday just gone.
        startCal.add(Calendar.DATE, 1 - dayOfWeek - 7)
        endCal.add(Calendar.DATE, 7 - dayOfWeek - 7)
        setStartOfDay(startCal)
        val startTime = createFormatter(format).format(startCal.time)
        setEndOfDay(endCal)
        val endTime = createFormatter(format).format(endCal.time)

        return LabeledRange(startTime, endTime, "上周")
    }

    /**
     * 获取去年日期
     * @param format 日期格式
     * @return 包含时间范围的 LabeledRange
     */
    fun getLastYearRange(format: String = "yyyy-MM-dd HH:mm:ss"): LabeledRange<String, String, String> {
        val startCal = Calendar.getInstance()
        // The year is moved back before the month and day are set, so the range covers all of the
        // previous calendar year.
        startCal.add(Calendar.YEAR, -1)
        startCal.set(Calendar.MONTH, 0)
        startCal.set(Calendar.DATE, 1)
        setStartOfDay(startCal)
        val startTime = createFormatter(format).format(startCal.time)

        val endCal = Calendar.getInstance()
        endCal.add(Calendar.YEAR, -1)
        endCal.set(Calendar.MONTH, 11)
        endCal.set(Calendar.DATE, 31)
        setEndOfDay(endCal)
        val endTime = createFormatter(format).format(endCal.time)

        return LabeledRange(startTime, endTime, "去年")
    }

    /**
     * 获取月末日期
     * @param format 日期格式
     * @param offset 相对于当前月的偏移量
     * @return 格式化后的日期字符串
     */
    fun formatMonthEnd(format: String = "yyyy-MM-dd HH:mm:ss", offset: Int = 0): String {
        val calendar: Calendar = Calendar.getInstance()
        calendar.clear()
        calendar.time = Date()
        // add clamps the day to the target month's length, so moving from the 31st into a 30-day
        // month stays in that month. getActualMaximum then gives its last day, such as 28 or 29
        // for February.
        calendar.add(Calendar.MONTH, offset)
        calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DATE))
        setEndOfDay(calendar)

        return createFormatter(format).format(calendar.time)
    }

    /**
     * 获取月初日期
     * @param format 日期格式
     * @param offset 相对于当前月的偏移量
     * @return 格式化后的日期字符串
     */
    fun formatMonthStart(format: String = "yyyy-MM-dd HH:mm:ss", offset: Int = 0): String {
        val calendar: Calendar = Calendar.getInstance()
        calendar.clear()
        calendar.time = Date()
        calendar.add(Calendar.MONTH, offset)
        // Day 1 is set after the month shift, so any offset lands on the first of the target
        // month.
        calendar.set(Calendar.DATE, 1)
        setStartOfDay(calendar)

        return createFormatter(format).format(calendar.time)
    }

    /**
     * 获取相对日期
     * @param format 日期格式
     * @param offset 相对于当前日期的偏移量（负数表示过去，正数表示未来）
     * @return 格式化后的日期字符串
     */
    fun formatDayOffset(format: String = "yyyy-MM-dd HH:mm:ss", offset: Int = 0): String {
        val calendar: Calendar = Calendar.getInstance()
        calendar.clear()
        calendar.time = Date()
        // Unlike the month helpers, this leaves the time of day alone, so the result keeps the
        // current hour, minute and second.
        calendar.add(Calendar.DATE, offset)

        return createFormatter(format).format(calendar.time)
    }

    /**
     * 获取周末日期
     * @param format 日期格式
     * @param offset 相对于当前周的偏移量
     * @return 格式化后的日期字符串
     */
    fun formatWeekEnd(format: String = "yyyy-MM-dd HH:mm:ss", offset: Int = 0): String {
        val calendar: Calendar = Calendar.getInstance()
        calendar.clear()
        calendar.time = Date()
        // Adding to WEEK_OF_MONTH shifts by whole weeks, so offset -1 targets the previous week's
        // Sunday. Milliseconds are not set and keep their current value, which the default pattern
        // does not print.
        calendar.add(Calendar.WEEK_OF_MONTH, offset)
        calendar.firstDayOfWeek = Calendar.MONDAY
        calendar.set(Calendar.HOUR_OF_DAY, 23)
        calendar.set(Calendar.MINUTE, 59)
        calendar.set(Calendar.SECOND, 59)
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY)

        return createFormatter(format).format(calendar.time)
    }

    /**
     * 获取周初日期
     * @param format 日期格式
     * @param offset 相对于当前周的偏移量
     * @return 格式化后的日期字符串
     */
    fun formatWeekStart(format: String = "yyyy-MM-dd HH:mm:ss", offset: Int = 0): String {
        val calendar: Calendar = Calendar.getInstance()
        calendar.clear()
        calendar.time = Date()
        // This mirrors formatWeekEnd: it shifts by whole weeks, zeroes the hour, minute and
        // second, and then moves to that week's Monday.
        calendar.add(Calendar.WEEK_OF_MONTH, offset)
        calendar.firstDayOfWeek = Calendar.MONDAY
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY)

        return createFormatter(format).format(calendar.time)
    }

    /**
     * 设置日历为一天结束时的时间
     * @param calendar 要修改的 Calendar 对象
     */
    private fun setEndOfDay(calendar: Calendar) {
        // For a Gregorian calendar getActualMaximum gives 23, 59, 59 and 999, so the end is the
        // last millisecond of the day and ranges include their end point.
        calendar.set(Calendar.HOUR_OF_DAY, calendar.getActualMaximum(Calendar.HOUR_OF_DAY))
        calendar.set(Calendar.MINUTE, calendar.getActualMaximum(Calendar.MINUTE))
        calendar.set(Calendar.SECOND, calendar.getActualMaximum(Calendar.SECOND))
        calendar.set(Calendar.MILLISECOND, calendar.getActualMaximum(Calendar.MILLISECOND))
    }

    /**
     * 设置日历为一天开始时的时间
     * @param calendar 要修改的 Calendar 对象
     */
    private fun setStartOfDay(calendar: Calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
    }

    /**
     * 创建日期格式化器
     * @param format 日期格式
     * @return SimpleDateFormat 实例
     */
    private fun createFormatter(format: String): SimpleDateFormat {
        // A new formatter per call means no SimpleDateFormat, which is not thread-safe, is shared
        // between callers.
        return SimpleDateFormat(format, Locale.CHINA)
    }
}
