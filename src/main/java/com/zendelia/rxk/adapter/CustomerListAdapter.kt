/*
 * Binds customer rows in one of two layouts and adds a checkbox, follow icon, order-status icon,
 * progress label and a horizontal tag strip. The progress label is resolved from extraFields and
 * the tags from customerFullTags. Both are mutable state, replaced through setExtraFields and
 * setCustomerTags, and each replacement redraws every row. Checkbox taps report the row position
 * through onPositionClick, not through child clicks.
 */
package com.zendelia.rxk.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zendelia.rxk.R
import com.customer.entity.CustomerDetail
import com.customer.entity.TagCategory
import com.zendelia.rxk.util.FieldValueLookup
import app.decoration.SpaceItemDecoration
import app.util.setOnClickDebounced
import app.util.dpToPx
import app.util.orEmpty
import app.util.toStringOrDefault

/**
 * useCompactLayout chooses both the layout resource and which fields convert fills, so it is fixed
 * at construction. showCheckBox likewise applies to every row.
 */
class CustomerListAdapter(
    private val useCompactLayout: Boolean,
    private val onPositionClick: ((Int) -> Unit)?,
    private var customerFullTags: List<TagCategory>,
    private val showCheckBox: Boolean
) : BaseQuickAdapter<CustomerDetail, BaseViewHolder>(
    if (useCompactLayout) R.layout.item_customer_compact else R.layout.item_customer
) {
    init {
        addChildClickViewIds(
            R.id.tvRetry,
            R.id.tvCall,
            R.id.ivMore,
            R.id.ivPhoneType
        )
    }

    override fun convert(
        holder: BaseViewHolder,
        item: CustomerDetail
    ) {
        // In the compact layout the contact block is hidden when linkName is empty. The full
        // layout shows realName and the acquisition brand instead.
        if (useCompactLayout) {
            holder.setGone(R.id.llCustomer, item.linkName.isEmpty())
                .setText(R.id.tvName, item.name.toStringOrDefault("-"))
                .setText(R.id.tvCustomer, item.linkName.toStringOrDefault("-"))
                .setText(R.id.tvLinkPhone, item.linkPhone.toStringOrDefault("-"))
        } else {
            holder.setText(R.id.tvName, item.realName.toStringOrDefault("-"))
                .setText(R.id.tvTime, "获客品牌：" + item.orderBrand.toStringOrDefault("-"))
        }

        // 勾选部分
        val ivLabel = holder.getView<View>(R.id.ivCheck)
        val cl_checkbox = holder.getView<View>(R.id.cl_checkbox)
        // 根据 showCheckBox 统一设置显示 / 隐藏
        ivLabel.visibility = if (showCheckBox) View.VISIBLE else View.GONE
        cl_checkbox.visibility = if (showCheckBox) View.VISIBLE else View.GONE

        // The listener is set only while checkboxes show. The position is read at tap time, so it
        // stays current after rows move. item.check is only displayed here; whoever receives the
        // callback must change it and refresh the row.
        if (showCheckBox) {
            // 初始状态
            ivLabel.isSelected = item.check

            // 点击时回调当前位置
            cl_checkbox.setOnClickDebounced {
                onPositionClick?.invoke(holder.absoluteAdapterPosition)
            }
        }


        holder
            // 设置是否关注的图标
            .setImageResource(
                R.id.cbAttention,
                if (item.attentionUser == "1") {
                    R.drawable.ic_checked // 已关注
                } else {
                    R.drawable.ic_unchecked         // 未关注
                }
            )
            // 设置归属人

            .setText(R.id.tvOwner, "归属人：" + item.followUserName.toStringOrDefault("-"))


        // Process statuses 10, 20 and 30 map to icons. Any other value yields 0, which hides the
        // icon view below.
        val iconResId = when (item.processStatus) {
            10 -> R.drawable.ic_yuyue // 预约
            20 -> R.drawable.ic_chenggong // 成功
            30 -> R.drawable.ic_jinxingzhong // 进行
            else -> 0
        }

        if (iconResId > 0) {
            holder.setGone(R.id.ivOrderStatus, false)
            holder.setImageResource(R.id.ivOrderStatus, iconResId)
        } else {
            holder.setGone(R.id.ivOrderStatus, true)
        }

        // Looks up the display label for the stringified cstCurrentProgress under the
        // "cstCurrentProgress" field. extraFields stays null until setExtraFields is called.
        val label =
            FieldValueLookup.findLabelInJsonFields(
                extraFields,
                "cstCurrentProgress",
                item.cstCurrentProgress.toString()
            )

        // needFollow equal to 1 paints the progress label red on one background; any other value
        // paints it blue on another.
        if (item.needFollow == 1) {
            holder
                .setTextColor(R.id.tvProgress, Color.parseColor("#F44653"))
                .setBackgroundResource(R.id.tvProgress, R.drawable.progress_last_bg2)
        } else {
            holder
                .setTextColor(R.id.tvProgress, Color.parseColor("#3490FF"))
                .setBackgroundResource(R.id.tvProgress, R.drawable.progress_last_bg)
        }
        holder
            .setGone(
                R.id.tvProgress,
                label.isNullOrEmpty()
            ) // 如果 label 为 null 或者空字符串就隐藏
            .setText(R.id.tvProgress, label)

        val tagRecyclerView = holder.getView<RecyclerView>(R.id.recyclerTags)

        // tags is a comma-separated id string. For "3,7", every tag with id 3 or 7 is kept,
        // walking the categories in order. Any exception during this yields an empty list, which
        // hides the strip.
        val tags = try {
            val tagIds = item.tags.orEmpty().split(",")
            customerFullTags.flatMap { category ->
                category.tagList.filter { tag -> tagIds.contains(tag.id) }
            }
        } catch (e: Exception) {
            emptyList()
        }

        if (tags.isEmpty()) {
            tagRecyclerView.setVisibility(View.GONE)
        } else {
            tagRecyclerView.setVisibility(View.VISIBLE)
            // A new TagAdapter and layout manager are set on every bind, because the holder is
            // recycled across customers.
            tagRecyclerView.adapter = TagAdapter(tags.toMutableList())
            tagRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

            // Decorations stay on the recycled RecyclerView, so they are added only once. Without
            // the count check, each bind would stack more spacing.
            if (tagRecyclerView.itemDecorationCount == 0) {
                tagRecyclerView.addItemDecoration(SpaceItemDecoration(6, 0, false, false))
                tagRecyclerView.addItemDecoration(EdgeSpacingDecoration())
            }
        }

    }

    // 将extraFields声明为成员变量
    private var extraFields: ArrayList<java.util.HashMap<String, Any?>>? = null

    /**
     * Replaces the tag catalog and redraws all rows, since each row's tag strip is derived from
     * it.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setCustomerTags(customerFullTags: List<TagCategory>) {
        this.customerFullTags = customerFullTags
        notifyDataSetChanged() // 刷新数据
    }

    fun setExtraFields(fields: ArrayList<java.util.HashMap<String, Any?>>) {
        this.extraFields = fields
        notifyDataSetChanged()
    }

    /**
     * Adds 20dp before the first tag and after the last. Middle tags get no edge offset, and the
     * gaps between tags come from SpaceItemDecoration.
     */
    class EdgeSpacingDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val pos = parent.getChildAdapterPosition(view)
            when (pos) {
                0 -> {
                    // 第一个，左边预留 20dp
                    outRect.left = dpToPx(20)
                }

                // With a single tag, position 0 matches the first branch before this one, so that
                // tag gets only the left 20dp.
                state.itemCount - 1 -> {
                    // 最后一个，右边预留 20dp
                    outRect.right = dpToPx(20)
                }

                else -> {
                    // 中间项不预留额外空间
                    outRect.right = dpToPx(0)
                    outRect.left = dpToPx(0)
                }
            }
        }
    }
}
