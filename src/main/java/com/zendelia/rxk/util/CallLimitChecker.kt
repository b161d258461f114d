/*
 * Decides whether a SIM slot may place another call. It counts that slot's earlier call records
 * against three limits in turn: calls to the same phone today, calls in the past hour, and calls
 * today. The first limit reached is logged and its message returned. A null result means the call
 * may go ahead.
 */
package com.zendelia.rxk.util

import com.customer.entity.SimCardInfo
import app.logging2.LogSink
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 电话呼叫次数限制校验工具类
 */
object CallLimitChecker {

    /**
     * 判断时间是否为今天的日期
     * @param millis 输入时间戳（毫秒）
     */
    private fun isSameDay(millis: Long): Boolean {

        // Both times are formatted as yyyyMMdd in the default time zone, so "same day" means the
        // same calendar date, not within 24 hours. A formatting error counts as not today.
        return try {
            val sdf = SimpleDateFormat("yyyyMMdd", Locale.CHINESE)
            val sCurDateTime = sdf.format(Date(System.currentTimeMillis()))
            val paramsDateTime = sdf.format(Date(millis))
            return sCurDateTime == paramsDateTime
        } catch (e: Exception) {
            false
        }
    }

    /**
     * 检查指定卡和客户phone的呼叫次数限制
     * @param slotIndex 呼叫卡下标
     * @param phone     客户手机号
     * @param sameCustomerDailyLimit        同一个客户每天最多拨打号码次数
     * @param hourlyLimit        每小时拨打次数限制
     * @param dailyLimit        每天拨打次数限制
     */
    fun checkCallLimit(allSimCallLogList: List<SimCardInfo>, slotIndex: Int, phone: String, sameCustomerDailyLimit: Int, hourlyLimit: Int, dailyLimit: Int): String? {
        val currentDeviceCallLogs = allSimCallLogList.filter {
            it.slotIndex == slotIndex
        }
        // 取当前卡下的呼叫记录
        val deviceCallLogs = currentDeviceCallLogs.toList()
        //检查呼叫同一个客户的限制
        val sameCustomerCallLogs = deviceCallLogs.filter {
            // A record without createTime is compared as 0 ms, a 1970 date, so it does not count
            // as today.
            it.phone == phone && isSameDay(it.createTime ?: 0L)
        }.take(sameCustomerDailyLimit)
        // take caps the list at the limit, so reaching the limit blocks the next call. With a
        // limit of 3, three calls to this phone today give size 3 and the call is refused, while
        // two calls let it through. A limit of 0 gives an empty list whose missing first record
        // fails the time check, so the check is skipped. The same holds for the other two checks.
        // A negative limit makes take throw.
        if (sameCustomerCallLogs.size >= sameCustomerDailyLimit) {
            if (isSameDay(sameCustomerCallLogs.firstOrNull()?.createTime ?: 0L)) {
                LogSink.logEventWithParam("SIM_CHECK", "卡${slotIndex + 1}同一个客户$phone"+"当天呼叫次数已经达到最大$sameCustomerDailyLimit")
                return "同一个客户当天呼叫次数已经达到最大"
            }
        }
        // 检查每小时呼叫限制
        val hourlyCallLogs = deviceCallLogs.filter {
            System.currentTimeMillis() - (it.createTime ?: 0L) < 3600000L
        }.take(hourlyLimit)
        // The check applies only when at least hourlyLimit records from the last hour exist for this card. The first
        // of them must be under one hour old (60 × 60 × 1000 = 3600000 ms).
        if (hourlyCallLogs.size >= hourlyLimit) {
            val diff = System.currentTimeMillis() - (hourlyCallLogs.firstOrNull()?.createTime
                ?: 0L)
            // 一小时（毫秒）
            if (diff < 3600000L) {
                LogSink.logEventWithParam("SIM_CHECK", "卡${slotIndex + 1}一小时内呼叫次数已经达到最大$hourlyLimit")
                return "一小时内呼叫次数已经达到最大"
            }
        }
        // 检查每天呼叫限制
        val dailyCallLogs = deviceCallLogs.filter {
            isSameDay(it.createTime ?: 0L)
        }.take(
            dailyLimit
        )
        if (dailyCallLogs.size >= dailyLimit) {
            if (isSameDay(dailyCallLogs.firstOrNull()?.createTime ?: 0L)) {
                LogSink.logEventWithParam("SIM_CHECK", "卡${slotIndex + 1}一天内呼叫次数已经达到最大$dailyLimit")
                return "一天内呼叫次数已经达到最大"
            }
        }
        return null
    }
}
