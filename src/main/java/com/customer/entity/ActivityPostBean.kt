package com.customer.entity

import java.io.Serializable

/**
 * 活动岗位与开屏广告绑定信息的实体类
 */
data class ActivityPostBean(
    /**
     * 显示时长
     * 用于控制广告的显示时间
     */
    var displayDuration: Long?,

    /**
     * 是否手动关闭广告
     * 1: 可手动关闭
     * 0: 不可手动关闭
     */
    var manuallyClosed: Int?,

    /**
     * 开屏广告
     */
    var openScreenAdvertising: String?,

    /**
     * 广告名称
     * 用于标识广告的名称
     */
    var activityName: String?
):Serializable
