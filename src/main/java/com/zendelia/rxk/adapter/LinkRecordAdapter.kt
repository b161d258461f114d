/*
 * Fills each call-record row from a map, using fixed fallback text when userName, linkName, phone
 * or createTime is missing.
 */
package com.zendelia.rxk.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zendelia.rxk.R
import app.util.toStringOrDefault

/**
 * 通话记录适配器
 *
 * 展示通话发起人、联系人、电话和时间
 *
 * @param linkName 联系人名称，为空时显示 map 中的 linkName 字段
 */
class LinkRecordAdapter(private val linkName: String? = null) :
    BaseQuickAdapter<HashMap<String, Any?>, BaseViewHolder>(R.layout.item_link_record) {

    /**
     * 绑定通话记录数据
     */
    override fun convert(holder: BaseViewHolder, item: HashMap<String, Any?>) {
        // A non-blank linkName passed to the constructor overrides the linkName entry of every
        // row. A null or blank one falls back to the map value, then to a dash.
        holder
            .setText(R.id.linkStatus, item["userName"].toStringOrDefault("通话发起人"))
            .setText(
                R.id.name, linkName?.takeIf { linkName.isNotBlank() } ?: item["linkName"]
                    .toStringOrDefault("-")
            )
            .setText(R.id.linkSource, item["phone"].toStringOrDefault("-"))
            .setText(R.id.linkTime, item["createTime"].toStringOrDefault("-"))
    }
}
