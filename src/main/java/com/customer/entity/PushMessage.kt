/*
 * A push message: the companion holds four type strings to compare against pushType, and every
 * instance field is a read-only string that defaults to empty.
 */
package com.customer.entity

class PushMessage {

    companion object {

        /**
         * 客户信息类
         */
        const val TYPE_CUSTOMER = "CUSTOMER"

        /**
         * 审批类
         */
        const val TYPE_APPROVE = "APPROVE"

        /**
         * 日程类
         */
        const val TYPE_SCHEDULE = "SCHEDULE"

        /**
         * 微信类
         */
        const val TYPE_WECHAT = "WECHAT"
    }

    val pushType: String = ""

    val pushTemplate: String = ""

    val contentJson: String = ""

    val pushId: String = ""

    val objectId: String = ""
}
