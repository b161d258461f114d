/*
 * 替身：应用所连 SaaS 后端的通话里 Store 的通用操作给不出应用所读形状的接口：
 * 员工呼叫方式的查询与修改（带 callType 时改默认外呼方式、popWindow 改弹屏）；外呼预检按被叫的客户（个人 order / 企业 enterprise）回联系人、号码与本次呼叫的 gcId，并记下预检请求。
 * 通话记录关联客户（cdrId 那条记下 orderId、orderType、linkId）。通话记录的录音：待传列表（接通过、还没有录音的），录音上传记到那条通话记录上。
 * 当前用户绑定的主叫号码（dialNum：userId、callerPhone、isDefault）：查默认的那条；校验号码（须为 1 开头的 11 位、
 * 未被别的员工绑定）；设为默认（同样校验，没绑过的先绑上）。其余接口走 Routes.kt 的通用操作。
 */
package stubs.server

import com.google.gson.JsonObject

object CallRoutes {

    /** 接口名 → 处理；不在表里的返回 null，交给通用操作 */
    fun serve(name: String, params: JsonObject, store: Store, session: JsonObject? = null): Answer? = when (name) {
        "callCenter/pre/outbound/check" -> preCheck(store, params)
        "callCenterStaff/queryOrUpdateCallType" -> callWay(store, params)
        "shop-order-cdr/cdrRelationUser" -> relate(store, params)
        "callCenterRecord/audioList" -> pendingAudio(store, params)
        "callCenterRecord/uploadCallAudio" -> audio(store, params)
        "call_user_bind_dial_phone/queryDialNum" -> ok(dialNums(store, session).firstOrNull { Store.text(it.get("isDefault")) == "1" })
        "call_user_bind_dial_phone/checkDialNum" -> checkDialNum(store, session, Store.text(params.get("callerPhone"))) ?: ok()
        "call_user_bind_dial_phone/setDefaultDialNum" -> setDefaultDialNum(store, session, Store.text(params.get("callerPhone")))
        "todo_item_list/getCalleeNumber" -> calleeNumber(store, params)
        "callCenterRecord/newLinkmanList" -> linkRecord(store, params)
        "callCenter/sipQuickDialRelateCdr" -> linkSipCall(store, params)
        else -> null
    }

    private fun userId(session: JsonObject?) = Store.text(session?.getAsJsonObject("userInfo")?.get("id"))

    private fun dialNums(store: Store, session: JsonObject?) =
        store.records("dialNum").filter { Store.text(it.get("userId")) == userId(session) }

    /** 号码不合格时回失败，合格回 null */
    private fun checkDialNum(store: Store, session: JsonObject?, phone: String): Answer? = when {
        !phone.matches(Regex("1\\d{10}")) -> fail(2000, "请输入正确的手机号码")
        store.records("dialNum").any { Store.text(it.get("callerPhone")) == phone && Store.text(it.get("userId")) != userId(session) } ->
            fail(2000, "该号码已被其他员工绑定")
        else -> null
    }

    private fun setDefaultDialNum(store: Store, session: JsonObject?, phone: String): Answer {
        checkDialNum(store, session, phone)?.let { return it }
        val mine = dialNums(store, session)
        mine.forEach { it.addProperty("isDefault", 0) }
        val record = mine.firstOrNull { Store.text(it.get("callerPhone")) == phone }
            ?: store.run(Route("dialNum", Op.ADD), JsonObject().apply { addProperty("userId", userId(session).toLong()); addProperty("callerPhone", phone) }).data as JsonObject
        record.addProperty("isDefault", 1)
        return ok()
    }

    private fun detail(store: Store, collection: String, id: String): JsonObject? =
        store.run(Route(collection, Op.DETAIL), JsonObject().apply { addProperty("id", id) }).data as? JsonObject

    /** bizType 2 为企业客户，其余按个人客户找 objectId；快速拨号只带被叫号码 */
    private fun preCheck(store: Store, params: JsonObject): Answer {
        val objectId = Store.text(params.get("objectId"))
        val enterprise = Store.text(params.get("bizType")) == "2"
        val customer = if (objectId.isEmpty()) null else detail(store, if (enterprise) "enterprise" else "order", objectId)
        val phone = Store.text(params.get("calledPhone")).ifEmpty {
            Store.text(customer?.get(if (enterprise) "linkPhone" else "phone"))
        }
        val id = store.run(Route("preCheck", Op.ADD_ID), params).data!!.asLong
        return ok(JsonObject().apply {
            addProperty("callType", params.get("callType")?.asInt ?: 0)
            addProperty("bizType", params.get("bizType")?.asInt ?: 0)
            addProperty("gcId", "gc-$id")
            addProperty("plaintextPhone", phone)
            addProperty("desensitizePhoneNum", if (phone.length == 11) phone.replaceRange(3, 7, "****") else phone)
            addProperty("linkName", Store.text(customer?.get(if (enterprise) "linkName" else "realName")))
            addProperty("enterpriseName", if (enterprise) Store.text(customer?.get("name")) else "")
        })
    }

    /** 表类型 → 可能存着该 id 的集合：10 个人客户（线索同表）及其联系人，110 企业客户及其联系人，10000 联系人 */
    private val calleeTables = mapOf(
        "10" to listOf("order", "clue", "orderContact"),
        "110" to listOf("enterprise", "enterpriseClue", "enterpriseLink"),
        "10000" to listOf("orderContact", "enterpriseLink"),
    )

    /** 被叫号码：objectId 那条记录的 filedCode 字段（联系人存在 contactPhone 或 phone 下）；找不到时回 7000 */
    private fun calleeNumber(store: Store, params: JsonObject): Answer = synchronized(store) {
        val id = Store.text(params.get("objectId"))
        val record = calleeTables[Store.text(params.get("tableType"))].orEmpty()
            .firstNotNullOfOrNull { c -> store.records(c).firstOrNull { Store.text(it.get("id")) == id } }
            ?: return fail(7000, "资源不存在")
        val phone = listOf(Store.text(params.get("filedCode")), "contactPhone", "phone", "linkPhone")
            .map { Store.text(record.get(it)) }.firstOrNull { it.isNotEmpty() }.orEmpty()
        ok(com.google.gson.JsonPrimitive(phone))
    }

    /** 本机拨号的通话记录 callDetailId 关联到客户 customerId（linkType 2 为企业，linkDataId 为联系人） */
    private fun linkRecord(store: Store, params: JsonObject): Answer {
        val set = JsonObject().apply {
            add("id", params.get("callDetailId"))
            listOf("customerId", "linkType", "linkDataId").forEach { k -> params.get(k)?.let { add(k, it) } }
        }
        return store.run(Route("callRecord", Op.UPDATE), set)
    }

    /** SIP 通话（预检发的 gcId，即 gc-预检记录 id）关联到客户 objectId */
    private fun linkSipCall(store: Store, params: JsonObject): Answer {
        val set = JsonObject().apply {
            addProperty("id", Store.text(params.get("gcId")).removePrefix("gc-"))
            listOf("objectId", "bizType", "dataType", "dialScene").forEach { k -> params.get(k)?.let { add(k, it) } }
        }
        return store.run(Route("preCheck", Op.UPDATE), set)
    }

    /** 员工的呼叫方式：callType/popWindow 写入默认外呼方式与弹屏开关，回整条 */
    private fun callWay(store: Store, params: JsonObject): Answer {
        val set = JsonObject()
        params.get("callType")?.let { set.add("staffDefaultCallType", it) }
        params.get("popWindow")?.let { set.add("popWindow", it) }
        return store.run(Route("callWay", Op.MERGE), set)
    }

    /** 把通话记录 cdrId 关联到客户 orderId；没有这条通话记录时回 7000 */
    private fun relate(store: Store, params: JsonObject): Answer {
        val set = JsonObject().apply {
            add("id", params.get("cdrId"))
            listOf("orderId", "orderType", "linkId").forEach { k -> params.get(k)?.let { add(k, it) } }
        }
        return store.run(Route("cdr", Op.UPDATE), set)
    }

    /** 接通过（duration > 0）却还没有录音的通话记录，分页；联系人名取自所拨的客户（linkType 2 为企业） */
    private fun pendingAudio(store: Store, params: JsonObject): Answer = synchronized(store) {
        val list = store.records("callRecord").filter { (Store.text(it.get("duration")).toLongOrNull() ?: 0) > 0 && !it.has("audio") }.map { r ->
            val enterprise = Store.text(r.get("linkType")) == "2"
            val customer = Store.text(r.get("customerId")).takeIf { it.isNotEmpty() }?.let { detail(store, if (enterprise) "enterprise" else "order", it) }
            r.deepCopy().apply { addProperty("linkName", Store.text(customer?.get(if (enterprise) "linkName" else "realName"))) }
        }
        ok(store.page(list, params))
    }

    /** 通话记录 callRecordId 的录音：带了文件部分 audio 时记下它的取回地址，只报大小（超过 120MB）时记为超限 */
    private fun audio(store: Store, params: JsonObject): Answer {
        val set = JsonObject().apply {
            add("id", params.get("callRecordId"))
            add("fileLength", params.get("fileLength"))
            params.get("audio")?.let { add("audio", it) } ?: addProperty("outOfSize", true)
        }
        return store.run(Route("callRecord", Op.UPDATE), set)
    }
}
