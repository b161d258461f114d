/*
 * 替身：工作台里要服务端现算的接口——销售简报与绩效聚合、部门排行、待办数量、全局搜索、
 * 查看权限、按号码查客户、号码归属检查，都按 Store 里的记录算出来。
 */
package stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject

class Workbench(private val store: Store) {

    /** 全局搜索各栏 → 集合（公海、线索、回收站各自的集合） */
    private val searchSources = linkedMapOf(
        "shop-main/searchOrderInfoByPt" to "order",
        "shop-main/searchOrderInfoByQy" to "enterprise",
        "shop-main/searchOrderInfoByPtGh" to "seaOrder",
        "shop-main/searchOrderInfoByQyGh" to "seaEnterprise",
        "shop-main/searchOrderInfoByPtClue" to "clue",
        "shop-main/searchOrderInfoByQyClue" to "enterpriseClue",
        "shop-main/searchOrderInfoByPtClueRecycle" to "clueRecycle",
        "shop-main/searchOrderInfoByQyClueRecycle" to "enterpriseClueRecycle",
    )

    /** canViewOrder 的 type（SearchGlobalVM 里的服务端编码）→ 集合，顺序同上 */
    private val viewTypes = listOf(1, 6, 9, 12, 34, 35, 44, 45).zip(searchSources.values).toMap()

    val handlers: Map<String, (JsonObject, JsonObject?) -> Answer> =
        searchSources.mapValues { (_, collection) -> { p: JsonObject, _: JsonObject? -> search(collection, p) } } + mapOf(
            "rolePermission/canViewOrder" to { p, _ -> canView(p) },
            "callCenter/inbound/queryLinkInfo" to { p, _ -> linkInfo(p) },
            "callCenter/thePhoneIsBelongToMe" to { p, user -> phoneBelongs(p, user) },
            "shop_work_bench/aggregations" to { p, _ -> aggregate(p) },
            "organ_department_achievements_statis/rank" to { p, _ -> rank(p) },
            "saas_wait_contacted/waitCount" to { p, _ -> waitCount(p) },
        )

    /** 一类业务在普通（customerType 10）与企业（20）下的集合、记时字段与金额 */
    private class Business(val personal: String, val enterprise: String, val timeField: String, val amount: (JsonObject) -> Double,
                           val counts: (JsonObject) -> Boolean = { true })

    private val contracts = Business("saasSign", "saasEnterpriseSign", "createTime", { num(it, "loanMoney") / 10000 })
    private val incomes = Business("into", "enterpriseInto", "intoTime", { num(it, "intoMoney") })
    private val loans = Business("into", "enterpriseInto", "intoTime", { num(it, "intoMoney") }, { Store.text(it.get("intoState")) == "200" })
    private val paybacks = Business("collection", "enterpriseCollection", "collectionTime", { num(it, "serviceCharge") })

    /** SalesMetric 的数量、金额编码与 NewBusinessStatType 的按日金额编码 → 业务 */
    private val performance = listOf(
        Triple("1006", "1010", "2000") to contracts, Triple("1007", "1011", "2001") to incomes,
        Triple("1008", "1012", "2002") to loans, Triple("1009", "1013", "2003") to paybacks,
    )

    /** 销售简报（1000–1005）与绩效（1006–1013 及按日的 2000–2003）：items 里要哪项算哪项，回 编码 → {data} */
    private fun aggregate(p: JsonObject): Answer {
        val enterprise = Store.text(p.get("customerType")) == "20"
        val from = Store.text(p.get("startTime"))
        val to = Store.text(p.get("endTime"))
        fun inRange(time: String) = time.isNotEmpty() && (from.isEmpty() || time >= from) && (to.isEmpty() || time <= to)
        val customers = store.records(if (enterprise) "enterprise" else "order")
        val result = JsonObject()
        fun put(code: String, value: Any) = result.add(code, JsonObject().apply {
            if (value is Number) addProperty("data", value) else addProperty("data", value.toString())
        })
        val items = p.getAsJsonArray("items")?.map { it.asString }.orEmpty()
        for (code in items) when (code) {
            "1002" -> put(code, store.records(if (enterprise) "appointVisitEnterprise" else "appointVisit").count { inRange(Store.text(it.get("visitTime"))) })
            else -> briefRule(code, enterprise, from, to)?.let { put(code, customers.count(it)) }
        }
        for ((codes, business) in performance) {
            val rows = store.records(if (enterprise) business.enterprise else business.personal)
                .filter { business.counts(it) && inRange(Store.text(it.get(business.timeField))) }
            if (codes.first in items) put(codes.first, rows.size)
            if (codes.second in items) put(codes.second, rows.sumOf(business.amount))
            if (codes.third in items) {
                val days = rows.groupBy { Store.text(it.get(business.timeField)).take(10) }.toSortedMap()
                put(codes.third, JsonArray().apply {
                    days.forEach { (day, list) -> add(JsonObject().apply { addProperty("key", day); addProperty("value", list.sumOf(business.amount)) }) }
                })
            }
        }
        return ok(result)
    }

    /** 销售简报里按客户计的各项（1000、1001、1003–1005）计入哪些客户；客户列表按 tabType 用同一规则筛（CustomerRoutes.kt） */
    fun briefRule(code: String, enterprise: Boolean, from: String, to: String): ((JsonObject) -> Boolean)? {
        fun inRange(time: String) = time.isNotEmpty() && (from.isEmpty() || time >= from) && (to.isEmpty() || time <= to)
        val follows = store.records(if (enterprise) "enterpriseFollow" else "orderFollow")
        fun followedIds(range: Boolean) = follows.filter { !range || inRange(Store.text(it.get("createTime"))) }
            .map { Store.text(it.get("shopProductFlowOrderId")).ifEmpty { Store.text(it.get("enterpriseId")) } }.toSet()
        return when (code) {
            "1000" -> { r -> inRange(Store.text(r.get("createTime"))) }
            "1001" -> followedIds(true).let { ids -> { r -> Store.text(r.get("id")) in ids } }
            "1003" -> { r -> Store.text(r.get("waitContactType")) == "30" }
            "1004" -> { r -> Store.text(r.get("attentionUser")) == "1" }
            // 超期未跟进：从没跟进过、今天以前建的（不看简报的时间段，列表不带它）
            "1005" -> followedIds(false).let { ids -> { r -> Store.text(r.get("id")) !in ids && Store.text(r.get("createTime")) < java.time.LocalDate.now().toString() } }
            else -> null
        }
    }

    /** 部门排行（IncomeSummary）：签约金额（loanMoney 一栏）与进件金额（promoteMoney 一栏）按跟进人合计，从高到低 */
    private fun rank(p: JsonObject): Answer {
        val enterprise = Store.text(p.get("customerType")) == "20"
        val from = Store.text(p.get("startTime"))
        val to = Store.text(p.get("endTime")).let { if (it.length == 10) "$it 23:59:59" else it }
        fun board(business: Business) = JsonArray().apply {
            store.records(if (enterprise) business.enterprise else business.personal)
                .filter { r -> Store.text(r.get(business.timeField)).let { it.isNotEmpty() && (from.isEmpty() || it >= from) && (to.isEmpty() || it <= to) } }
                .groupBy { Store.text(it.get("followUserId")) }
                .map { (id, rows) -> rows.first() to rows.sumOf(business.amount) }
                .sortedByDescending { it.second }
                .forEach { (row, money) ->
                    add(JsonObject().apply {
                        addProperty("id", Store.text(row.get("followUserId")).toIntOrNull() ?: 0)
                        addProperty("realName", Store.text(row.get("followUserName")))
                        addProperty("organDepName", Store.text(row.get("departmentName")).ifEmpty { "销售一部" })
                        addProperty("money", money)
                        addProperty("headImg", "")
                    })
                }
        }
        return ok(JsonObject().apply {
            add("income", board(paybacks))
            add("loanMoney", board(contracts))
            add("promoteMoney", board(incomes))
        })
    }

    /** 某类待办（CustomerStatus 的编码）的客户数，按那一类待办列表（MessageRoutes.kt）所选的标记数，回 {类型: 数量} */
    private fun waitCount(p: JsonObject): Answer {
        val type = Store.text(p.get("type"))
        val (field, value) = when (type) {
            "20" -> "waitFollow" to "1" // 未跟进：saas_assign_customer/listPage
            "30" -> "nearSea" to "1" // 将掉公海：selectNearGhList
            else -> "waitContactType" to type // 今日需跟进：selectContactedList 的第一页签（contactType 10）
        }
        val count = listOf("order", "enterprise").sumOf { c -> store.records(c).count { Store.text(it.get(field)) == value } }
        return ok(JsonObject().apply { addProperty(type, count) })
    }

    private fun num(r: JsonObject, field: String) = Store.text(r.get(field)).toDoubleOrNull() ?: 0.0

    /** 姓名、企业名、手机号或 id 里含关键字的记录，分页 */
    private fun search(collection: String, p: JsonObject): Answer {
        val key = Store.text(p.get("keyStr")).trim()
        val hits = store.records(collection).filter { r ->
            key.isNotEmpty() && listOf("name", "realName", "enterpriseName", "phone", "enterpriseContactTel", "id")
                .any { Store.text(r.get(it)).contains(key) }
        }
        return ok(store.page(hits, p))
    }

    private fun canView(p: JsonObject): Answer {
        val collection = viewTypes[Store.text(p.get("type")).toIntOrNull()] ?: return ok(false.toJson())
        val id = Store.text(p.get("shopOrderId"))
        return ok(store.records(collection).any { Store.text(it.get("id")) == id }.toJson())
    }

    /** 号码对得上的客户与线索（CallCustomerInfo）：dataType 1 客户、2 线索 */
    private fun linkInfo(p: JsonObject): Answer {
        val phone = Store.text(p.get("callerPhone"))
        val found = JsonArray()
        listOf("order" to 1, "enterprise" to 1, "clue" to 2, "enterpriseClue" to 2).forEach { (collection, dataType) ->
            store.records(collection).filter { phoneOf(it) == phone && phone.isNotEmpty() }.forEach { r ->
                found.add(JsonObject().apply {
                    addProperty("customerId", Store.text(r.get("id")))
                    addProperty("objectId", r.get("id").asInt)
                    addProperty("plaintextPhone", phone)
                    addProperty("linkName", Store.text(r.get("realName")).ifEmpty { Store.text(r.get("enterpriseContactName")) })
                    addProperty("enterpriseName", Store.text(r.get("enterpriseName")))
                    addProperty("bizType", if (collection == "enterprise" || collection == "enterpriseClue") 3 else 1)
                    addProperty("dataType", dataType)
                    addProperty("callMark", Store.text(r.get("callMark")).toIntOrNull() ?: 0)
                    addProperty("createTime", Store.text(r.get("createTime")))
                })
            }
        }
        return ok(found)
    }

    /** 号码是别人跟进的客户时不让拨 */
    private fun phoneBelongs(p: JsonObject, user: JsonObject?): Answer {
        val phone = Store.text(p.get("calledPhone"))
        val me = Store.text(user?.get("realName"))
        val other = listOf("order", "enterprise").flatMap { store.records(it) }
            .firstOrNull { phoneOf(it) == phone && Store.text(it.get("followUserName")).let { f -> f.isNotEmpty() && f != me } }
        return if (other == null) ok() else fail(2000, "该号码属于${Store.text(other.get("followUserName"))}的客户")
    }

    private fun phoneOf(r: JsonObject) = Store.text(r.get("phone")).ifEmpty { Store.text(r.get("enterpriseContactTel")) }

    private fun Boolean.toJson() = com.google.gson.JsonPrimitive(this)
}
