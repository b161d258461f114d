/*
 * 替身：产品、推广、流量包与参数配置里通用 Store 操作回不出应用 bean 形状的几个接口。
 * 产品分页按 type（2 精准产品、4 线索获客）与产品名筛选；产品详情包成 {shopProduct, shopProductCapital}；
 * 流量包详情按机构流量包 id 取；提审把审核状态置为审核中；产品总开关写进看板；标签分组新增/修改时给没有 id 的标签发 id，上移/下移调换相邻两组。
 * 流量包购买是计费服务：从机构账户（saasAccount，种子里余额为 0）扣款，余额不足回 code 3（余额不足）；
 * 只有测试自己调用 topUp 才会有余额，种子、设置与启动都不给。
 */
package stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.math.BigDecimal

object ProductRoutes {

    /** 本文件处理的接口，null 表示交给 Store 的通用操作 */
    fun handle(name: String, store: Store, params: JsonObject): Answer? = synchronized(store) {
        when (name) {
            "shop_product/selectProductPageList" -> productPage(store, params)
            "shop_product/getById" -> productDetail(store, params)
            "shop_product/submitToAudit" -> store.run(Route("product", Op.UPDATE), params.deepCopy().apply { addProperty("auditStatus", 100) })
            "shop_product/extendSwitch" -> store.run(Route("board", Op.MERGE, set = JsonObject().apply { add("productSwitchStatus", params.get("switchStatus")) }), params)
            "flow-package/buyPackage" -> buy(store, params)
            // 详情页按机构流量包 id（flowPackageOrganId）取
            "flow-package/getById" -> records(store, "flowPackage").firstOrNull { Store.text(it.get("flowPackageOrganId")) == Store.text(params.get("id")) }
                ?.let { ok(it) } ?: fail(7000, "资源不存在")
            "shop_product_flow_order_tag_groups/add", "shop_enterprise_flow_tag_groups/add" ->
                store.run(Route(tagCollection(name), Op.ADD), withTagIds(store, params).apply { addProperty("enable", 1); addProperty("type", 0) })
            "shop_product_flow_order_tag_groups/update", "shop_enterprise_flow_tag_groups/update" ->
                store.run(Route(tagCollection(name), Op.UPDATE), withTagIds(store, params))
            "shop_product_flow_order_tag_groups/move", "shop_enterprise_flow_tag_groups/move" -> moveTagGroup(store, tagCollection(name), params)
            "shop_product/updateWithCapital" -> saveProduct(store, params, create = false)
            "shop_product/popularizeProduct" -> saveProduct(store, params, create = true)
            "shop_product/selectIdentityOfAssociation" -> ok(JsonArray().apply {
                val ids = filtered(store, params).map { Store.text(it.get("organIdentityId")) }.toSet()
                records(store, "organIdentity").filter { Store.text(it.get("id")) in ids }.forEach { add(it) }
            })
            "shop_product/countByCity" -> ok(JsonArray().apply {
                filtered(store, params).flatMap { Store.text(it.get("city")).split(",") }.filter { it.isNotEmpty() }
                    .groupingBy { it }.eachCount().forEach { (city, n) -> add(JsonObject().apply { addProperty(city, n) }) }
            })
            else -> null
        }
    }

    /** 测试给机构账户充值（计费替身只认测试自己的这次调用） */
    @JvmStatic
    fun topUp(amount: String) {
        val store = RxkServer.store ?: return
        synchronized(store) {
            val account = records(store, "saasAccount").first()
            account.addProperty("remain", BigDecimal(Store.text(account.get("remain"))).add(BigDecimal(amount)).toPlainString())
        }
    }

    private fun records(store: Store, collection: String): List<JsonObject> =
        (store.run(Route(collection, Op.LIST), JsonObject()).data as JsonArray).map { it.asJsonObject }

    private fun productPage(store: Store, params: JsonObject): Answer {
        val type = Store.text(params.get("type"))
        val name = Store.text(params.get("productName"))
        val hits = JsonArray()
        records(store, "product").filter { (type.isEmpty() || Store.text(it.get("type")) == type) && Store.text(it.get("productName")).contains(name) }
            .forEach { hits.add(it) }
        return Store(JsonObject().apply { add("hits", hits) }).run(Route("hits", Op.PAGE), params)
    }

    private fun productDetail(store: Store, params: JsonObject): Answer {
        val id = Store.text(params.get("id"))
        val product = records(store, "product").firstOrNull { Store.text(it.get("id")) == id } ?: return fail(7000, "资源不存在")
        val capital = records(store, "productCapital").firstOrNull { Store.text(it.get("productId")) == id }
            ?: JsonObject().apply { addProperty("productId", id.toInt()) }
        return ok(JsonObject().apply { add("shopProduct", product); add("shopProductCapital", capital) })
    }

    /** 当前账号（种子里的演示账号），筛选"我创建的"产品用 */
    private const val MY_ID = 1001

    /**
     * 保存产品：dto 是 {shopProduct, shopProductCapital} 的 JSON。编辑按 shopProduct.id 合并进产品、按 productId 合并进它的资质；
     * 新建存为新产品，资质记上新产品的 id
     */
    private fun saveProduct(store: Store, params: JsonObject, create: Boolean): Answer {
        val dto = JsonParser.parseString(Store.text(params.get("dto"))).asJsonObject
        val product = dto.getAsJsonObject("shopProduct") ?: return fail(3000, "缺少产品")
        val capital = dto.getAsJsonObject("shopProductCapital") ?: JsonObject()
        val id = if (create) store.run(Route("product", Op.ADD_ID), product).data!!.asString else {
            val answer = store.run(Route("product", Op.UPDATE), product)
            if (answer.code != 1000) return answer
            Store.text(product.get("id"))
        }
        capital.remove("id")
        capital.addProperty("productId", id.toInt())
        val old = records(store, "productCapital").firstOrNull { Store.text(it.get("productId")) == id }
        if (old != null) Store.merge(old, capital) else store.run(Route("productCapital", Op.ADD), capital)
        return ok()
    }

    /** 筛选：creatorType 1 只看我创建的，带 organIdentityId 时只看关联该主体的，带 productName 时按产品名 */
    private fun filtered(store: Store, params: JsonObject): List<JsonObject> {
        val mine = Store.text(params.get("creatorType")) == "1"
        val identity = Store.text(params.get("organIdentityId"))
        val name = Store.text(params.get("productName"))
        return records(store, "product").filter {
            (!mine || Store.text(it.get("userId")) == MY_ID.toString()) && (identity.isEmpty() || Store.text(it.get("organIdentityId")) == identity) &&
                Store.text(it.get("productName")).contains(name)
        }
    }

    /** 余额 = voucher + remain；不够套餐价格时回 code 3，够则先扣 voucher 再扣 remain，套餐生效 */
    private fun buy(store: Store, params: JsonObject): Answer {
        val id = Store.text(params.get("id"))
        val pack = records(store, "flowPackage").firstOrNull { Store.text(it.get("id")) == id } ?: return fail(7000, "资源不存在")
        val price = BigDecimal(Store.text(pack.get("price")))
        val account = records(store, "saasAccount").first()
        val voucher = BigDecimal(Store.text(account.get("voucher")))
        val remain = BigDecimal(Store.text(account.get("remain")))
        if (voucher.add(remain) < price) return fail(3, "余额不足")
        val fromVoucher = voucher.min(price)
        account.addProperty("voucher", voucher.subtract(fromVoucher).toPlainString())
        account.addProperty("remain", remain.subtract(price.subtract(fromVoucher)).toPlainString())
        pack.addProperty("effectiveState", 1)
        return ok()
    }

    private fun tagCollection(name: String) = if (name.startsWith("shop_enterprise")) "enterpriseTagGroups" else "orderTagGroups"

    /** 标签没有 id 的，按全部分组里已有的最大 id 往后编 */
    private fun withTagIds(store: Store, params: JsonObject): JsonObject {
        val copy = params.deepCopy()
        val tags = copy.getAsJsonArray("tagList") ?: return copy
        var next = (records(store, "orderTagGroups") + records(store, "enterpriseTagGroups"))
            .flatMap { it.getAsJsonArray("tagList")?.map { t -> Store.text(t.asJsonObject.get("id")).toIntOrNull() ?: 0 }.orEmpty() }
            .maxOrNull() ?: 0
        tags.forEach { t -> if (Store.text(t.asJsonObject.get("id")).isEmpty()) t.asJsonObject.addProperty("id", (++next).toString()) }
        return copy
    }

    /** direction 1 与前一组调换，2 与后一组调换（列表里的两条记录互换内容） */
    private fun moveTagGroup(store: Store, collection: String, params: JsonObject): Answer {
        val groups = records(store, collection)
        val index = groups.indexOfFirst { Store.text(it.get("id")) == Store.text(params.get("id")) }
        val other = index + if (Store.text(params.get("direction")) == "1") -1 else 1
        if (index < 0 || other !in groups.indices) return fail(7000, "资源不存在")
        val a = groups[index]
        val b = groups[other]
        val copyOfA = a.deepCopy()
        a.keySet().toList().forEach { a.remove(it) }
        Store.merge(a, b)
        b.keySet().toList().forEach { b.remove(it) }
        Store.merge(b, copyOfA)
        return ok()
    }
}
