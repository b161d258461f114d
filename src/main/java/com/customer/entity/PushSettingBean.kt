/*
 * Holds a user's on/off switches for approval, customer, schedule and WeChat notices, each off by
 * default, plus ids and timestamps.
 */
package com.customer.entity

data class PushSettingBean(
    val createTime: String?,
    var enableApprovalNotice: Boolean = false, //审批通知
    var enableCustomerNotice: Boolean = false, //客户通知
    var enableScheduleNotice: Boolean = false, //日程通知
    var enableWechatNotice: Boolean = false, //微信通知
    val id: Int?,
    val superId: Int?,
    val updateTime: String?,
    val userId: Int?
)
