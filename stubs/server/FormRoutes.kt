/*
 * 替身：表单引擎里 Store 的通用操作答不出的接口：人员、部门字段按接口取数（dataMark 2）的可选项与回显，
 * 自增编号的唯一性校验，客户保存时的子表行（subDataJsonArrayStr）与引用、映射字段的显示值，按 dataId、tableType 取子表行。
 * 字段按 columnId（字段 id）在 pagePosition 的表单里找；记录仍放在 Store 的集合里。
 */
package stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive

object FormRoutes {

    /** 表类型 → 存其记录的集合 */
    private val collections = mapOf(
        "10" to "order", "110" to "enterprise", "30" to "clue", "440" to "enterpriseClue", "50" to "appointVisit",
        "350" to "appointVisitEnterprise", "60" to "saasSign", "360" to "saasEnterpriseSign", "70" to "into",
        "370" to "enterpriseInto", "270" to "collection", "380" to "enterpriseCollection",
    )

    /** 客户的新增、修改接口 → 表类型 */
    private val saves = mapOf(
        "shop_product_flow_order/addOrgOrder" to "10", "shop_product_flow_order/updateOrgOrder" to "10",
        "shop-enterprise/insert/shopEnterprise" to "110", "shop-enterprise/update/shopEnterprise" to "110",
    )

    /** 引用字段所引用的表类型 → 保存时带的记录 id 的键 */
    private val quoteKeys = mapOf("10" to "quoteShopProductOrderId", "110" to "quoteShopEnterpriseOrderId")

    /** 接口名 → 处理；不在表里的返回 null，交给通用操作。user 为当前会话的 userInfo（新增记在他名下，见 Owners.kt） */
    fun serve(name: String, params: JsonObject, store: Store, user: JsonObject?): Answer? = synchronized(store) {
        when (name) {
            "component_data/pageAcquire" -> ok(Store.text(field(store, params)?.get("fieldProperty")).let { kind ->
                if (kind == "property_s" || kind == "property_ss" || kind == "property_t") records(store, "departments") else JsonArray()
            })
            "component_data/echoAcquire" -> echo(store, params)
            "table_column_config/validator" -> validate(store, params)
            "organ_sub_table/subTableDataList" -> subRows(store, params)
            in saves -> save(store, name, saves.getValue(name), params, user)
            else -> null
        }
    }

    private fun all(store: Store, collection: String): List<JsonObject> = store.records(collection)

    private fun records(store: Store, collection: String) = JsonArray().apply { all(store, collection).forEach { add(it) } }

    /** 一个表单里的全部字段（分组的 tableList 为字段行的数组，子表为字段的数组） */
    private fun fields(form: JsonObject?): List<JsonObject> {
        fun flat(e: JsonElement): List<JsonObject> = if (e.isJsonArray) e.asJsonArray.flatMap { flat(it) } else listOf(e.asJsonObject)
        return form?.getAsJsonArray("positionList")?.flatMap { g -> g.asJsonObject.get("tableList")?.let { flat(it) }.orEmpty() }.orEmpty()
    }

    private fun form(store: Store, tableType: String) = all(store, "pagePosition").firstOrNull { Store.text(it.get("tableType")) == tableType }

    /** columnId 所指的字段 */
    private fun field(store: Store, params: JsonObject): JsonObject? {
        val id = Store.text(params.get("columnId"))
        return all(store, "pagePosition").flatMap { fields(it) }.firstOrNull { id.isNotEmpty() && Store.text(it.get("id")) == id }
    }

    /** 部门树逐级展开 */
    private fun departments(list: List<JsonObject>): List<JsonObject> =
        list.flatMap { listOf(it) + departments(it.getAsJsonArray("children")?.map { c -> c.asJsonObject }.orEmpty()) }

    /** 回显：echoData（逗号分隔的 id）对应的人员姓名或部门名称，回 label、value */
    private fun echo(store: Store, params: JsonObject): Answer {
        val ids = Store.text(params.get("echoData")).split(",").filter { it.isNotBlank() }
        val kind = Store.text(field(store, params)?.get("fieldProperty"))
        val tree = departments(all(store, "departments"))
        val found = when (kind) {
            "property_s", "property_ss" -> tree.flatMap { d -> d.getAsJsonArray("userList")?.map { it.asJsonObject }.orEmpty() }
                .map { Store.text(it.get("id")) to Store.text(it.get("realName")) }
            "property_t" -> tree.map { Store.text(it.get("id")) to Store.text(it.get("name")) }
            else -> emptyList()
        }.distinct().filter { it.first in ids }
        return ok(JsonArray().apply {
            found.forEach { (id, label) -> add(JsonObject().apply { addProperty("label", label); addProperty("value", id) }) }
        })
    }

    /** 唯一性校验：该字段所在表的记录里（正在修改的 editDataId 除外）已有同值时 data 为 true */
    private fun validate(store: Store, params: JsonObject): Answer {
        val field = field(store, params) ?: return fail(7000, "字段不存在")
        val code = Store.text(field.get("fieldCode"))
        val value = Store.text(params.get("value"))
        val editId = Store.text(params.get("editDataId"))
        val list = collections[Store.text(field.get("tableType"))]?.let { all(store, it) }.orEmpty()
        return ok(JsonPrimitive(list.any { Store.text(it.get("id")) != editId && Store.text(it.get(code)) == value }))
    }

    /** 保存客户：存记录，按所引用的记录补上引用、映射字段（fieldType 10/20/60、30/40/70）的显示值，再存子表行（新行给 id，已有的行按 id 更新，delSubDataJsonArrayStr 里的删掉） */
    private fun save(store: Store, name: String, tableType: String, params: JsonObject, user: JsonObject?): Answer {
        val record = params.deepCopy()
        fields(form(store, tableType)).filter { Store.text(it.get("fieldType")) in setOf("10", "20", "60", "30", "40", "70") }.forEach { f ->
            val setting = Store.text(f.get("setting")).takeIf { it.startsWith("{") }?.let { JsonParser.parseString(it).asJsonObject }
            val quoted = Store.text(setting?.get("tableType"))
            val id = Store.text(record.get(quoteKeys[quoted] ?: return@forEach))
            val source = collections[quoted]?.let { all(store, it) }?.firstOrNull { id.isNotEmpty() && Store.text(it.get("id")) == id } ?: return@forEach
            val column = Store.text(f.get("tableField")).replace(Regex("_([a-z])")) { it.groupValues[1].uppercase() }
            record.add(Store.text(f.get("fieldCode")), source.get(column))
        }
        val answer = generic(store, ROUTES.getValue(name), record, user)
        if (answer.code != 1000) return answer
        val dataId = Store.text(answer.data?.let { if (it.isJsonObject) it.asJsonObject.get("id") else it })
        val rows = store.records("subTableData")
        val deleted = Store.text(params.get("delSubDataJsonArrayStr")).split(",").filter { it.isNotBlank() }
        rows.removeAll { Store.text(it.get("id")) in deleted && Store.text(it.get("dataId")) == dataId }
        val sent = Store.text(params.get("subDataJsonArrayStr")).takeIf { it.startsWith("[") }?.let { JsonParser.parseString(it).asJsonArray }
        sent?.forEach { g ->
            val group = g.asJsonObject.get("tableGroup")
            g.asJsonObject.getAsJsonArray("dataList")?.forEach { r ->
                val row = r.asJsonObject.deepCopy().apply {
                    addProperty("dataId", dataId); addProperty("tableType", tableType); add("tableGroup", group)
                }
                val old = rows.firstOrNull { Store.text(it.get("id")) == Store.text(row.get("id")) && Store.text(row.get("id")).isNotEmpty() }
                if (old != null) Store.merge(old, row) else store.run(Route("subTableData", Op.ADD), row)
            }
        }
        return answer
    }

    /** 一条记录的子表行，按分组（tableGroup）回 dataList */
    private fun subRows(store: Store, params: JsonObject): Answer {
        val mine = all(store, "subTableData").filter {
            Store.text(it.get("dataId")) == Store.text(params.get("dataId")) && Store.text(it.get("tableType")) == Store.text(params.get("tableType"))
        }.reversed()
        return ok(JsonArray().apply {
            mine.groupBy { Store.text(it.get("tableGroup")) }.forEach { (group, list) ->
                add(JsonObject().apply { addProperty("tableGroup", group); add("dataList", JsonArray().apply { list.forEach { add(it) } }) })
            }
        })
    }
}
