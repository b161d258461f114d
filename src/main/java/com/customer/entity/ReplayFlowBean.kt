/*
 * Mutable record for one approval process entry, plus a status label derived for display; every
 * constructor field defaults to zero or an empty string.
 */
package com.customer.entity

data class ReplayFlowBean(
    var delFlag: Int = 0,
    var id: Int = 0,
    //发起人id
    var launchUserId: Int = 0,
    //发起人名称
    var launchUserName: String = "",
    var linkObjectValue: String = "",
    var processConfigId: Int = 0,
    var processNumber: String = "",
    var processInfoId: Int = 0,
    var processName: String = "",
    var processPushTime: String = "",
    var processUpdateTime: String = "",
    var soonHandleUserId: Int = 0,
    var soonHandleUserName: String = "",
    //状态 审核状态（0进程中、10已通过、20已驳回、30已撤回）
    var status: Int = 0,
    var subStatus: Int = 0,
    //已过期
    var expireFlag: Int = 0,

    var statusName: String = "",
    var tableName: String = "",
    var tableType: Int = 0,
    var visible: Int = 0
) {
    /**
     * Recomputed from status on each read, so it follows later changes to that mutable field; the
     * result is an HTML font fragment for rich-text display.
     */
    val statueStr: String
        get() {
            // Any code other than 0, 10, 20 or 30 yields a plain dash with no colour.
            return when (status) {
                // A bare instance keeps the default status 0, so it shows the blue in-progress
                // label.
                0 -> {
                    "<font color='#5687FF'>进行中</font>"
                }

                10 -> {
                    "<font color='#67C33F'>已通过</font>"
                }

                20 -> {
                    "<font color='#F99D31'>已驳回</font>"
                }

                30 -> {
                    "<font color='#999999'>已撤回</font>"
                }

                else -> {
                    "-"
                }
            }
        }
}
