/*
 * 替身：SaaS 后端的轮呼任务部分。Store 的通用操作给不出这些形状（任务上的号码计数、
 * 临时号码表、拨打顺序），在这里按记录算出；记录仍在 Store 的集合里：
 * roundTask 任务，roundContact 任务里的号码（linkStatus 0 待联系、1 已联系），roundTmp 新建/编辑时的临时号码，
 * roundConf 每个任务的轮呼设置，roundProgress 转移进度。
 */
package stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import java.util.UUID

/** 路径 → 处理：(数据, 请求参数, 当前会话账号) */
val ROUND_HANDLERS: Map<String, (Store, JsonObject, JsonObject?) -> Answer> = mapOf(
    // 任务列表、暂停/继续/终止、删除
    "call-round-task/callRoundTaskList" to { s, p, _ -> RoundCalls(s).taskPage(p) },
    "call-round-task/changeTaskStatus" to { s, p, _ -> RoundCalls(s).changeStatus(p) },
    "call-round-task/deleteRoundTaskCommon" to { s, p, _ -> RoundCalls(s).deleteTask(p) },
    "call-round-task/deleteRoundTaskEnterprise" to { s, p, _ -> RoundCalls(s).deleteTask(p) },
    // 新建、编辑任务与其号码（先进临时表，保存时并入任务）
    "call-round-task-add-tmp/addOrEdit" to { s, p, _ -> RoundCalls(s).saveTmp(p) },
    "call-round-task-add-tmp/query" to { s, p, _ -> RoundCalls(s).queryTmp(p) },
    "call-round-task-add-tmp/delete" to { s, p, _ -> RoundCalls(s).deleteTmp(p) },
    "call-round-task-add-tmp/deleteCache" to { s, p, _ -> RoundCalls(s).deleteCache(p) },
    "call-round-task-add-tmp/batchInertToRoundTask" to { s, p, _ -> RoundCalls(s).batchInsert(p) },
    "call-round-task/idempotentToken" to { _, _, _ -> ok(JsonPrimitive(RoundCalls.issueToken())) },
    "call-round-task/addCallRoundTask" to { s, p, user -> RoundCalls(s).addTask(p, user) },
    "call-round-task/terminatingRoundCallList" to { s, p, _ -> RoundCalls(s).terminating(p) },
    // 任务详情、号码分页、轮呼设置、号码增删与转移进度
    "call-round-task/callRoundSelectByTaskId" to { s, p, _ -> RoundCalls(s).taskDetail(p) },
    "callRoundContactInfo/selectRoundCallContactPages" to { s, p, _ -> RoundCalls(s).contactPage(p) },
    "callRoundContactInfo/queryRoundCallConf" to { s, p, _ -> ok(RoundCalls(s).conf(p.str("taskId"))) },
    "callRoundContactInfo/updateRoundCallConf" to { s, p, _ -> RoundCalls(s).updateConf(p) },
    "callRoundUncontactInfo/insertOrUpdate" to { s, p, _ -> RoundCalls(s).saveContact(p) },
    "callRoundUncontactInfo/delUncontactOrder" to { s, p, _ -> RoundCalls(s).deleteContacts(p) },
    "callRoundUncontactInfo/addToContactedProcess" to { s, p, _ -> RoundCalls(s).transfer(p) },
    "callRoundUncontactInfo/getImportProgress" to { s, p, _ -> RoundCalls(s).progress(p) },
    // 轮呼拨打：开始、预览下一个、重拨上一个、结束
    "callRoundContactInfo/startAndGetContactInfo" to { s, p, _ -> RoundCalls(s).start(p) },
    "callRoundContactInfo/getNextContactInfo" to { s, _, _ -> ok(RoundCalls(s).next()) },
    "callRoundContactInfo/recall" to { s, p, _ -> RoundCalls(s).recall(p) },
    "callRoundContactInfo/shutdown" to { s, p, _ -> RoundCalls(s).shutdown(p) },
    "callRoundContactInfo/syncRoundCallStatus" to { s, p, _ -> RoundCalls(s).syncStatus(p) },
    "callRoundContactInfo/roundCallMobileHangUp" to { _, _, _ -> ok() },
    // 本机机型能否取通话状态：种子 specialPhoneModel 里列出的机型按记录（0 不能），其余机型都能
    "callCenter/getSpecialPhoneModelConf" to { s, p, _ -> ok(RoundCalls(s).phoneModel(p)) },
    // 每通结束：关联客户、号码检测结果
    "callRoundContactInfo/relateCustomer" to { s, p, _ -> RoundCalls(s).relate(p) },
    "callRoundUncontactInfo/updateUncontactNumberResult" to { s, p, _ -> RoundCalls(s).checkResult(p) },
    // 号码检测（运营商侧的号码状态）：种子 phoneStatus 里有的号码按记录，其余 1 开头的 11 位号码为正常，别的为无效号码
    "callCenter/checkNumberForLinkInfo" to { s, p, _ -> ok(RoundCalls(s).phoneStatus(p.str("phone"))) },
)

private fun JsonObject.str(key: String): String = Store.text(get(key))

private fun JsonObject.int(key: String): Int = str(key).toDoubleOrNull()?.toInt() ?: 0

class RoundCalls(private val store: Store) {

    /** 集合里的记录本身（Store 的 LIST 交回的是同一批对象），改它们就是改存着的数据 */
    private fun all(collection: String): List<JsonObject> =
        store.run(Route(collection, Op.LIST), JsonObject()).data!!.asJsonArray.map { it.asJsonObject }

    private fun add(collection: String, record: JsonObject): JsonObject =
        store.run(Route(collection, Op.ADD), record).data!!.asJsonObject

    private fun remove(collection: String, key: String, values: Collection<String>) {
        if (values.isEmpty()) return
        val ids = JsonArray().apply { values.forEach { add(it) } }
        store.run(Route(collection, Op.DELETE, key = key), JsonObject().apply { add("ids", ids) })
    }

    private fun task(id: String) = all("roundTask").firstOrNull { it.str("id") == id && id.isNotEmpty() }

    private fun contacts(taskId: String) = all("roundContact").filter { it.str("taskId") == taskId }

    private fun tmp(tmpTaskId: String) = all("roundTmp").filter { it.str("tmpTaskId") == tmpTaskId }

    /** 任务连同号码数、待联系数、已联系数（按号码记录现算） */
    private fun withCounts(task: JsonObject): JsonObject = task.deepCopy().apply {
        val list = contacts(task.str("id"))
        addProperty("phoneTotal", list.size)
        addProperty("unconnectedNumber", list.count { it.int("linkStatus") == 0 })
        addProperty("connectedNumber", list.count { it.int("linkStatus") == 1 })
    }

    /** PageBean 的形状：datas + meta */
    private fun page(list: List<JsonElement>, p: JsonObject): Answer {
        val pageNum = p.int("pageNum").coerceAtLeast(1)
        val pageSize = p.int("pageSize").takeIf { it > 0 } ?: 10
        val items = list.drop((pageNum - 1) * pageSize).take(pageSize)
        val meta = JsonObject().apply {
            addProperty("pageNum", pageNum); addProperty("pageSize", pageSize)
            addProperty("pages", (list.size + pageSize - 1) / pageSize); addProperty("size", items.size); addProperty("total", list.size)
        }
        return ok(JsonObject().apply { add("datas", JsonArray().apply { items.forEach { add(it) } }); add("meta", meta) })
    }

    fun taskPage(p: JsonObject): Answer {
        val q = p.getAsJsonObject("query") ?: JsonObject()
        val staffIds = q.get("staffIds")?.takeIf { it.isJsonArray }?.asJsonArray?.map { Store.text(it) }
        val list = all("roundTask").filter { t ->
            (q.str("customerType").isEmpty() || t.str("customerType") == q.str("customerType")) &&
                t.str("taskName").contains(q.str("taskName")) &&
                (q.str("status").isEmpty() || t.str("callRoundTaskStatus") == q.str("status")) &&
                (staffIds.isNullOrEmpty() || t.str("staffId") in staffIds) &&
                (q.str("completeStartTime").isEmpty() || t.str("completeTime") >= q.str("completeStartTime")) &&
                (q.str("completeEndTime").isEmpty() || t.str("completeTime") <= q.str("completeEndTime"))
        }
        return page(list.map { withCounts(it) }, p)
    }

    fun taskDetail(p: JsonObject): Answer = task(p.str("taskId"))?.let { ok(withCounts(it)) } ?: fail(7000, "任务不存在")

    fun changeStatus(p: JsonObject): Answer {
        val task = task(p.str("id")) ?: return fail(7000, "任务不存在")
        task.addProperty("callRoundTaskStatus", p.int("status"))
        return ok()
    }

    fun deleteTask(p: JsonObject): Answer {
        val id = p.str("taskId")
        task(id) ?: return fail(7000, "任务不存在")
        remove("roundContact", "taskId", listOf(id))
        remove("roundTask", "id", listOf(id))
        return ok()
    }

    /** 新临时表；给了任务时先装入该任务的待联系号码 */
    private fun newTmp(taskId: String, linkType: Int): String {
        val tmpTaskId = UUID.randomUUID().toString().replace("-", "")
        contacts(taskId).filter { it.int("linkStatus") == 0 }.forEach { c ->
            add("roundTmp", c.deepCopy().apply {
                remove("id"); addProperty("tmpTaskId", tmpTaskId); addProperty("linkType", linkType)
            })
        }
        return tmpTaskId
    }

    fun saveTmp(p: JsonObject): Answer {
        val tmpTaskId = p.str("tmpTaskId").ifEmpty { newTmp(p.str("taskId"), p.int("linkType")) }
        val rows = tmp(tmpTaskId)
        if (p.int("updateOrInsert") == 1) {
            if (rows.any { it.str("phone") == p.str("phone") }) return fail(2000, "号码已存在")
            add("roundTmp", JsonObject().apply {
                addProperty("tmpTaskId", tmpTaskId); addProperty("linkType", p.int("linkType"))
                addProperty("name", p.str("name")); addProperty("phone", p.str("phone"))
            })
        } else {
            val row = rows.firstOrNull { it.str("id") == p.str("id") || it.str("phone") == p.str("oldPhone") }
                ?: return fail(7000, "号码不存在")
            row.addProperty("name", p.str("name")); row.addProperty("phone", p.str("phone"))
        }
        return ok(JsonPrimitive(tmpTaskId))
    }

    fun queryTmp(p: JsonObject): Answer {
        val tmpTaskId = p.str("tmpTaskId").ifEmpty { newTmp(p.str("taskId"), p.int("linkType")) }
        val res = JsonArray().apply { tmp(tmpTaskId).filter { it.str("phone").contains(p.str("phone")) }.forEach { add(it) } }
        return ok(JsonObject().apply { addProperty("tmpTaskId", tmpTaskId); add("res", res) })
    }

    fun deleteTmp(p: JsonObject): Answer {
        val row = tmp(p.str("tmpTaskId")).firstOrNull { it.str("phone") == p.str("phone") } ?: return fail(7000, "号码不存在")
        remove("roundTmp", "id", listOf(row.str("id")))
        return ok()
    }

    fun deleteCache(p: JsonObject): Answer {
        remove("roundTmp", "tmpTaskId", listOf(p.str("tmpTaskId")))
        return ok()
    }

    /** 选中的客户（个人客户在 order，企业客户在 enterprise，线索在 clue 集合）装进一张新临时表 */
    fun batchInsert(p: JsonObject): Answer {
        val enterprise = p.int("linkType") == 2
        val collections = if (enterprise) listOf("enterprise", "enterpriseClue") else listOf("order", "clue")
        val ids = p.str("customerIds").split(',').map { it.trim() }.filter { it.isNotEmpty() }
        val tmpTaskId = newTmp("", p.int("linkType"))
        ids.forEach { id ->
            val customer = collections.firstNotNullOfOrNull { c -> all(c).firstOrNull { it.str("id") == id } } ?: return@forEach
            val name = customer.str(if (enterprise) "name" else "realName")
            add("roundTmp", JsonObject().apply {
                addProperty("tmpTaskId", tmpTaskId); addProperty("linkType", p.int("linkType"))
                addProperty("name", name)
                addProperty("phone", customer.str("enterpriseContactTel").ifEmpty { customer.str("phone") })
                addProperty("relateShopOrderId", id.toIntOrNull()); addProperty("relateShopOrderName", name)
            })
        }
        return ok(JsonPrimitive(tmpTaskId))
    }

    /** 保存任务：临时表的号码成为任务的待联系号码（编辑时替换原有的待联系号码）；同一令牌只认一次 */
    fun addTask(p: JsonObject, user: JsonObject?): Answer {
        if (p.has("token") && !tokens.remove(p.str("token"))) return fail(2000, "请勿重复提交")
        val info = user?.getAsJsonObject("userInfo")
        val staff = staffName(store, p.str("staffId"))
        val task = task(p.str("taskId")) ?: add("roundTask", JsonObject().apply {
            addProperty("customerType", p.int("linkType")); addProperty("callRoundTaskStatus", 1)
            addProperty("isDelete", false); addProperty("phone", info?.str("phone").orEmpty())
        })
        val taskId = task.str("id")
        task.addProperty("taskName", p.str("taskName")); task.addProperty("completeTime", p.str("completeTime"))
        task.addProperty("staffId", p.int("staffId")); task.addProperty("staffName", staff)
        remove("roundContact", "id", contacts(taskId).filter { it.int("linkStatus") == 0 }.map { it.str("id") })
        var success = 0
        var errors = 0
        tmp(p.str("tmpTaskId")).forEach { row ->
            if (contacts(taskId).any { it.str("phone") == row.str("phone") }) { errors++; return@forEach }
            add("roundContact", row.deepCopy().apply {
                remove("id"); remove("tmpTaskId"); addProperty("taskId", taskId.toInt()); addProperty("linkStatus", 0)
            })
            success++
        }
        return ok(JsonObject().apply {
            addProperty("taskId", taskId.toInt()); addProperty("successTotal", success); addProperty("errorTotal", errors)
            addProperty("errorMsg", if (errors > 0) "号码已在任务中" else "")
        })
    }

    /** 终止前：任务剩下的待联系号码装进一张临时表，供另建任务 */
    fun terminating(p: JsonObject): Answer {
        task(p.str("taskId")) ?: return fail(7000, "任务不存在")
        val tmpTaskId = newTmp(p.str("taskId"), p.int("linkType"))
        return ok(JsonObject().apply { addProperty("tmpTaskId", tmpTaskId); addProperty("size", tmp(tmpTaskId).size) })
    }

    fun contactPage(p: JsonObject): Answer {
        val q = p.getAsJsonObject("query") ?: JsonObject()
        val list = contacts(q.str("taskId")).filter { it.int("linkStatus") == q.int("linkStatus") }
        return page(list, p)
    }

    /** 任务的轮呼设置，没有时按缺省（间隔 10 秒、倒计时开）建一条 */
    fun conf(taskId: String): JsonObject = all("roundConf").firstOrNull { it.str("taskId") == taskId }
        ?: add("roundConf", JsonObject().apply {
            addProperty("taskId", taskId.toIntOrNull()); addProperty("callIntervalTime", 10)
            addProperty("roundCallSwitch", 0); addProperty("notCountDownFlag", 0)
        })

    fun updateConf(p: JsonObject): Answer {
        val conf = conf(p.str("taskId"))
        conf.addProperty("callIntervalTime", p.int("callRoundIntervalTime"))
        conf.addProperty("notCountDownFlag", p.int("notCountDownFlag"))
        return ok()
    }

    fun saveContact(p: JsonObject): Answer {
        val taskId = p.str("taskId")
        task(taskId) ?: return fail(7000, "任务不存在")
        val list = contacts(taskId)
        if (list.any { it.str("phone") == p.str("phone") && it.str("id") != p.str("id") }) return fail(2000, "号码已存在")
        val row = list.firstOrNull { it.str("id") == p.str("id") && p.str("id").isNotEmpty() }
            ?: add("roundContact", JsonObject().apply {
                addProperty("taskId", taskId.toInt()); addProperty("linkStatus", 0); addProperty("linkType", p.int("linkType"))
            })
        row.addProperty("name", p.str("name")); row.addProperty("phone", p.str("phone"))
        return ok()
    }

    fun deleteContacts(p: JsonObject): Answer {
        val ids = p.str("ids").split(',').map { it.trim() }.toSet()
        remove("roundContact", "id", contacts(p.str("taskId")).map { it.str("id") }.filter { it in ids })
        return ok()
    }

    /** 号码在待联系与已联系之间转移；回一个进度键，进度接口按它报告 */
    fun transfer(p: JsonObject): Answer {
        val ids = p.str("transIdsStr").split(',').map { it.trim() }.toSet()
        val moved = contacts(p.str("taskId")).filter { it.str("id") in ids }
        moved.forEach { it.addProperty("linkStatus", 1 - it.int("linkStatus")) }
        val key = UUID.randomUUID().toString().replace("-", "")
        add("roundProgress", JsonObject().apply {
            addProperty("key", key); addProperty("currentNum", moved.size); addProperty("sumNum", ids.size)
            addProperty("successNum", moved.size); addProperty("failNum", ids.size - moved.size); addProperty("isComplete", 1)
        })
        return ok(JsonPrimitive(key))
    }

    /** 进度以 JSON 文本交回（应用把 data 当文本再解析成 ImportProgress） */
    fun progress(p: JsonObject): Answer = all("roundProgress").firstOrNull { it.str("key") == p.str("key") }
        ?.let { ok(JsonPrimitive(it.deepCopy().apply { remove("createTime") }.toString())) } ?: fail(7000, "进度不存在")

    /** 号码给拨打页的样子（ContactItem）：关联了客户时带上 contactInfoVO */
    private fun contactItem(c: JsonObject): JsonObject = c.deepCopy().apply {
        if (c.int("relateShopOrderId") > 0) add("contactInfoVO", JsonObject().apply {
            addProperty("customerId", c.str("relateShopOrderId")); addProperty("linkName", c.str("relateShopOrderName"))
        })
    }

    /** 开始：任务转为进行中，拨它的第一个待联系号码；没有号码时 data 为空 */
    fun start(p: JsonObject): Answer {
        val task = task(p.str("taskId")) ?: return fail(7000, "任务不存在")
        task.addProperty("callRoundTaskStatus", 2)
        current = task.str("id")
        return dial(contacts(current!!).firstOrNull { it.int("linkStatus") == 0 })
    }

    private fun dial(c: JsonObject?): Answer {
        c ?: return ok()
        c.addProperty("linkStatus", 1)
        c.addProperty("callBeginTime", java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(java.util.Date()))
        last = c.str("id")
        return ok(contactItem(c))
    }

    /** 预览下一个：正在轮呼的任务里下一个待联系号码（不拨） */
    fun next(): JsonObject? = current?.let { id -> contacts(id).firstOrNull { it.int("linkStatus") == 0 }?.let { contactItem(it) } }

    /** 重拨上一个 */
    fun recall(p: JsonObject): Answer = dial(contacts(p.str("taskId")).firstOrNull { it.str("id") == last })

    fun shutdown(p: JsonObject): Answer {
        if (current == p.str("taskId")) current = null
        return ok()
    }

    fun relate(p: JsonObject): Answer {
        val c = all("roundContact").firstOrNull { it.str("id") == p.str("id") } ?: return fail(7000, "号码不存在")
        val customer = listOf("order", "enterprise").flatMap { all(it) }.firstOrNull { it.str("id") == p.str("relateShopOrderId") }
        c.addProperty("relateShopOrderId", p.int("relateShopOrderId"))
        c.addProperty("relateShopOrderName", customer?.let { it.str("realName").ifEmpty { it.str("name") } }.orEmpty())
        c.addProperty("linkStatus", 1)
        return ok()
    }

    /** 一通轮呼结束后的通话状态（1 接通、2 未接通）记在号码上 */
    fun syncStatus(p: JsonObject): Answer {
        val c = all("roundContact").firstOrNull { it.str("id") == p.str("id") } ?: return fail(7000, "号码不存在")
        c.addProperty("callStatus", p.int("callStatus"))
        return ok()
    }

    fun phoneModel(p: JsonObject): JsonObject = all("specialPhoneModel").firstOrNull { it.str("phoneModel") == p.str("phoneModel") }
        ?: JsonObject().apply { addProperty("phoneBrand", p.str("phoneBrand")); addProperty("phoneModel", p.str("phoneModel")); addProperty("canObtainCallStatus", 1) }

    fun phoneStatus(phone: String): JsonObject = all("phoneStatus").firstOrNull { it.str("phone") == phone }
        ?: JsonObject().apply {
            val normal = phone.matches(Regex("1\\d{10}"))
            addProperty("phone", phone); addProperty("status", if (normal) 1 else 12); addProperty("remark", if (normal) "正常" else "无效号码")
        }

    fun checkResult(p: JsonObject): Answer {
        val c = all("roundContact").firstOrNull { it.str("id") == p.str("contactInfoId") } ?: return fail(7000, "号码不存在")
        c.addProperty("phoneCheckResult", p.int("checkNumberResult"))
        return ok()
    }

    companion object {
        private val tokens = HashSet<String>()

        /** 正在轮呼的任务与最近拨过的号码（一个替身服务端只有一个轮呼会话） */
        private var current: String? = null
        private var last: String? = null

        @Synchronized
        fun issueToken(): String = UUID.randomUUID().toString().also { tokens.add(it) }
    }
}
