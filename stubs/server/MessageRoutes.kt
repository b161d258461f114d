/*
 * 替身：消息、待办与审批里 Store 的通用操作给不出的接口（按分组计未读、按条件筛选分页、标记已读、
 * 审批流程的通过/驳回/撤回/移交/作废）。接口名同样列在 Routes.kt 里，RxkServer 先查这里。
 */
package stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.util.Date

/** 当前账号（种子里的演示账号） */
private const val ME = 1001L

val MESSAGE_HANDLERS: Map<String, (Store, JsonObject) -> Answer> = mapOf(
    "socket-push/all-message-group" to { s, _ -> messageGroups(s) },
    "socket-push/message-list" to { s, p ->
        val read = Store.text(p.get("read"))
        pageOf(s.records("message").filter { Store.text(it.get("msgGroup")) == Store.text(p.get("group")) && (read.isEmpty() || Store.text(it.get("read")) == read) }, p)
    },
    "socket-push/mark-read" to { s, p -> markRead(s, p) },
    "todo_item_list/hasPermssion" to { s, p -> todoPermission(s, p) },
    "todo_item_list/getTodoItemAuditProcessList" to { s, p -> processList(s, p) },
    "process/getDetails" to { s, p -> s.records("process").firstOrNull { info(it).long("processInfoId") == p.long("id") }?.let { ok(it) } ?: fail(7000, "资源不存在") },
    "processInfoList/approval" to { s, p -> approve(s, p) },
    "processInfoList/activate" to { s, p -> withNode(s, p.long("processInfoListId")) { _, node -> node.addProperty("status", 10); ok(com.google.gson.JsonPrimitive(true)) } },
    "process/recall" to { s, p -> withProcess(s, p.long("id")) { it.addProperty("status", 30); it.addProperty("revokeReason", Store.text(p.get("remark"))); it.addProperty("revokeDate", now()) } },
    "process/cancel" to { s, p -> if (s.records("process").removeAll { info(it).long("processInfoId") == p.long("id") }) ok() else fail(7000, "资源不存在") },
    "process/transfer" to { s, p -> transfer(s, p) },
    // 审批关联的业务记录（tableType 10 个人客户，其余企业客户）的字段值
    "process/handleObjectDetail" to { s, p ->
        val records = s.records(if (Store.text(p.get("tableType")) == "10") "order" else "enterprise")
        ok(records.firstOrNull { Store.text(it.get("id")) == Store.text(p.get("objectId")) } ?: JsonObject())
    },
    // 协作人填写的字段值存回节点配置（nodeConfig 是 JSON 文本）
    "process/helpNode" to { s, p ->
        withNode(s, p.long("processNodeListId")) { _, node ->
            node.addProperty("nodeConfig", JsonObject().apply { add("helpNodeDataList", p.get("dataList")) }.toString())
            ok()
        }
    },
    // 待办：今日需跟进/已逾期、3 日内掉公海、待分配，都是客户（个人在 order，企业在 enterprise）上的标记
    "saas_wait_contacted/selectContactedList" to { s, p -> todoPage(s, p) { Store.text(it.get("waitContactType")) == Store.text(p.get("contactType")) } },
    "shop_product_flow_order_gh/selectNearGhList" to { s, p ->
        val ids = Store.text(p.get("idListStr")).split(",").filter { it.isNotBlank() }
        todoPage(s, p) { Store.text(it.get("nearSea")) == "1" && (ids.isEmpty() || Store.text(it.get("id")) in ids) }
    },
    "saas_assign_customer/listPage" to { s, p -> todoPage(s, p) { Store.text(it.get("waitFollow")) == "1" } },
)

private fun JsonObject.long(key: String) = Store.text(get(key)).toLongOrNull() ?: -1L

private fun info(process: JsonObject) = process.getAsJsonObject("basicInfo")

private fun nodes(process: JsonObject) = process.getAsJsonArray("details")?.map { it.asJsonObject }.orEmpty()

private fun now() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())

private fun pageOf(items: List<JsonObject>, p: JsonObject): Answer {
    // 只借用 Store 的分页形状（datas + meta）
    val temp = Store(JsonObject().apply { add("x", JsonArray().apply { items.forEach { add(it) } }) })
    return temp.run(Route("x", Op.PAGE), p)
}

/** 分组的未读数与最后一条消息，按 message 集合现算 */
private fun messageGroups(s: Store): Answer {
    val messages = s.records("message")
    val groups = JsonArray()
    s.records("messageGroup").forEach { g ->
        val mine = messages.filter { Store.text(it.get("msgGroup")) == Store.text(g.get("group")) }
        groups.add(g.deepCopy().apply {
            addProperty("notReadCount", mine.count { Store.text(it.get("read")) == "0" })
            mine.firstOrNull()?.let { add("lastMessage", it.deepCopy()) }
        })
    }
    return ok(groups)
}

/** 按 id 标一条，或按 group 标整组 */
private fun markRead(s: Store, p: JsonObject): Answer {
    val id = Store.text(p.get("id"))
    val group = Store.text(p.get("group"))
    s.records("message").filter { (id.isNotEmpty() && Store.text(it.get("id")) == id) || (group.isNotEmpty() && Store.text(it.get("msgGroup")) == group) }
        .forEach { it.addProperty("read", 1) }
    return ok(com.google.gson.JsonPrimitive(true))
}

/** 角色菜单里有该权限码即有权限；无权限时带上开通热线 */
private fun todoPermission(s: Store, p: JsonObject): Answer {
    val role = s.records("roleMenus").firstOrNull { Store.text(it.get("roleId")) == Store.text(p.get("roleId")) }
    val has = role != null && Regex("\"perms\":\"${Regex.escape(Store.text(p.get("perms")))}\"").containsMatchIn(role.toString())
    return ok(JsonObject().apply {
        addProperty("hasPermssion", has)
        addProperty("phoneNumber", Store.text(s.records("serviceHotline").firstOrNull()?.get("phoneNumber")))
    })
}

/** queryType 1 待办（当前节点等我处理）、2 已办（我处理过的节点）、3 我发起、4 抄送我 */
private fun processList(s: Store, p: JsonObject): Answer {
    val name = Store.text(p.get("name"))
    val configId = Store.text(p.get("processConfigId"))
    val status = Store.text(p.get("followUpStatus"))
    fun handlers(node: JsonObject) = Store.text(node.get("handlerIds")).split(",")
    val rows = s.records("process").filter { pr ->
        val b = info(pr)
        when (p.long("queryType")) {
            1L -> b.long("status") == 0L && nodes(pr).any { it.long("status") in listOf(0L, 10L) && ME.toString() in handlers(it) }
            2L -> nodes(pr).any { it.long("status") in listOf(20L, 30L) && ME.toString() in handlers(it) }
            3L -> b.long("launchUserId") == ME
            4L -> ME.toString() in Store.text(pr.get("copyUserIds")).split(",")
            else -> false
        } && (name.isEmpty() || Store.text(b.get("linkObjectValue")).contains(name) || Store.text(b.get("processName")).contains(name)) &&
            (configId.isEmpty() || Store.text(b.get("processConfigId")) == configId) &&
            (status.isEmpty() || Store.text(b.get("status")) == status)
    }.map { pr -> info(pr).deepCopy().apply { addProperty("id", info(pr).long("processInfoId")) } }
    val sorted = if (Store.text(p.get("sortByTime")) == "2") rows.sortedBy { Store.text(it.get("processPushTime")) } else rows.sortedByDescending { Store.text(it.get("processPushTime")) }
    return pageOf(sorted, p)
}

private fun withProcess(s: Store, id: Long, change: (JsonObject) -> Unit): Answer {
    val process = s.records("process").firstOrNull { info(it).long("processInfoId") == id } ?: return fail(7000, "资源不存在")
    change(info(process))
    info(process).addProperty("processUpdateTime", now())
    return ok()
}

private fun withNode(s: Store, nodeId: Long, change: (JsonObject, JsonObject) -> Answer): Answer {
    for (process in s.records("process")) {
        nodes(process).firstOrNull { it.long("id") == nodeId }?.let { return change(process, it) }
    }
    return fail(7000, "资源不存在")
}

/** status 20 通过：下一个节点待审，没有则流程通过；30 驳回：流程驳回 */
private fun approve(s: Store, p: JsonObject): Answer = withNode(s, p.long("processInfoListId")) { process, node ->
    val status = p.long("status")
    node.addProperty("status", status)
    node.addProperty("remark", Store.text(p.get("remark")))
    node.addProperty("handleTime", now())
    val b = info(process)
    val next = nodes(process).firstOrNull { it.long("status") == 90L }
    when {
        status == 30L -> b.addProperty("status", 20)
        next != null -> {
            next.addProperty("status", 0)
            b.addProperty("soonHandleUserName", Store.text(next.get("realName")))
        }
        else -> b.addProperty("status", 10)
    }
    b.addProperty("processUpdateTime", now())
    ok()
}

/** 当前节点改由 transferIds 处理 */
private fun transfer(s: Store, p: JsonObject): Answer = withNode(s, p.long("processInfoListId")) { process, node ->
    val ids = Store.text(p.get("transferIds"))
    val names = ids.split(",").mapNotNull { id -> s.records("staff").firstOrNull { Store.text(it.get("id")) == id }?.let { Store.text(it.get("realName")) } }
    node.addProperty("handlerIds", ids)
    node.addProperty("realName", names.joinToString(","))
    node.addProperty("remark", Store.text(p.get("opinion")))
    info(process).addProperty("soonHandleUserName", names.joinToString(","))
    ok()
}

/** 待办客户：customerType 20 为企业客户（enterprise），否则个人客户（order）；keyWord 按姓名/名称/手机号 */
private fun todoPage(s: Store, p: JsonObject, wanted: (JsonObject) -> Boolean): Answer {
    val enterprise = Store.text(p.get("customerType")) == "20"
    val keyWord = Store.text(p.get("keyWord"))
    val rows = s.records(if (enterprise) "enterprise" else "order").filter { r ->
        wanted(r) && (keyWord.isEmpty() || listOf("realName", "name", "phone", "enterpriseContactTel").any { Store.text(r.get(it)).contains(keyWord) })
    }
    return pageOf(rows, p)
}
