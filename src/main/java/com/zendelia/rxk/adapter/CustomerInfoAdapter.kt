/*
 * Binds customer rows stored as string-keyed maps, switching between two uses of the same
 * item_customer_info layout by showLoanInfo. Without loan info, a row shows the real name, the
 * acquisition brand as HTML, and a source name looked up by code in
 * OrderPermissions.loadSourceList(). With loan info, it shows the name and the loan amount
 * suffixed with 万, and hides the content line. The map's "check" entry drives the selected state.
 * Star taps are reported through onViewClick with the row position, and tv_remove taps go to the
 * base adapter's child-click listener.
 */
package com.zendelia.rxk.adapter

import android.os.Build
import android.text.Html
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zendelia.rxk.R
import com.zendelia.rxk.util.OrderPermissions
import app.util.getBoolean
import app.util.getFloat
import app.util.getInt
import app.util.getString
import app.util.setOnClickDebounced
import app.util.toStringOrDefault
import app.util.trimTrailingZeros

/**
 * 客户信息列表
 */
class CustomerInfoAdapter(
    private val showLoanInfo: Boolean,
    private val onViewClick: ((Int) -> Unit)?
) : BaseQuickAdapter<HashMap<String, Any?>, BaseViewHolder>(R.layout.item_customer_info) {

    init {
        addChildClickViewIds(R.id.tv_remove)
    }

    override fun convert(holder: BaseViewHolder, item: HashMap<String, Any?>) {
        val ll_content = holder.getView<View>(R.id.ll_content)
        val iv_star = holder.getView<View>(R.id.iv_star)

        // 选择状态处理
        ll_content.isSelected = item.getBoolean("check")

        // 设置点击事件
        iv_star.setOnClickDebounced {
            // The position is read when the click happens, not captured at bind time, so the
            // reported index follows later inserts and removals. It can be
            // RecyclerView.NO_POSITION if the row is already gone.
            onViewClick?.invoke(holder.absoluteAdapterPosition)
        }

        /* 客户信息展示 */
        if (!showLoanInfo) {
            val htmlText = "获客品牌：<font color='#303542'>${item.getString("orderBrand", "-")}</font>"
            // The Html.fromHtml overload with a flags argument exists only from API 24 (N), so
            // older devices use the single-argument form.
            val spanned = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(htmlText, Html.FROM_HTML_MODE_LEGACY)
            } else {
                Html.fromHtml(htmlText)
            }
            // tv_content is explicitly shown again because rows are recycled and the loan-info
            // branch hides it.
            holder.setText(R.id.tv_name, item.getString("realName", "-"))
                .setText(R.id.tv_remind, "客户来源：")
                .setText(R.id.tv_content, spanned)
                .setGone(R.id.tv_content, false)

            // 按来源编码查找客户来源名称
            val firstOrNull = OrderPermissions.loadSourceList()
                .firstOrNull { item.getInt("cstSource") == it.sourceCode }
            // When no source entry has a code equal to the item's cstSource, the cell shows "-".
            if (firstOrNull == null) {
                holder.setText(R.id.tv_remind_data, "-")
            } else {
                holder.setText(R.id.tv_remind_data, firstOrNull.sourceName.toStringOrDefault("-"))
            }
        } else {
            // tv_content is cleared and hidden here because a recycled row may still carry the
            // brand text set by the other branch.
            holder.setText(R.id.tv_name, item.getString("name", "-"))
                .setText(R.id.tv_remind, "贷款金额：")
                .setText(
                    R.id.tv_remind_data,
                    item.getFloat("loanAmount").toString().trimTrailingZeros() + "万"
                )
                .setText(R.id.tv_content, "")
                .setGone(R.id.tv_content, true)
        }
        // 添加时间
        holder.setText(R.id.tv_add_time, "添加时间：${item.getString("createTime")}")
    }
}
