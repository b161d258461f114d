/*
 * Shows work-menu entries as an icon and a label, and forces each item's container to the width
 * given at construction. Known title codes map to fixed labels and mipmap icons. Any other title
 * is shown as its raw text with no icon.
 */
package com.zendelia.rxk.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zendelia.rxk.R
import com.customer.entity.WorkBannerBean

/**
 * 菜单适配器
 *
 * 展示功能菜单的图标和标题
 *
 * @param width 菜单项宽度（像素）
 */
class MenuAdapter(private val width: Int) :
    BaseQuickAdapter<WorkBannerBean, BaseViewHolder>(R.layout.item_banner) {
    /**
     * 绑定菜单项数据
     */
    override fun convert(holder: BaseViewHolder, item: WorkBannerBean) {
        // 设置菜单项宽度
        val container = (holder.getView<View>(R.id.ivImage).parent as? View)
        // The width is set on the icon's parent, the view that sizes the cell. If that parent is
        // not a View or has no layout params, the layout's own width is kept.
        container?.layoutParams?.apply {
            // The qualified this is needed because, inside apply, a bare width refers to the
            // layout params field.
            this.width = this@MenuAdapter.width
        }

        // 根据菜单类型设置不同的文字和图标
        when (item.title) {
            "BASIC_PROMOTION_PRODUCT" -> {
                // 推广产品
                holder.setText(R.id.activityName, "推广产品")
                    .setImageResource(R.id.ivImage, R.mipmap.icon_tgcp)
            }
            "ORDER_SEAS_MANAGER" -> {
                // 客户公海
                holder.setText(R.id.activityName, "客户公海")
                    .setImageResource(R.id.ivImage, R.mipmap.icon_kh_gh)
            }
            "SIGN_MANAGER" -> {
                // 签约管理
                holder.setText(R.id.activityName, "签约管理")
                    .setImageResource(R.id.ivImage, R.mipmap.icon_qy_gl)
            }

            "VISIT_LIST" -> {
                // 预约上门
                holder.setText(R.id.activityName, "预约上门")
                    .setImageResource(R.id.ivImage, R.mipmap.icon_yysm)
            }
            "INTO_MANAGER" -> {
                // 进件中心
                holder.setText(R.id.activityName, "进件中心")
                    .setImageResource(R.id.ivImage, R.mipmap.icon_jj)
            }
            "CULE_MANAGER" -> {
                // 线索管理
                holder.setText(R.id.activityName, "线索管理")
                    .setImageResource(R.id.ivImage, R.mipmap.icon_xs_gl)
            }
            "PAYBACK_MANAGE" -> {
                // 回款管理
                holder.setText(R.id.activityName, "回款管理")
                    .setImageResource(R.id.ivImage, R.mipmap.icon_hk)
            }
            "SHOP_ORDER_ENTERPRISE_MANAGER" -> {
                // 客户管理
                holder.setText(R.id.activityName, "客户管理")
                    .setImageResource(R.id.ivImage, R.mipmap.icon_kh_gl)
            }
            "智能轮呼" -> {
                // 智能轮呼
                holder.setText(R.id.activityName, "智能轮呼")
                    .setImageResource(R.id.ivImage, R.mipmap.icon_znlh)
            }
            "PROCESS_MANAGEMENT" -> {
                // Titles are matched exactly, so a code that differs in case or spelling skips
                // this table.
                holder.setText(R.id.activityName, "审批流程")
                    .setImageResource(R.id.ivImage, R.mipmap.icon_flow)
            }
            "PARAMTEER_MANAGER" -> {
                // 参数配置
                holder.setText(R.id.activityName, "参数配置")
                    .setImageResource(R.id.ivImage, R.mipmap.icon_set)
            }
            "表单测试" -> {
                // 表单测试
                holder.setText(R.id.activityName, item.title)
                    .setImageResource(R.id.ivImage, R.mipmap.icon_test)
            }

            else -> {
                // Unmatched titles arrive here. Resource id 0 leaves the ImageView without a
                // drawable, which clears any icon left by a recycled holder.
                holder.setText(R.id.activityName, item.title).setImageResource(
                    R.id.ivImage,
                    0
                )
            }
        }
    }
}
