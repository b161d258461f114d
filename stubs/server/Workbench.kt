/*
 * 替身：工作台（J10–J12）里要服务端现算的接口——全局搜索、查看权限、按号码查客户、号码归属检查，
 * 都按 Store 里的记录算出来。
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
        )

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
