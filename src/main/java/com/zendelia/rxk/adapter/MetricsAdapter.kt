/*
 * Binds MetricItem rows into item_bench_metrics: the icon resource, the description of the item's
 * metricsEnum, and the number as text.
 */
package com.zendelia.rxk.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zendelia.rxk.R
import com.customer.entity.MetricItem

class MetricsAdapter : BaseQuickAdapter<MetricItem, BaseViewHolder>(R.layout.item_bench_metrics) {
    override fun convert(holder: BaseViewHolder, item: MetricItem) {
        holder.setImageResource(R.id.iv_metric_icon, item.icon)
        holder.setText(R.id.tv_metric_name, item.metricsEnum.desc)
        // The string template turns number into text whatever its type.
        holder.setText(R.id.tv_value, "${item.number}")
    }
}
