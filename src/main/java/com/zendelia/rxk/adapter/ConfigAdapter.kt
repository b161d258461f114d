package com.zendelia.rxk.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zendelia.rxk.R
import app.data.FieldDefinition

/**
 * 配置项适配器
 *
 * 展示配置项名称和选中状态图标
 *
 * @param checked 是否显示为选中状态
 * @param configData 配置项数据列表
 */
class ConfigAdapter(
    configData: MutableList<FieldDefinition>,
    private val checked: Boolean
) : BaseQuickAdapter<FieldDefinition, BaseViewHolder>(R.layout.item_config, configData) {
    /**
     * 绑定配置项数据
     */
    override fun convert(holder: BaseViewHolder, item: FieldDefinition) {
        // 设置配置项名称
        holder.setText(R.id.tvFieldName, item.fieldName)
            // 根据选中状态设置图标
            .setImageResource(
                R.id.ivConfigState, if (checked) R.mipmap.ic_baseline_check_circle_24 else
                    R.mipmap.baseline_circle_24
            )
    }
}
