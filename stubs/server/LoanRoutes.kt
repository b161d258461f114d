/*
 * 替身：应用所连 SaaS 后端的进件与回款里 Store 的通用操作给不出应用所读形状、或要由服务端补全的几个接口：
 * 企业进件详情包在 into 下、回款详情包在 collection 下，签约、进件与回款详情带所关联客户现在的归属人；新增进件与回款（以及签约）时按表单所引用的客户补上客户 id、姓名（企业名）
 * 与电话，跟进人为当前登录的用户；修改时按所引用的客户重新补全；新单号；表单引用字段按表类型查客户。
 * 其余接口走 Routes.kt 的通用操作。
 */
package stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import java.text.SimpleDateFormat
import java.util.Date

object LoanRoutes {

    /** 新单号的前缀，按表类型：进件、企业进件、回款、企业回款 */
    private val prefixes = mapOf("70" to "JJ", "370" to "QJ", "270" to "HK", "380" to "QHK")

    /** 接口名 → 处理；不在表里的返回 null，交给通用操作。user 为当前会话的账号 */
    fun serve(name: String, params: JsonObject, store: Store, user: JsonObject?): Answer? = when (name) {
        "shop-saas-sign/info" -> owned(store, false, store.run(Route("saasSign", Op.DETAIL), params))
        "shop_saas_enterpeise_sign/info" -> owned(store, true, store.run(Route("saasEnterpriseSign", Op.DETAIL), params))
        "shop-saas-into/getById" -> owned(store, false, store.run(Route("into", Op.DETAIL), params))
        "shop-saas-enterprise-into/getInfoById" -> wrap("into", owned(store, true, store.run(Route("enterpriseInto", Op.DETAIL), params)))
        "shop_saas_collection/getInfoById" -> wrap("collection", owned(store, false, store.run(Route("collection", Op.DETAIL), params)))
        "shop-saas-enterprise-collection/getInfoById" ->
            wrap("collection", owned(store, true, store.run(Route("enterpriseCollection", Op.DETAIL), params)))
        "shop-saas-into/add" -> add(store, "into", false, params, user)
        "shop-saas-enterprise-into/add" -> add(store, "enterpriseInto", true, params, user)
        "shop_saas_collection/save" -> add(store, "collection", false, params, user)
        "shop-saas-enterprise-collection/add" -> add(store, "enterpriseCollection", true, params, user)
        "shop-saas-sign/insertSign" -> add(store, "saasSign", false, params, user)
        "shop_saas_enterpeise_sign/insertSign" -> add(store, "saasEnterpriseSign", true, params, user)
        "shop-saas-into/update" -> updated(store.run(Route("into", Op.UPDATE), link(store, false, params)))
        "shop-saas-enterprise-into/update" -> store.run(Route("enterpriseInto", Op.UPDATE), link(store, true, params))
        "shop_saas_collection/update" -> store.run(Route("collection", Op.UPDATE), link(store, false, params))
        "shop-saas-enterprise-collection/update" ->
            store.run(Route("enterpriseCollection", Op.UPDATE), link(store, true, params))
        "saas_business_id/getSerialNumber" -> serialNumber(store, params)
        "quoteFieldData/list" -> quote(store, params)
        else -> null
    }

    private fun all(store: Store, collection: String): List<JsonObject> =
        store.run(Route(collection, Op.LIST), JsonObject()).data!!.asJsonArray.map { it.asJsonObject }

    /** 详情包在 key 下（应用的 EnterpriseIntoInfo、ObjectCollection 读的形状） */
    private fun wrap(key: String, answer: Answer) =
        if (answer.code != 1000) answer else ok(JsonObject().apply { add(key, answer.data) })

    /** 签约、进件与回款详情的客户归属（orderFollowUserName）：所关联客户（个人 flowOrderId、企业 enterpriseOrderId）现在的跟进人 */
    private fun owned(store: Store, enterprise: Boolean, answer: Answer): Answer {
        val record = answer.data?.takeIf { answer.code == 1000 }?.asJsonObject?.deepCopy() ?: return answer
        val customerId = Store.text(record.get(if (enterprise) "enterpriseOrderId" else "flowOrderId"))
        all(store, if (enterprise) "enterprise" else "order").firstOrNull { Store.text(it.get("id")) == customerId }
            ?.get("followUserName")?.let { record.add("orderFollowUserName", it) }
        return ok(record)
    }

    /** 按表单引用的客户（个人 quoteShopProductOrderId、企业 quoteShopEnterpriseOrderId）补上客户 id、名称与电话 */
    private fun link(store: Store, enterprise: Boolean, params: JsonObject): JsonObject {
        val record = params.deepCopy()
        val quoteKey = if (enterprise) "quoteShopEnterpriseOrderId" else "quoteShopProductOrderId"
        val customerId = Store.text(record.get(quoteKey))
        val customer = all(store, if (enterprise) "enterprise" else "order").firstOrNull { Store.text(it.get("id")) == customerId }
            ?: return record
        if (enterprise) {
            record.add("enterpriseOrderId", customer.get("id"))
            record.add("name", customer.get("name"))
            customer.get("linkPhone")?.let { record.add("linkPhone", it) }
        } else {
            record.add("flowOrderId", customer.get("id"))
            record.add("realName", customer.get("realName"))
            customer.get("phone")?.let { record.add("phone", it) }
        }
        // 个人进件所引用的签约记为 signId（企业进件详情直接读 quoteEnterpriseSignId）
        record.get("quoteBasicSignId")?.takeIf { Store.text(it).toLongOrNull() ?: 0 > 0 }?.let { record.add("signId", it) }
        return record
    }

    /** 个人进件的修改回记录 id（应用按字符串读） */
    private fun updated(answer: Answer) =
        if (answer.code != 1000) answer else ok(JsonPrimitive(Store.text(answer.data!!.asJsonObject.get("id"))))

    /** 新增：补全客户，跟进人为当前用户，回新记录的 id */
    private fun add(store: Store, collection: String, enterprise: Boolean, params: JsonObject, user: JsonObject?): Answer {
        val record = link(store, enterprise, params)
        val info = user?.getAsJsonObject("userInfo")
        record.add("followUserId", info?.get("id") ?: JsonPrimitive(0))
        record.add("followUserName", info?.get("realName") ?: JsonPrimitive(""))
        record.addProperty("delFlag", 0)
        record.addProperty("processStatus", 0)
        return store.run(Route(collection, Op.ADD_ID), record)
    }

    /** 新单号：前缀 + 日期 + 该类已有条数加一（四位），如 JJ202403100003 */
    private fun serialNumber(store: Store, params: JsonObject): Answer {
        val tableType = Store.text(params.get("tableType"))
        val collection = mapOf("70" to "into", "370" to "enterpriseInto", "270" to "collection", "380" to "enterpriseCollection")[tableType]
        val count = collection?.let { all(store, it).size } ?: 0
        val date = SimpleDateFormat("yyyyMMdd").format(Date())
        return ok(JsonPrimitive("%s%s%04d".format(prefixes[tableType] ?: "NO", date, count + 1)))
    }

    /** 引用字段的候选：按表类型（10 个人客户、110 企业客户）取记录，searchKeyName 为 id 时按 id 取，否则按该字段包含所输入的值 */
    private fun quote(store: Store, params: JsonObject): Answer {
        val collection = when (Store.text(params.get("tableType"))) {
            "10" -> "order"
            "110" -> "enterprise"
            else -> return ok(JsonArray())
        }
        // 字段名按库表列名（real_name）给出，记录里为驼峰（realName）
        val key = Store.text(params.get("searchKeyName")).replace(Regex("_([a-z])")) { it.groupValues[1].uppercase() }
        val value = Store.text(params.get("searchKeyValue"))
        val found = all(store, collection).filter {
            if (key == "id") Store.text(it.get("id")) == value else Store.text(it.get(key)).contains(value)
        }
        return ok(JsonArray().apply { found.forEach { add(it) } })
    }
}
