/*
 * 替身：应用所连 SaaS 后端的数据层。记录放在内存里，按集合名分组，每条是一个 JsonObject，
 * 从种子 JSON 的 "collections" 载入；接口在 Routes.kt 里按（集合, 操作）映射到这里。
 */
package stubs.server

import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import java.text.SimpleDateFormat
import java.util.Date

/** 一次调用的结果：code/msg 同 ResponseBean，data 为业务数据，headers 为要附加的响应头 */
class Answer(val code: Int, val msg: String, val data: JsonElement? = null, val headers: Map<String, String> = emptyMap())

fun ok(data: JsonElement? = null, headers: Map<String, String> = emptyMap()) = Answer(1000, "操作成功", data, headers)

fun fail(code: Int, msg: String) = Answer(code, msg)

/**
 * LIST 全部（或 key 这一类）；PAGE 分页（pageNum/pageSize，回 PageBean 的 datas + meta）；DETAIL 按 key 取一条；
 * ADD 存入并回整条，ADD_ID 存入并回新 id；UPDATE 按 key 合并；DELETE 按 key/ids/dataIdList（给了 field 时也按它）删除；
 * ONE 回集合里唯一的一条；MERGE 把请求（给了 set 时改为 set）合并进那一条；VALUE 按 key 取一条的 field，请求带 field 时先写入。
 */
enum class Op { LIST, PAGE, DETAIL, ADD, ADD_ID, UPDATE, DELETE, ONE, MERGE, VALUE }

class Route(val collection: String, val op: Op, val key: String = "id", val field: String = "", val set: JsonObject? = null)

class Store(collections: JsonObject?) {

    private val data = HashMap<String, MutableList<JsonObject>>()
    private var nextId = 1L

    init {
        collections?.entrySet()?.forEach { (name, list) ->
            data[name] = list.asJsonArray.map { it.asJsonObject }.toMutableList()
        }
        data.values.flatten().forEach { r -> r.get("id")?.asLongOrNull()?.let { if (it >= nextId) nextId = it + 1 } }
    }

    /** 一个集合的记录本身（MessageRoutes.kt 的接口按条件读改） */
    @Synchronized
    fun records(collection: String): MutableList<JsonObject> = data.getOrPut(collection) { ArrayList() }

    @Synchronized
    fun run(route: Route, params: JsonObject): Answer {
        val list = data.getOrPut(route.collection) { ArrayList() }
        return when (route.op) {
            // 给了 key（不是 id）且请求带它时只回这一类，如按 tableType
            Op.LIST -> ok(array(if (route.key == "id" || !params.has(route.key)) list else list.filter { text(it.get(route.key)) == text(params.get(route.key)) }))
            Op.PAGE -> ok(page(list, params))
            Op.DETAIL -> find(list, route.key, params)?.let { ok(it) } ?: notFound()
            Op.ADD, Op.ADD_ID -> {
                val record = params.deepCopy()
                val id = nextId++
                record.addProperty("id", id)
                if (!record.has("createTime")) record.addProperty("createTime", now())
                list.add(0, record)
                ok(if (route.op == Op.ADD_ID) JsonPrimitive(id) else record)
            }
            Op.UPDATE -> find(list, route.key, params)?.let {
                merge(it, params.deepCopy().apply { remove(route.key) })
                it.addProperty("updateTime", now())
                ok(it)
            } ?: notFound()
            Op.DELETE -> {
                val ids = listOf(route.key, "ids", "dataIdList", route.field).flatMap { k ->
                    params.get(k)?.let { v -> if (v.isJsonArray) v.asJsonArray.map { it.asString } else v.asString.split(Regex("[\\[\\],\\s]+")) }.orEmpty()
                }.filter { it.isNotEmpty() }.toSet()
                if (list.removeAll { text(it.get(route.key)) in ids }) ok() else notFound()
            }
            Op.ONE -> ok(list.firstOrNull())
            Op.MERGE -> {
                val record = list.firstOrNull() ?: JsonObject().also { list.add(it) }
                merge(record, route.set ?: params)
                ok(record)
            }
            Op.VALUE -> {
                val wanted = text(params.get(route.key))
                val exact = list.firstOrNull { text(it.get(route.key)) == wanted }
                val given = params.get(route.field)
                if (given != null) {
                    (exact ?: JsonObject().also { it.addProperty(route.key, wanted); list.add(it) }).add(route.field, given)
                }
                // 种子里 key 为 "*" 的一条是缺省值
                ok((exact ?: list.firstOrNull { text(it.get(route.key)) == "*" })?.get(route.field))
            }
        }
    }

    fun page(list: List<JsonObject>, params: JsonObject): JsonObject {
        val pageNum = text(params.get("pageNum")).toIntOrNull()?.coerceAtLeast(1) ?: 1
        val pageSize = text(params.get("pageSize")).toIntOrNull()?.coerceAtLeast(1) ?: 10
        val items = list.drop((pageNum - 1) * pageSize).take(pageSize)
        val meta = JsonObject().apply {
            addProperty("pageNum", pageNum)
            addProperty("pageSize", pageSize)
            addProperty("pages", (list.size + pageSize - 1) / pageSize)
            addProperty("size", items.size)
            addProperty("total", list.size)
        }
        return JsonObject().apply { add("datas", array(items)); add("meta", meta) }
    }

    private fun find(list: List<JsonObject>, key: String, params: JsonObject): JsonObject? {
        val wanted = text(params.get(key))
        return if (wanted.isEmpty()) null else list.firstOrNull { text(it.get(key)) == wanted }
    }

    private fun notFound() = fail(7000, "资源不存在")

    private fun array(items: List<JsonElement>) = com.google.gson.JsonArray().apply { items.forEach { add(it) } }

    private fun now() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())

    companion object {
        /** 字段合并：两边都是对象时逐层合并，否则以新值为准 */
        fun merge(target: JsonObject, source: JsonObject) {
            for ((k, v) in source.entrySet()) {
                val old = target.get(k)
                if (old != null && old.isJsonObject && v.isJsonObject) merge(old.asJsonObject, v.asJsonObject)
                else target.add(k, v.deepCopy())
            }
        }

        fun text(e: JsonElement?): String = if (e == null || e is JsonNull) "" else if (e.isJsonPrimitive) e.asString else e.toString()

        private fun JsonElement.asLongOrNull() = if (isJsonPrimitive) asString.toLongOrNull() else null
    }
}
