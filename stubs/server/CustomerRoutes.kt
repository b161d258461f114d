/*
 * 替身：客户里 Store 的通用操作答不出应用所读形状的接口：按客户过滤的跟进记录、评论与联系人，
 * 企业联系人的增改，批量移交与其进度，按客户查评价、通话记录，线下办理的声明（HTML），按关键字搜个人客户列表。记录仍放在 Store 的集合里（经 Store.run 读写），这里只做过滤与拼装。
 */
package stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject

object CustomerRoutes {

    /** 当前登录人（种子账号），跟进与评论记在他名下 */
    private const val USER_ID = 1001
    private const val USER_NAME = "张三"

    /** 批量移交的进度：key → 条数 */
    private val batches = HashMap<String, Int>()

    val handlers: Map<String, (Store, JsonObject) -> Answer> = mapOf(
        // 列表搜索
        "shop_product_flow_order/selectOrgOrdersList" to { s, p -> orders(s, p) },
        // 企业客户列表：从工作台销售简报进来时同样只留该项计入的
        "shop-enterprise/get/pageList" to { s, p -> ok(s.page(s.records("enterprise").filter { brief(s, p, true)?.invoke(it) != false }, p)) },
        // 个人客户批量移交给所选员工（ids、followUserIds），回进度 key；企业客户（dataIdList、belongUserIds）
        "shop_product_flow_order/v2/batchDistribute" to { s, p -> distribute(s, "order", p, "ids", "followUserIds") },
        "shop-enterprise/update/changBelongUser" to { s, p -> distribute(s, "enterprise", p, "dataIdList", "belongUserIds") },
        "shop_product_flow_order/getBatchProgress" to { s, p -> progress(s, p) },
        "shop-enterprise/getBatchProgress" to { s, p -> progress(s, p) },
        // 跟进记录：个人按 shopProductFlowOrderId，企业按 baseId
        "shop-product-flow-order-follow/add" to { s, p -> addFollow(s, "orderFollow", p) },
        "shop-enterprise-record/insert/record" to { s, p -> addFollow(s, "enterpriseFollow", p) },
        // 线索写跟进：线索与客户同表，记在同一集合里，线索详情的跟进记录页按同样的 id 取
        "shop-product-flow-order-follow/clue/add" to { s, p -> addFollow(s, "orderFollow", p) },
        "shop-enterprise-record/clue/insert/record" to { s, p -> addFollow(s, "enterpriseFollow", p) },
        "shop-product-flow-order-follow/selectRecordList" to { s, p -> records(s, "orderFollow", "orderComment", "shopProductFlowOrderId", p) },
        "shop-enterprise-record/list/selectRecordList" to { s, p -> records(s, "enterpriseFollow", "enterpriseComment", "baseId", p) },
        "shop_product_flow_order_comment/add" to { s, p -> addComment(s, "orderComment", p) },
        "shop_enterprise_flow_order_comment/add" to { s, p -> addComment(s, "enterpriseComment", p) },
        // 联系人：个人按 orderId 取 followOrderId 相同的，企业按 shopEnterpriseFlowId
        "shop-product-flow-order-contact/selectAppContactListByOrderId" to { s, p -> ok(array(filter(s, "orderContact", "followOrderId", Store.text(p.get("orderId"))))) },
        "shop-product-flow-order-contact/selectContactListByOrderId" to { s, p -> ok(array(filter(s, "orderContact", "followOrderId", Store.text(p.get("orderId"))))) },
        // 联系人视频：上传的文件部分 video 已由 MediaRoutes 存下，回它的地址、名称与大小；删除按 ossKey
        "video/transUpload" to { _, p -> MediaRoutes.describe(Store.text(p.get("video")))?.let { ok(it) } ?: fail(4000, "没有文件") },
        "video/transDeleteUpload" to { _, p -> if (MediaRoutes.delete(Store.text(p.get("ossKey")))) ok() else fail(7000, "资源不存在") },
        "shop-enterprise/getLinkInfoList" to { s, p -> ok(array(filter(s, "enterpriseLink", "shopEnterpriseFlowId", Store.text(p.get("shopEnterpriseFlowId"))))) },
        // 企业联系人：带 id 为修改，否则新增；列表读 phone，存下所填的 linkPhone；设为首要（order 1）时同企业的其他联系人不再首要
        "shop-enterprise/saveLinkInfo" to { s, p ->
            p.get("linkPhone")?.let { p.add("phone", it) }
            if (Store.text(p.get("order")) == "1") filter(s, "enterpriseLink", "shopEnterpriseFlowId", Store.text(p.get("shopEnterpriseFlowId"))).forEach { it.addProperty("order", 0) }
            s.run(Route("enterpriseLink", if (Store.text(p.get("id")).isEmpty()) Op.ADD_ID else Op.UPDATE), p)
        },
        // 通话记录页：呼叫中心的通话按 query 的 linkType、dataId，连同应用自己拨出、关联到这位客户的通话（ownCalls）；本机拨出记下的通话按 orderType、orderId
        "callCenterRecord/linkedCdrList" to { s, p ->
            val q = p.getAsJsonObject("query") ?: JsonObject()
            ok(page(filter(s, "callCenterRecord", "linkDataId", Store.text(q.get("dataId"))).filter { Store.text(it.get("linkType")) == Store.text(q.get("linkType")) } + ownCalls(s, Store.text(q.get("linkType")), Store.text(q.get("dataId"))), p))
        },
        "shop-order-cdr/selectList" to { s, p ->
            ok(page(filter(s, "cdr", "orderId", Store.text(p.get("orderId"))).filter { Store.text(it.get("orderType")) == Store.text(p.get("orderType")) }, p))
        },
        // 线下办理的声明：申请记录（400 个人、410 企业）按该表单的字段排成 HTML
        "table_print_config/previewHtml" to { s, p -> statement(s, p) },
        // 客户是否已有评价：有则回那条，无则 data 为空
        "shop_product_flow_order_customer_feedback/getFeedBackByOrderId" to { s, p ->
            ok(filter(s, "feedback", "shopProductFlowOrderId", Store.text(p.get("orderId"))).firstOrNull())
        },
    )

    private fun array(list: List<JsonObject>) = JsonArray().apply { list.forEach { add(it) } }

    private fun filter(s: Store, collection: String, field: String, value: String): List<JsonObject> =
        s.run(Route(collection, Op.LIST), JsonObject()).data!!.asJsonArray.map { it.asJsonObject }
            .filter { Store.text(it.get(field)) == value }

    /**
     * 应用自己拨出、关联到这位客户（linkType 1 个人、2 企业）的通话，排成通话记录页的行（HistoryCallBean）：拨号前记下的 cdr
     * （关联后带 orderId、orderType），通话结束上报了 callRecord 的（其 callId 即 cdr 的 id，或按 customerId 关联）取它的接通状态、时长与起止时间
     */
    private fun ownCalls(s: Store, linkType: String, id: String): List<JsonObject> {
        val name = filter(s, if (linkType == "2") "enterprise" else "order", "id", id).firstOrNull()?.get(if (linkType == "2") "name" else "realName")
        val cdrs = filter(s, "cdr", "orderId", id).filter { Store.text(it.get("orderType")) == linkType }
        val cdrIds = cdrs.map { Store.text(it.get("id")) }
        val calls = s.records("callRecord").filter { Store.text(it.get("callId")) in cdrIds || Store.text(it.get("customerId")) == id && Store.text(it.get("linkType")) == linkType }
        val called = calls.map { Store.text(it.get("callId")) }
        fun row(r: JsonObject, fields: Map<String, String>) = JsonObject().apply {
            fields.forEach { (k, from) -> r.get(from)?.let { add(k, it) } }
            if (!has("staffName")) addProperty("staffName", USER_NAME)
            name?.let { add("linkName", it) }
            addProperty("direction", 1)
        }
        return cdrs.filter { Store.text(it.get("id")) !in called }.map { row(it, mapOf("id" to "id", "linkNumber" to "phone", "beginTime" to "createTime", "staffName" to "userName")) } +
            calls.map { row(it, listOf("id", "linkNumber", "callStatus", "duration", "beginTime", "endTime").associateWith { k -> k }) }
    }

    private fun statement(s: Store, p: JsonObject): Answer {
        val type = Store.text(p.get("tableType"))
        val record = filter(s, if (type == "410") "enterpriseOffline" else "orderOffline", "id", Store.text(p.get("dataId"))).firstOrNull()
            ?: return fail(7000, "资源不存在")
        val form = filter(s, "pagePosition", "tableType", type).firstOrNull()?.getAsJsonArray("positionList")
        val fields = form?.flatMap { g -> g.asJsonObject.getAsJsonArray("tableList").flatMap { it.asJsonArray } }?.map { it.asJsonObject }.orEmpty()
        val rows = fields.joinToString("") { "<tr><td>${Store.text(it.get("fieldName"))}</td><td>${Store.text(record.get(Store.text(it.get("fieldCode"))))}</td></tr>" }
        return ok(com.google.gson.JsonPrimitive("<html><body><table>$rows</table></body></html>"))
    }

    private fun distribute(s: Store, collection: String, p: JsonObject, idsKey: String, usersKey: String): Answer {
        val ids = Store.text(p.get(idsKey)).split(",").filter { it.isNotBlank() }
        val userId = Store.text(p.get(usersKey)).split(",").first()
        if (userId.isBlank()) return fail(4000, "请选择员工")
        ids.forEach { id ->
            s.run(Route(collection, Op.UPDATE), JsonObject().apply {
                addProperty("id", id); addProperty("followUserId", userId.toLong()); addProperty("followUserName", staffName(s, userId))
            })
        }
        val key = "batch-${batches.size + 1}"
        batches[key] = ids.size
        return ok(com.google.gson.JsonPrimitive(key))
    }

    private fun progress(s: Store, p: JsonObject): Answer {
        // 公海的领取、分配记在 batchProgress 里
        val count = batches[Store.text(p.get("key"))] ?: return s.run(Route("batchProgress", Op.DETAIL, key = "key"), p)
        return ok(JsonObject().apply {
            addProperty("currentNum", count); addProperty("sumNum", count); addProperty("successNum", count)
            addProperty("failNum", 0); addProperty("isComplete", 1)
        })
    }

    private fun addFollow(s: Store, collection: String, p: JsonObject): Answer {
        val record = s.run(Route(collection, Op.ADD), p).data!!.asJsonObject
        record.add("recordId", record.get("id"))
        record.addProperty("userId", USER_ID)
        record.addProperty("realName", USER_NAME)
        // 手写的跟进归"跟进记录"（10），操作日志归 20
        if (!record.has("followGroup")) record.addProperty("followGroup", 10)
        return ok()
    }

    private fun addComment(s: Store, collection: String, p: JsonObject): Answer {
        val record = s.run(Route(collection, Op.ADD), p).data!!.asJsonObject
        record.addProperty("userId", USER_ID)
        record.addProperty("userName", USER_NAME)
        return ok()
    }

    /** 一位客户的跟进记录分页，按 followGroup 过滤；每条带最新一条评论与评论数 */
    private fun records(s: Store, collection: String, comments: String, idKey: String, p: JsonObject): Answer {
        val group = Store.text(p.get("followGroup"))
        val list = filter(s, collection, idKey, Store.text(p.get(idKey)))
            .filter { group.isEmpty() || Store.text(it.get("followGroup")) == group }
            .map { record ->
                record.deepCopy().apply {
                    val replies = filter(s, comments, "followRecordId", Store.text(record.get("recordId")))
                    addProperty("totalCommentCount", replies.size)
                    replies.firstOrNull()?.let { add("comment", it) }
                }
            }
        return ok(page(list, p))
    }

    /** 分页（同 Store 的 PAGE：pageNum/pageSize，回 datas + meta） */
    private fun page(list: List<JsonObject>, p: JsonObject): JsonObject {
        val pageNum = Store.text(p.get("pageNum")).toIntOrNull()?.coerceAtLeast(1) ?: 1
        val pageSize = Store.text(p.get("pageSize")).toIntOrNull()?.coerceAtLeast(1) ?: 10
        val items = list.drop((pageNum - 1) * pageSize).take(pageSize)
        return JsonObject().apply {
            add("datas", array(items))
            add("meta", JsonObject().apply {
                addProperty("pageNum", pageNum); addProperty("pageSize", pageSize); addProperty("total", list.size)
                addProperty("pages", (list.size + pageSize - 1) / pageSize); addProperty("size", items.size)
            })
        }
    }

    /** 个人客户列表：带 keyWord 时只留姓名或手机号含它的；从工作台销售简报进来（tabType 及时间段）时只留该项计入的 */
    private fun orders(s: Store, p: JsonObject): Answer {
        val keyWord = Store.text(p.get("keyWord"))
        val all = s.run(Route("order", Op.LIST), JsonObject()).data!!.asJsonArray.map { it.asJsonObject }
        val brief = brief(s, p, false)
        return ok(page(all.filter { (keyWord in Store.text(it.get("realName")) || keyWord in Store.text(it.get("phone"))) && brief?.invoke(it) != false }, p))
    }

    /** 列表请求带的销售简报项（tabType）与时间段，按 Workbench.kt 计数的规则；不带时为 null */
    private fun brief(s: Store, p: JsonObject, enterprise: Boolean) =
        Workbench(s).briefRule(Store.text(p.get("tabType")), enterprise, Store.text(p.get("tabParamStartTime")), Store.text(p.get("tabParamEndTime")))
}
