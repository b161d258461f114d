/*
 * Binds loan-product rows in a full or compact mode that is fixed at construction. convert resizes
 * the deadline and quota text views and fills in the product figures. It then colors a state
 * badge: in compact mode from switchStatus, otherwise from auditStatus. Selection, detail, delete,
 * push-setting and offer toggles arrive as child clicks, and the handler reacts by view id.
 */
package com.zendelia.rxk.adapter

import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zendelia.rxk.R
import com.customer.entity.LoanProduct
import com.zendelia.rxk.util.DrawableUtils2
import com.zendelia.rxk.util.NumberFormatUtils
import com.zendelia.rxk.util.ResourceUtils
import app.util.dpToPx
import com.lljjcoder.style.citypickerview.R as CityPickerR

class ProductListAdapter(private val compact: Boolean = false) :
    BaseQuickAdapter<LoanProduct, BaseViewHolder>(
        R.layout.item_list_product
    ) {
    private var selectable: Boolean = false

    /**
     * cbOffer is among these views, and its checked state is reset from switchStatus on every
     * bind.
     */
    init {
        addChildClickViewIds(
            R.id.tvRetry,
            R.id.switchProduct,
            R.id.cbOffer,
            R.id.ivLabel,
            R.id.tvDetail,
            R.id.ivDelete,
            R.id.tvPushSetting
        )
    }

    override fun convert(holder: BaseViewHolder, item: LoanProduct) {

        // The corner-mark badge shows only outside compact mode and only when productCornerMark is
        // true.
        holder.setGone(R.id.ivPromotion, compact || !item.productCornerMark)

        // 动态调整布局权重
        val tvQuota = holder.getView<TextView>(R.id.tvQuota) // 贷款期限
        val tvDeadline = holder.getView<TextView>(R.id.tvLoanDeadline) // 额度区间

        // The as? casts give null when the parent is not a LinearLayout, and then no size change
        // is applied.
        val layoutParamsQuota = tvQuota.layoutParams as? LinearLayout.LayoutParams
        val layoutParamsDeadline = tvDeadline.layoutParams as? LinearLayout.LayoutParams

        if (compact) {
            // compact模式：两者都是wrap_content
            layoutParamsQuota?.width = LinearLayout.LayoutParams.WRAP_CONTENT
            layoutParamsDeadline?.width = LinearLayout.LayoutParams.WRAP_CONTENT
            layoutParamsQuota?.weight = 0f
            layoutParamsDeadline?.weight = 0f
        } else {
            // 非compact模式：两者平均分配
            layoutParamsQuota?.width = 0
            // A width of 0 lets the weights alone set the size, so weight 1 on each view splits
            // the spare width evenly.
            layoutParamsDeadline?.width = 0
            layoutParamsQuota?.weight = 1f
            layoutParamsDeadline?.weight = 1f
        }

        // Loan amounts are shown in 万, and maxCoin is formatted to two decimals. The chain ends by
        // checking cbOffer only when switchStatus is 1.
        holder
            .setGone(R.id.tvPromotion, compact).setGone(R.id.layoutOffer, compact)
            .setText(R.id.tvName, item.productName)
            .setText(R.id.tvLoanDeadline, "${item.minLoanMoney}-${item.maxLoanMoney}万元/额度区间")
            .setText(R.id.tvPromotion, "${item.interestRate}%/月利率")
            .setText(R.id.tvQuota, "${item.minLoanMonth}-${item.maxLoanMonth}个月/贷款期限")
            .setText(R.id.tvPromotionProgress, item.loanNumTotal.toString())
            .setText(
                R.id.tvProductQuota,
                "单价" + NumberFormatUtils.formatDouble(item.maxCoin, 2) + "元"
            )
            .setImageResource(
                R.id.ivLabel,
                if (item.selected) R.drawable.ic_check_type_1 else R.drawable.ic_check_type_0
            )
            .setGone(R.id.ivLabel, !selectable)
            .getView<CheckBox>(R.id.cbOffer).isChecked = item.switchStatus == 1


        // tvStateBg gets a 6dp-radius background in the same color as the tvPromotionState text.
        val tvState = holder.getView<TextView>(R.id.tvStateBg)

        if (compact) {
            // 根据 switchStatus 展示不同状态
            if (item.switchStatus == 1) {
                holder
                    .setText(R.id.tvPromotionState, "推广中") // 推广中
                    .setTextColor(R.id.tvPromotionState, ResourceUtils.getColor(R.color.color_60CDB6)) // 绿色
                DrawableUtils2.setViewBackground(
                    tvState,
                    ResourceUtils.getColor(R.color.color_60CDB6),
                    dpToPx(6)
                )
            } else {
                holder
                    .setText(R.id.tvPromotionState, "未推广")          // 未推广
                    .setTextColor(R.id.tvPromotionState, ResourceUtils.getColor(R.color.color_487CEA)) // 蓝色
                DrawableUtils2.setViewBackground(
                    tvState,
                    ResourceUtils.getColor(R.color.color_487CEA),
                    dpToPx(6)
                )
            }
        } else {
            // 普通版本根据 auditStatus 展示
            when (item.auditStatus) {
                90 -> {
                    holder
                        .setText(R.id.tvPromotionState, "待提审")
                        .setTextColor(R.id.tvPromotionState, ResourceUtils.getColor(R.color.color_487CEA))
                    DrawableUtils2.setViewBackground(
                        tvState,
                        ResourceUtils.getColor(R.color.color_487CEA),
                        dpToPx(6)
                    )
                }

                100 -> {
                    holder
                        .setText(R.id.tvPromotionState, "审核中")
                        .setTextColor(R.id.tvPromotionState, ResourceUtils.getColor(R.color.color_FFB614))
                    DrawableUtils2.setViewBackground(
                        tvState,
                        ResourceUtils.getColor(R.color.color_FFB614),
                        dpToPx(6)
                    )
                }

                200 -> {
                    holder
                        .setText(R.id.tvPromotionState, "已通过")
                        .setTextColor(R.id.tvPromotionState, ResourceUtils.getColor(R.color.color_60CDB6))
                    DrawableUtils2.setViewBackground(
                        tvState,
                        ResourceUtils.getColor(R.color.color_60CDB6),
                        dpToPx(6)
                    )
                }

                300 -> {
                    holder
                        .setText(R.id.tvPromotionState, "未通过")
                        .setTextColor(R.id.tvPromotionState, ResourceUtils.getColor(R.color.color_FF8C8C))
                    DrawableUtils2.setViewBackground(
                        tvState,
                        ResourceUtils.getColor(R.color.color_FF8C8C),
                        dpToPx(6)
                    )
                }

                else -> {
                    holder
                        .setText(R.id.tvPromotionState, "") // 空
                        .setTextColor(R.id.tvPromotionState, ResourceUtils.getColor(CityPickerR.color.white))
                    DrawableUtils2.setViewBackground(
                        tvState,
                        ResourceUtils.getColor(CityPickerR.color.white),
                        dpToPx(6)
                    )
                }
            }
        }


    }
}
