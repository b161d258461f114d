package com.zendelia.rxk.ui.main.work.config

import androidx.annotation.DrawableRes
import com.zendelia.rxk.R

/**
 * @description: 参数配置项目
 */
enum class ParamsConfigType(
    /**
     * 配置项目的名字
     */
    val title: String,
    /**
     * 配置项目的描述
     */
    val desc: String,
    /**
     * 配置项目的图标
     */
    @get:DrawableRes val icon: Int,
    /**
     * 配置项目的展示顺序
     */
    val sequence: Int
) {
    /**
     * 配置客户的标签
     */
    CUSTOMER_TAG("标签配置", "", R.drawable.tag, 1),
    /**
     * 客户最大持有量的配置
     */
    CUSTOMER_MAX_HOLDER("客户最大持有量", "暂未上线，加班加点赶进度中…", R.drawable.ic_config_line, 2),
    /**
     * 客户状态配置
     */
    CUSTOMER_STATUS("客户状态配置", "暂未上线，加班加点赶进度中…", R.drawable.ic_customer_flow, 3),
    /**
     * 其他辅助配置
     */
    CUSTOMER_OTHER("其他配置", "暂未上线，加班加点赶进度中…", R.drawable.ic_config_more, 4)
}
