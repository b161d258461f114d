/*
 * Backs the approval-flow screens. It loads a process-selector menu, a paged to-do list and a
 * single process's details, and it sends approve, recall, cancel, transfer and node-edit actions.
 * Each method builds its parameters, runs the service call inside launchOnUI through request and
 * posts the outcome to a LiveData field that the UI observes. Only requestMenuLeft posts when the
 * call fails; the other methods post nothing on failure.
 */
package com.zendelia.rxk.ui.main.message.viewmodel

import api.CacheApiClient
import com.customer.entity.ApprovalProcess
import com.customer.entity.FieldConfig
import com.customer.entity.PageBean
import com.customer.entity.ReplayFlowBean
import com.customer.entity.ScreenMenuBean
import com.zendelia.rxk.table.FieldViewModel
import com.zendelia.rxk.util.SafeMutableLiveData

open class ReplyViewModel : FieldViewModel() {
    /**
     * Always starts with a placeholder entry whose id is null, followed by whatever the selector
     * call returned.
     */
    val menuLeft = SafeMutableLiveData<List<ScreenMenuBean>>()

    val replayList = SafeMutableLiveData<PageBean<ReplayFlowBean>>()

    /**
     * 流程状态信息
     */
    val flowResult = SafeMutableLiveData<Pair<Int, Boolean>>()

    /**
     * 转交数据结果
     */
    val turnOwnerResult = SafeMutableLiveData<Any>()

    fun requestMenuLeft() {
        val list = mutableListOf<ScreenMenuBean>()
        // The list is built before launching, so the placeholder stays first even if the server
        // list is empty.
        list.add(ScreenMenuBean(id = null, processName = "全部审批"))

        launchOnUI {
            val result = request<List<ScreenMenuBean>>(
                false,
                block = {
                    CacheApiClient.instance.getCacheService().listProcessSelectors()
                })
            // On failure or null data the list is still posted, holding just the placeholder
            // entry.
            if (result.isSuccess) {
                result.data?.let {
                    list.addAll(it)
                }
            }

            menuLeft.postValue(list)
        }
    }

    fun requestReplay(
        pageNum: Int,
        queryType: Int,
        search: String? = null,
        sortByTime: Int? = null,
        configId: Int? = null,
        replayStatus: Int? = null
    ) {
        // Optional filters are added only when non-null. For example, requestReplay(1, 0) sends
        // just queryType=0, pageNum=1 and pageSize=10. The parameter search goes out as "name",
        // configId as "processConfigId" and replayStatus as "followUpStatus".
        val params = mutableMapOf<String, Any>().apply {
            sortByTime?.let {
                put("sortByTime", it)
            }
            search?.let {
                put("name", it)
            }
            put("queryType", queryType)

            configId?.let {
                put("processConfigId", it)
            }

            replayStatus?.let {
                put("followUpStatus", it)
            }

            put("pageNum", pageNum)
            // Page size is fixed at 10, so callers page by pageNum alone.
            put("pageSize", 10)
        }

        launchOnUI {
            val result = request<PageBean<ReplayFlowBean>>(
                block = {
                    CacheApiClient.instance.getCacheService().getTodoItemAuditProcessList(params)
                })
            // A failed load leaves replayList unchanged, so observers keep the previous page.
            if (result.isSuccess) {
                result.data?.let {
                    replayList.postValue(it)
                }
            }
        }

    }

    val approvalDetail = SafeMutableLiveData<ApprovalProcess>()
    fun requestDetails(id: Int) {
        launchOnUI {
            val result = request<ApprovalProcess>(
                block = {
                    CacheApiClient.instance.getCacheService()
                        .getProcessDetails(id)
                })
            if (result.isSuccess) {
                result.data?.let {
                    approvalDetail.postValue(it)
                }
            }
        }
    }

    fun submitApprovalInfo(
        id: Long,
        status: Int,
        remark: String,
        replyType: Int? = null
    ) {
        // The optional replyType is sent under the key "rejectType".
        val params = mutableMapOf<String, Any>().apply {
            put("processInfoListId", id)
            put("status", status)
            put("remark", remark)
            replyType?.let {
                put("rejectType", it)
            }
        }

        launchOnUI {
            val result = request<String>(
                block = {
                    CacheApiClient.instance.getCacheService().approveProcessInfo(params)
                })
            if (result.isSuccess) {
                flowResult.postValue(Pair(1, true))
            }
        }
    }


    fun rollFlow(flowId: Int, remark: String) {
        launchOnUI {
            val result = request<String>(
                block = {
                    CacheApiClient.instance.getCacheService().recallProcess(flowId, remark)
                })
            if (result.isSuccess) {
                flowResult.postValue(Pair(2, true))
            }
        }
    }

    /**
     * The parameter nodeId is sent as "processInfoListId", and transferType is fixed at 2.
     */
    fun turnFlowNodeOwner(nodeId: Long, transferIds: ArrayList<Int>, opinion: String) {
        val params = mutableMapOf<String, Any>().apply {
            put("processInfoListId", nodeId)
            put("transferType", 2)
            put("opinion", opinion)
        }

        // Joins the ids with commas and no trailing comma. For example, [3, 7, 9] gives "3,7,9",
        // and an empty list gives an empty string.
        val idsSb = StringBuilder()
        for (p in transferIds.indices) {
            idsSb.append(transferIds[p])
            if (p < transferIds.size - 1) {
                idsSb.append(",")
            }
        }
        params.put("transferIds", idsSb.toString())

        launchOnUI {
            val result = request<String>(
                block = {
                    CacheApiClient.instance.getCacheService().transferProcess(params)
                })
            if (result.isSuccess) {
                // Runs only when the request succeeded, so the posted value is always true.
                turnOwnerResult.postValue(result.isSuccess)
            }
        }
    }

    fun cancelFlow(flowId: Int) {
        launchOnUI {
            val result = request<String>(
                block = {
                    CacheApiClient.instance.getCacheService().cancelProcess(flowId)
                })
            if (result.isSuccess) {
                flowResult.postValue(Pair(3, true))
            }
        }
    }

    fun editFlowTeamNodeInfo(
        nodeId: Long,
        dataList: ArrayList<FieldConfig>
    ) {
        // The parameter nodeId goes out as "processNodeListId", and the FieldConfig list is put
        // into the map as is.
        val params = mutableMapOf<String, Any>().apply {
            put("processNodeListId", nodeId)
            put("dataList", dataList)
        }

        launchOnUI {
            val result = request<String>(
                block = {
                    CacheApiClient.instance.getCacheService().getProcessHelpNode(params)
                })
            if (result.isSuccess) {
                flowResult.postValue(Pair(4, true))
            }
        }
    }
}
