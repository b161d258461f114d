/*
 * 替身：公海与线索里 Store 的通用操作给不出的接口（按公海筛选的公海列表、领取与分配时把记录从公海移到
 * 客户、公海间转移、批量进度、线索分配与移入公海、线索转客户）。接口名同样列在 Routes.kt 里，RxkServer 先查这里，
 * 回 null 的仍走 Routes.kt 的通用操作。
 */
package stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

/** 当前账号（种子里的演示账号） */
private const val MY_ID = 1001

/** 客户集合 → 同类的线索集合 */
private val CLUES = mapOf("order" to "clue", "enterprise" to "enterpriseClue")

val SEA_HANDLERS: Map<String, (Store, JsonObject) -> Answer?> = mapOf(
    // 公海列表：只列所选公海（belongOpenSeaId）里的、名称含关键词的；公海通知带着客户 id（个人 idList、企业 idListStr）时只列这些
    "shop_product_flow_order/selectGhList" to { s, p -> seaPage(s, "seaOrder", "realName", p) },
    "shop-enterprise/get/pageListGh" to { s, p -> seaPage(s, "seaEnterprise", "name", p) },
    // 领取：记录离开公海，成为我的客户；企业公海的分配也走这个接口（带 followUserIds）
    "shop_product_flow_order/v2/batchGetCustomersOnTheHighSeas" to { s, p -> ok(progress(moveOut(s, "seaOrder", "order", p, null))) },
    "shop-enterprise/v2/batchGetEnterpriseGh" to { s, p -> ok(progress(moveOut(s, "seaEnterprise", "enterprise", p, p.text("followUserIds")))) },
    // 个人公海分配（带 openSeaId）：记录离开公海，成为所选员工的客户；客户转给员工（不带）：改归属；回批量进度的 key
    "shop_product_flow_order/v2/batchDistribute" to { s, p ->
        batchKey(s, moveOut(s, if (p.text("openSeaId").isEmpty()) "order" else "seaOrder", "order", p, p.text("followUserIds")))
    },
    // 公海间转移：所选记录（没选时整个原公海）改到目标公海
    "shop_product_flow_order/orderSeaTransfer" to { s, p -> transfer(s, "seaOrder", p) },
    "shop-enterprise/orderSeaTransfer" to { s, p -> transfer(s, "seaEnterprise", p) },
    // 线索分配：dataType 1 分到员工的客户池（线索转为客户），-1 分到员工的线索池
    "shop_product_flow_order_clue/clueBatchOperate" to { s, p -> distributeClues(s, "clue", "order", p, p.text("ids"), p.text("followUserIds")) },
    "shop-enterprise/clue/batchDistribute" to { s, p -> distributeClues(s, "enterpriseClue", "enterprise", p, p.text("dataIdList"), p.text("belongUserIds")) },
    // 客户移入公海：所选客户离开客户列表，进到所选公海
    "shop_product_flow_order/removeSeas" to { s, p -> toSea(s, "order", "seaOrder", p) },
    "shop-enterprise/removeSeas" to { s, p -> toSea(s, "enterprise", "seaEnterprise", p) },
    // 线索移入公海
    "shop_product_flow_order/clue/removeSeas" to { s, p -> toSea(s, "clue", "seaOrder", p) },
    "shop-enterprise/clue/removeSeas" to { s, p -> toSea(s, "enterpriseClue", "seaEnterprise", p) },
    // 线索编辑：数据属性改为客户（dataType 1）时线索转为客户
    "shop_product_flow_order_clue/updateOrgOrder" to { s, p -> updateClue(s, "clue", "order", p) },
    "shop-enterprise/clue/update" to { s, p -> updateClue(s, "enterpriseClue", "enterprise", p) },
    // 线索与客户同表：线索详情页、编辑页按客户的详情与修改接口读写线索（id 是线索的才归这里）
    "shop_product_flow_order/getOrderById" to { s, p -> clueOf(s, "clue", p)?.let { ok(it) } },
    "shop-enterprise/getById" to { s, p -> clueOf(s, "enterpriseClue", p)?.let { ok(it) } },
    "shop_product_flow_order/getOrderByIdToBusinessCenter" to { s, p -> clueOf(s, "clue", p)?.let { ok(it) } },
    "shop-enterprise/getByIdToBusinessCenter" to { s, p -> clueOf(s, "enterpriseClue", p)?.let { ok(it) } },
    // 公海详情：领取、分配后记录已离开公海（成为客户或线索），详情重新加载时仍按 id 找到它
    "shop_product_flow_order/getByIdForSaas" to { s, p -> (clueOf(s, "order", p) ?: clueOf(s, "clue", p))?.let { ok(it) } },
    "shop-enterprise/getGhDetailById" to { s, p -> (clueOf(s, "enterprise", p) ?: clueOf(s, "enterpriseClue", p))?.let { ok(it) } },
    "shop_product_flow_order/updateOrgOrder" to { s, p -> clueOf(s, "clue", p)?.let { updateClue(s, "clue", "order", p) } },
    "shop-enterprise/update/shopEnterprise" to { s, p -> clueOf(s, "enterpriseClue", p)?.let { updateClue(s, "enterpriseClue", "enterprise", p) } },
)

private fun JsonObject.text(key: String) = Store.text(get(key))

private fun idsOf(text: String) = text.split(Regex("[\\[\\],\\s]+")).filter { it.isNotEmpty() }.toSet()

private fun seaPage(s: Store, collection: String, nameKey: String, p: JsonObject): Answer {
    val sea = p.text("belongOpenSeaId")
    val keyword = p.text("keyWord")
    val ids = idsOf(p.text("idList").ifEmpty { p.text("idListStr") })
    val rows = s.records(collection).filter {
        (sea.isEmpty() || it.text("belongOpenSeaId") == sea) && it.text(nameKey).contains(keyword) && (ids.isEmpty() || it.text("id") in ids)
    }
    // 只借用 Store 的分页形状（datas + meta）
    return Store(JsonObject().apply { add("x", JsonArray().apply { rows.forEach { add(it) } }) }).run(Route("x", Op.PAGE), p)
}

/**
 * 把 ids 所指的记录从公海集合移到客户集合（原是线索的，dataType -1，移到线索集合），归属给 followUserIds 的第一位
 * （没给时归我）；回移动的条数
 */
private fun moveOut(s: Store, from: String, to: String, p: JsonObject, followUserIds: String?): Int {
    val ids = idsOf(p.text("ids"))
    val moved = s.records(from).filter { it.text("id") in ids }
    s.records(from).removeAll(moved)
    val owner = followUserIds?.let { idsOf(it).firstOrNull() }?.toIntOrNull() ?: MY_ID
    moved.forEach {
        it.remove("belongOpenSeaId")
        it.addProperty("followUserId", owner)
        it.addProperty("followUserName", staffName(s, owner.toString()))
        s.records(if (it.text("dataType") == "-1") CLUES.getValue(to) else to).add(0, it)
    }
    return moved.size
}

/** 批量操作已完成时的进度（ImportProgress） */
private fun progress(count: Int) = JsonObject().apply {
    addProperty("currentNum", count)
    addProperty("sumNum", count)
    addProperty("successNum", count)
    addProperty("failNum", 0)
    addProperty("isComplete", 1)
}

/** 记下这一批的进度，回它的 key（getBatchProgress 按 key 取） */
private fun batchKey(s: Store, count: Int): Answer {
    val key = "batch-${s.records("batchProgress").size + 1}"
    s.records("batchProgress").add(progress(count).apply { addProperty("key", key) })
    return ok(JsonPrimitive(key))
}

private fun transfer(s: Store, collection: String, p: JsonObject): Answer {
    val from = p.text("currentSeasId")
    val ids = idsOf(p.text("orderIdList"))
    s.records(collection).filter { it.text("belongOpenSeaId") == from && (ids.isEmpty() || it.text("id") in ids) }
        .forEach { it.add("belongOpenSeaId", p.get("targetSeasId")) }
    return ok()
}

private fun distributeClues(s: Store, clues: String, customers: String, p: JsonObject, ids: String, userIds: String): Answer {
    val owner = idsOf(userIds).firstOrNull()?.toIntOrNull() ?: return fail(3000, "请选择人员")
    val picked = s.records(clues).filter { it.text("id") in idsOf(ids) }
    picked.forEach { it.addProperty("followUserId", owner); it.addProperty("followUserName", staffName(s, owner.toString())) }
    if (p.text("dataType") == "1") {
        s.records(clues).removeAll(picked)
        picked.forEach { it.addProperty("dataType", 1); s.records(customers).add(0, it) }
    }
    return batchKey(s, picked.size)
}

private fun toSea(s: Store, from: String, sea: String, p: JsonObject): Answer {
    val ids = idsOf(p.text("followRecordIds"))
    val moved = s.records(from).filter { it.text("id") in ids }
    if (moved.isEmpty()) return fail(7000, "资源不存在")
    s.records(from).removeAll(moved)
    moved.forEach { it.add("belongOpenSeaId", p.get("belongOpenSeaId")); s.records(sea).add(0, it) }
    return ok()
}

private fun updateClue(s: Store, clues: String, customers: String, p: JsonObject): Answer {
    val answer = s.run(Route(clues, Op.UPDATE), p)
    val record = s.records(clues).firstOrNull { it.text("id") == p.text("id") }
    if (answer.code == 1000 && record != null && record.text("dataType") == "1") {
        s.records(clues).remove(record)
        s.records(customers).add(0, record)
    }
    return answer
}

private fun clueOf(s: Store, clues: String, p: JsonObject) = s.records(clues).firstOrNull { it.text("id") == p.text("id") }
