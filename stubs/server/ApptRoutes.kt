/*
 * 替身：应用所连 SaaS 后端的预约与签约里 Store 的通用操作给不出应用所读形状的几个接口：
 * 预约列表按状态与关键词筛选、改谈单人（userIds 记为记录的 userId）、签约列表 pageSize 为 0 时不分页、
 * 签约单号、签约成本项的读取与整体保存。其余接口走 Routes.kt 的通用操作。
 */
package stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser

object ApptRoutes {

    /** 接口名 → 处理；不在表里的返回 null，交给通用操作 */
    fun serve(name: String, params: JsonObject, store: Store): Answer? = when (name) {
        "shop-appoint-visit/list" -> visitPage(store, "appointVisit", params)
        "shop-appoint-visit-enterprise/list" -> visitPage(store, "appointVisitEnterprise", params)
        "shop-appoint-visit/addShopAppointVisitAssist" -> assist(store, "appointVisit", params)
        "shop-appoint-visit-enterprise/addShopAppointVisitAssist" -> assist(store, "appointVisitEnterprise", params)
        "shop-saas-sign/selectList" -> signPage(store, "saasSign", params)
        "shop_saas_enterpeise_sign/selectList" -> signPage(store, "saasEnterpriseSign", params)
        "saas_business_id/getSerialNumber" -> if (Store.text(params.get("tableType")) in setOf("60", "360")) serialNumber(store, params) else null
        "shop-saas-sign-cost/get" -> cost(store, "signCost", params)
        "shop-saas-enterprise-sign-cost/get" -> cost(store, "enterpriseSignCost", params)
        "shop-saas-sign-cost/operationCost" -> saveCost(store, "signCost", params)
        "shop-saas-enterprise-sign-cost//operationCost" -> saveCost(store, "enterpriseSignCost", params)
        else -> null
    }

    private fun all(store: Store, collection: String): List<JsonObject> =
        store.run(Route(collection, Op.LIST), JsonObject()).data!!.asJsonArray.map { it.asJsonObject }

    /** 预约列表：visitStatus 对应记录的 status，keyWord 匹配姓名、企业名或手机号；每页 pageSize 条 */
    private fun visitPage(store: Store, collection: String, params: JsonObject): Answer {
        val status = Store.text(params.get("visitStatus"))
        val keyWord = Store.text(params.get("keyWord"))
        val found = all(store, collection).filter { r ->
            (status.isEmpty() || Store.text(r.get("status")) == status) &&
                (keyWord.isEmpty() || listOf("realName", "name", "phone", "linkPhone").any { Store.text(r.get(it)).contains(keyWord) })
        }
        val pageNum = Store.text(params.get("pageNum")).toIntOrNull()?.coerceAtLeast(1) ?: 1
        val pageSize = Store.text(params.get("pageSize")).toIntOrNull()?.coerceAtLeast(1) ?: 10
        val items = found.drop((pageNum - 1) * pageSize).take(pageSize)
        return ok(JsonObject().apply {
            add("datas", JsonArray().apply { items.forEach { add(it) } })
            add("meta", JsonObject().apply {
                addProperty("pageNum", pageNum)
                addProperty("pageSize", pageSize)
                addProperty("size", items.size)
                addProperty("total", found.size)
            })
        })
    }

    /** 改谈单人：所选人员 id（逗号分隔）记为预约的 userId */
    private fun assist(store: Store, collection: String, params: JsonObject) =
        store.run(Route(collection, Op.UPDATE), JsonObject().apply {
            add("id", params.get("id"))
            add("userId", params.get("userIds"))
        })

    /** 签约列表：pageSize 为 0 表示不分页，一次回全部 */
    private fun signPage(store: Store, collection: String, params: JsonObject): Answer {
        val query = params.deepCopy()
        if (Store.text(query.get("pageSize")) == "0") {
            query.addProperty("pageSize", Int.MAX_VALUE)
            query.addProperty("pageNum", 1)
        }
        return store.run(Route(collection, Op.PAGE), query)
    }

    /** 新单号：HT-表类型-该类签约已有条数加一（四位） */
    private fun serialNumber(store: Store, params: JsonObject): Answer {
        val tableType = Store.text(params.get("tableType"))
        val collection = if (tableType == "360") "saasEnterpriseSign" else "saasSign"
        return ok(com.google.gson.JsonPrimitive("HT-%s-%04d".format(tableType, all(store, collection).size + 1)))
    }

    /** 成本项：按 signId 取；还没有保存过时回空的成本项 */
    private fun cost(store: Store, collection: String, params: JsonObject): Answer {
        val signId = Store.text(params.get("signId"))
        return ok(all(store, collection).firstOrNull { Store.text(it.get("signId")) == signId }
            ?: JsonObject().apply {
                addProperty("signId", signId.toIntOrNull() ?: 0)
                addProperty("hasCost", 0)
                add("costList", JsonArray())
            })
    }

    /** 整体保存成本项：costJsonStr 为全部成本项的 JSON 数组，连同 remark 覆盖该签约原有的成本项 */
    private fun saveCost(store: Store, collection: String, params: JsonObject): Answer {
        val signId = Store.text(params.get("signId"))
        val items = JsonParser.parseString(Store.text(params.get("costJsonStr")).ifEmpty { "[]" }).asJsonArray
        val record = JsonObject().apply {
            addProperty("signId", signId.toIntOrNull() ?: 0)
            addProperty("hasCost", if (items.size() > 0) 1 else 0)
            add("remark", params.get("remark"))
            add("costList", items)
        }
        store.run(Route(collection, Op.DELETE, key = "signId"), JsonObject().apply { addProperty("signId", signId) })
        store.run(Route(collection, Op.ADD), record)
        return ok()
    }
}
