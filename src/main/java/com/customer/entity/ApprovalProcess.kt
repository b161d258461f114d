/*
 * Models one approval process instance as serializable data: basicInfo holds the instance header
 * and details holds its nodes. Each node carries embedded JSON strings (approvalHistory,
 * nodeConfig) that are parsed with GsonUtils only when their bean properties are read. Numeric
 * status and type codes are turned into display text, the status ones as HTML font-tagged labels
 * for a view that renders HTML. Parsing never throws to the caller: empty or unparsable JSON gives
 * null.
 */
package com.customer.entity

import app.util.orDefault
import app.util.orEmpty
import com.blankj.utilcode.util.GsonUtils
import com.google.gson.reflect.TypeToken
import java.io.Serializable

class ApprovalProcess : Serializable {
    /**
     * Both start non-null, so a freshly built instance never has a null header or node list.
     */
    var basicInfo = ProcessBasicInfo()
    var details = arrayListOf<ApprovalNode>()

    class ProcessBasicInfo : Serializable {
        var id: Long = 0
        var allowRevoke = 0// 是否允许撤销
        var approvalFlag = 0// 审批功能开关
        var delFlag = 0
        var launchOperation = 0// 发起人是否允许操作
        var launchUserId: Long = 0// 发起人id
        var processConfigId: Long = 0// 流程配置id
        var processInfoId: Long = 0// 流程实例（任务）id
        var soonHandleUserId: Long = 0// 当前处理人id
        var status: Int = 0// 流程状态(0进行中 10已通过 20已驳回 30已撤销)
        var tableType: Int = 0
        var visible: Int = 0


        var processName: String = ""// 流程名字
        var processNumber: String = ""// 流程实例编号
        var tableName: String = ""
        // Defaults to -1, not 0 like the other ids in this class.
        var linkId: Long = -1// 关联id
        var revokeReason: String = ""// 撤回理由
        var revokeDate: String = ""// 撤回时间
        var adoptDate: String = ""// 通过时间
        var linkObjectValue: String = ""
        var launchUserName: String = ""// 发起人名字
        var headImg: String = ""// 发起人头像
        var processPushTime: String = ""// 流程发起时间
        var processUpdateTime: String = ""// 流程更新时间
        var soonHandleUserName: String = ""// 当前处理人名字

        // Maps status to a colored HTML label; codes outside 0, 10, 20 and 30 give "-". For
        // example, status 20 yields the rejected label.
        fun getStatueStr(): String {
            return when (status) {
                0 -> {
                    "<font color='#5687FF'>进行中</font>"
                }
                10 -> {
                    "<font color='#3490FF'>已通过</font>"
                }
                20 -> {
                    "<font color='#F99D31'>已驳回</font>"
                }
                30 -> {
                    "<font color='#F99D31'>已撤销</font>"
                }
                else -> "-"
            }
        }
    }

    class ApprovalNode : Serializable {
        var id: Long = 0
        var nodeType = 0// 节点类型（10审批节点、20协作节点、30分支网关）
        var signType = 0

        var status = 0// （0待审批、10审批中、20审批通过、30审批驳回、90未审批、100已撤销）
        var processInfoId: Long = -1//流程实例（任务）id
        var handleTime = ""//处理时间
        var remark = ""
        var realName: String? = ""
        var roleName: String? = ""
        var nodeConfig = ""// 审批节点配置
        var approvalHistory = ""// 操作记录
        var nodeName = ""// 节点名称
        var nodeLead = ""// 前置节点
        var nextNode = ""// 后置节点
        var nodeGroup = ""
        var headImg = ""// 头像
        var handlerIds = ""// 处理人id
        var examineList = arrayListOf<ExamineItem>()
        var waitExamineUserList = arrayListOf<WaitExamineUser>()

        /**
         * Re-parsed on every read with no caching. An empty string or any parse exception yields
         * null, so callers must handle null rather than expect an empty list.
         */
        val approvalHistoryBean: ArrayList<OperationLog>?
            get() {
                if (approvalHistory.isEmpty()) return null
                return try {
                    GsonUtils.fromJson(approvalHistory, object : TypeToken<ArrayList<OperationLog>>() {}.type)
                } catch (e: Exception) {
                    null
                }
            }


        /**
         * Picks the first non-blank of roleName, then realName, turning commas into " / " (e.g.
         * "A,B" becomes "A / B"). If both are blank it joins the waiting users' names, and an
         * empty waiting list joins to "". The result then goes through orDefault with "-".
         */
        fun getDealerName(): String {
            var handleUser = roleName?.replace(",", " / ")
            if (handleUser.isNullOrBlank()) {
                handleUser = realName?.replace(",", " / ")
            }
            if (handleUser.isNullOrBlank()) {
                handleUser = waitExamineUserList.joinToString(" / ") { it.examineName.orEmpty() }
            }
            return handleUser.orDefault("-")
        }

        /**
         * Uses the same per-read, null-on-failure parse as approvalHistoryBean, but into a single
         * object.
         */
        val nodeConfigBean: HelpNodeList?
            get() {
                if (nodeConfig.isEmpty()) return null
                return try {
                    GsonUtils.fromJson(nodeConfig, HelpNodeList::class.java)
                } catch (e: Exception) {
                    null
                }
            }

        /**
         * Every nodeType other than 10, 20 or 30, including the default 0, is labelled as the
         * initiator.
         */
        fun getNodeDes(): String {
            return when (nodeType) {
                10 -> {
                    "审批节点"
                }
                20 -> {
                    "协作节点"
                }
                30 -> {
                    "分支网关"
                }
                else -> {
                    "发起人"
                }
            }
        }

        /**
         * An unknown status gives an empty string here, whereas the process-level getStatueStr
         * gives "-".
         */
        fun getStatueStr(): String {
            return when (status) {
                0 -> {
                    "<font color='#6F82F8'>待审批</font>"
                }
                10 -> {
                    "<font color='#6F82F8'>审批中</font>"
                }
                20 -> {
                    "<font color='#67C33F'>审批通过</font>"
                }
                30 -> {
                    "<font color='#666666'>审批驳回</font>"
                }
                90 -> {
                    "<font color='#666666'>未审批</font>"
                }
                100 -> {
                    "<font color='#666666'>已撤销</font>"
                }
                else -> ""
            }
        }

    }

    class ExamineItem : Serializable {
        var status = 0
        var endTime = ""
        var remark = ""
        var examineName = ""
    }

    class WaitExamineUser : Serializable {
        var examineId: Long = -1
        var examineName: String? = ""
    }
}
