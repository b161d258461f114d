/*
 * 替身：应用新增的记录归谁。Routes.kt 里通用的新增（ADD、ADD_ID）存下有归属人的一类记录时，记当前登录人为跟进人，
 * 并补上种子里同类记录所带、应用所读的缺省值（请求里给了的以请求为准）；新客户带着所拨的那通电话（pointId）时，
 * 把那条通话记录关联到它（同 CallRoutes 的关联）。移交、分配时按员工 id 取姓名（orgUsers）。
 */
package stubs.server

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

/** 有归属人的集合 → 新记录的缺省值（签约、进件与回款的新增在 LoanRoutes 里补） */
private val OWNED: Map<String, Map<String, Int>> = mapOf(
    "order" to emptyMap(),
    "enterprise" to emptyMap(),
    "clue" to emptyMap(),
    "enterpriseClue" to emptyMap(),
    // 预约：已预约（40），谈单人（userId）缺省为创建人
    "appointVisit" to mapOf("status" to 40, "delFlag" to 0, "processStatus" to 0),
    "appointVisitEnterprise" to mapOf("status" to 40, "delFlag" to 0, "processStatus" to 0),
)

/** 客户集合 → 通话记录的 orderType（同 WorkVM 查本机通话时所发：个人 1、企业 2） */
private val CALL_ORDER_TYPES = mapOf("order" to 1, "enterprise" to 2)

/** Routes.kt 的通用操作；user 为当前会话的 userInfo。有归属人的新增见上 */
fun generic(store: Store, route: Route, params: JsonObject, user: JsonObject?): Answer {
    // 企业客户的新增与修改：表单填的是 enterpriseName，记录同时存为 name（列表、卡片读它）
    if (route.collection == "enterprise") params.get("enterpriseName")?.let { params.add("name", it) }
    val defaults = OWNED[route.collection]
    if (route.op != Op.ADD && route.op != Op.ADD_ID || defaults == null) return store.run(route, params)
    val record = params.deepCopy()
    fun default(key: String, value: JsonElement?) { if (!record.has(key) && value != null) record.add(key, value) }
    default("followUserId", user?.get("id"))
    default("followUserName", user?.get("realName"))
    if (route.collection.startsWith("appointVisit")) default("userId", JsonPrimitive(Store.text(user?.get("id"))))
    // 预约：表单所引用的客户（个人 quoteShopProductOrderId、企业 quoteShopEnterpriseOrderId）即预约的客户，详情按 clientId 取客户卡
    val enterprise = route.collection == "appointVisitEnterprise"
    store.records(if (enterprise) "enterprise" else "order").firstOrNull { route.collection.startsWith("appointVisit") && Store.text(it.get("id")) == Store.text(params.get(if (enterprise) "quoteShopEnterpriseOrderId" else "quoteShopProductOrderId")) }?.let {
        record.add("clientId", it.get("id")); listOf("realName", "phone", "name", "linkName", "linkPhone").forEach { k -> it.get(k)?.let { v -> record.add(k, v) } }
    }
    defaults.forEach { (k, v) -> default(k, JsonPrimitive(v)) }
    val answer = store.run(route, record)
    val pointId = Store.text(params.get("pointId"))
    val orderType = CALL_ORDER_TYPES[route.collection]
    if (answer.code == 1000 && pointId.isNotEmpty() && orderType != null) {
        val id = answer.data!!.let { if (it.isJsonObject) it.asJsonObject.get("id") else it }
        CallRoutes.serve("shop-order-cdr/cdrRelationUser", JsonObject().apply {
            addProperty("cdrId", pointId); add("orderId", id); addProperty("orderType", orderType)
        }, store)
    }
    return answer
}

/** 员工 id 的姓名（orgUsers 里的那一位，没有时为空） */
fun staffName(store: Store, id: String): String =
    Store.text(store.records("orgUsers").firstOrNull { Store.text(it.get("id")) == id }?.get("realName"))
