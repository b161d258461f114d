/*
 * Renders customers, held as string-keyed maps, with a selection mark, name, source, creation time
 * and a horizontal row of matched tags. On every bind, the comma-separated ids in the map's "tags"
 * entry are matched against the tags of each TagCategory in customerTags. updateCustomerTags
 * replaces that list and redraws all rows. Check-area taps go to onItemClick, and the ids
 * registered in init go through the child click listener.
 */
package com.zendelia.rxk.adapter

import android.annotation.SuppressLint
import android.graphics.Rect
import android.os.Build
import android.text.Html
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zendelia.rxk.R
import com.customer.entity.Tag
import com.customer.entity.TagCategory
import com.zendelia.rxk.util.OrderPermissions
import app.decoration.SpaceItemDecoration
import app.util.dpToPx
import app.util.getBoolean
import app.util.getString
import app.util.orDefault
import app.util.setOnClickDebounced

/** 线索列表以此名称使用本适配器 */
typealias ClueListFragmentAdapter = CustomerTagAdapter

/**
 * 客户标签适配器
 *
 * 展示客户信息以及与其匹配的标签
 *
 * @param useName true: 显示 name 字段, false: 显示 realName 字段和获客品牌
 * @param onItemClick 点击选择区域的回调，参数是条目位置
 * @param customerFullTags 全部标签分类数据
 */
class CustomerTagAdapter(
    private val useName: Boolean,
    private val onItemClick: ((Int) -> Unit)?,
    customerFullTags: List<TagCategory>
) : BaseQuickAdapter<HashMap<String, Any>, BaseViewHolder>(R.layout.item_customer_tag) {
    /**
     * Only updateCustomerTags replaces this list. convert reads it on each bind, so matched tags
     * always follow the latest list.
     */
    private var customerTags: List<TagCategory>

    init {
        this.customerTags = customerFullTags
        addChildClickViewIds(R.id.ivAction,R.id.layoutCheck, R.id.phone, R.id.operation)
    }

    /**
     * 绑定客户数据
     */
    override fun convert(helper: BaseViewHolder, item: HashMap<String, Any>) {
        // 显示选中状态
        helper.getView<ImageView>(R.id.checkImage).isSelected =
            item.getBoolean("isSelected")

        // 设置点击监听
        helper.getView<View>(R.id.checkLayout).setOnClickDebounced {
            // The position is read at tap time, not bind time, so it reflects later shifts. It can
            // be NO_POSITION (-1) if the row was just removed.
            onItemClick?.invoke(helper.absoluteAdapterPosition)
        }

        // 根据模式设置不同的显示内容
        if (useName) {
            // 使用名称模式：显示客户名称
            helper.setText(R.id.valueName, item.getString("name", "-"))
                .setText(R.id.tvCustomerTitle, "").setGone(R.id.tvCustomerTitle, true)
        } else {
            // 不使用名称模式：显示真实姓名和获客品牌
            val str = "获客品牌：<font color='#303542'>${item.getString("orderBrand", "-")}</font>"
            // HTML is used only to colour the brand value. The two-argument fromHtml exists from
            // API 24; older devices use the one-argument form.
            val spanned =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Html.fromHtml(str, Html.FROM_HTML_MODE_LEGACY)
                } else {
                    Html.fromHtml(str)
                }
            helper
                .setText(R.id.valueName, item.getString("realName", "-"))
                .setText(R.id.tvCustomerTitle, spanned)
                .setGone(R.id.tvCustomerTitle, false)
        }
        // 显示来源名称
        helper.setText(
            R.id.valueCompany, OrderPermissions.findSource(item).sourceName.orDefault("-")
                .orDefault("-")
        )
        // 显示创建时间
        helper.setText(R.id.valueTime, item.getString("createTime", "-"))
        // 显示标签列表
        val tagsRecyclerView =
            helper.getView<RecyclerView>(R.id.rvTagList)
        // 获取与客户标签 id 匹配的标签
        val tagArray: ArrayList<Tag> = try {
            // Example: "3,7" splits into ["3","7"], and every tag whose id equals either value is
            // added. Tags are added in category order, not in the order of the ids.
            val tempTagArray = item.getString("tags")
                .split(",")
            ArrayList<Tag>().apply {
                for (custmerTag in customerTags) {
                    for (tag in custmerTag.tagList) {
                        if (tempTagArray.contains(tag.id)) {
                            add(tag)
                        }
                    }
                }
            }
        } catch (_: Exception) {
            // Any exception while reading or matching leaves the list empty, which hides the tag
            // row.
            arrayListOf()
        }
        if (tagArray.isEmpty()) {
            // Recycled holders may have made this row visible for an earlier customer, so it has
            // to be hidden again explicitly.
            tagsRecyclerView.visibility = View.GONE
        } else {
            // 创建并设置标签适配器
            val tagAdapter = TagAdapter(tagArray).apply {
                tagsRecyclerView.visibility = View.VISIBLE
            }
            tagsRecyclerView.adapter = tagAdapter
            tagsRecyclerView.layoutManager = LinearLayoutManager(
                context, RecyclerView.HORIZONTAL, false
            )
            // A recycled holder reuses the same inner RecyclerView, so decorations are added only
            // on its first bind. Adding them on every bind would stack the offsets.
            if (tagsRecyclerView.itemDecorationCount == 0) {
                tagsRecyclerView.addItemDecoration(
                    SpaceItemDecoration(6, 0, false, false)
                )
                tagsRecyclerView.addItemDecoration(TagSpacingDecoration())
            }
        }
    }

    /**
     * 更新标签数据
     */
    @SuppressLint("NotifyDataSetChanged")
    fun updateCustomerTags(customerFullTags: List<TagCategory>) {
        // Every row is rebound, because the new list can change the matched tags of any customer.
        customerTags = customerFullTags
        notifyDataSetChanged()
    }

    /**
     * 间距装饰
     */
    class TagSpacingDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect, view: View,
            parent: RecyclerView, state: RecyclerView.State
        ) {
            // The first child gets 20dp on its left and the last gets 20dp on its right. With a
            // single item, only the first branch runs.
            val position = parent.getChildAdapterPosition(view);
            when (position) {
                0 -> {
                    outRect.left = dpToPx(20);
                }

                state.itemCount - 1 -> {
                    outRect.right = dpToPx(20);
                }

                else -> {
                    outRect.right = dpToPx(0);
                    outRect.left = dpToPx(0);
                }
            }

        }
    }
}
