/*
 * Supplies fixed option lists of SimpleChooseBean code/label pairs for choosers, and each call
 * builds a new list. Codes are not positions: date ranges step by ten, and shortDateRanges reuses
 * the codes of the matching full entries, so callers must match on the code. Options exposes the
 * same lists as properties.
 */
package com.zendelia.rxk.util

import com.customer.entity.SimpleChooseBean

/**
 * 选项数据源
 */
class OptionLists {

    /**
     * The factories live in the companion so they are called on the class, as in
     * OptionLists.dateRanges().
     */
    companion object {

        /**
         * 客户类型选项列表
         */
        fun customerTypes(): List<SimpleChooseBean> = listOf(
            SimpleChooseBean(10, "普通客户"),
            SimpleChooseBean(20, "企业客户")
        )

        /**
         * 日期范围选项列表
         */
        fun dateRanges(): List<SimpleChooseBean> = listOf(
            SimpleChooseBean(10, "今天"),
            SimpleChooseBean(20, "昨天"),
            SimpleChooseBean(30, "本周"),
            SimpleChooseBean(40, "上周"),
            SimpleChooseBean(50, "本月"),
            SimpleChooseBean(60, "上月"),
            SimpleChooseBean(70, "本季度"),
            SimpleChooseBean(80, "上季度"),
            SimpleChooseBean(90, "本年"),
            SimpleChooseBean(100, "去年")
        )

        /**
         * 短日期范围选项列表
         */
        fun shortDateRanges(): List<SimpleChooseBean> = listOf(
            SimpleChooseBean(30, "本周"),
            SimpleChooseBean(50, "本月"),
            SimpleChooseBean(60, "上月")
        )

        /**
         * 部门范围选项列表
         */
        fun departmentScopes(): List<SimpleChooseBean> = listOf(
            SimpleChooseBean(10, "全公司"),
            SimpleChooseBean(20, "本部门"),
            SimpleChooseBean(30, "本部门及下级部门")
        )

        /**
         * 排行榜类型选项列表
         */
        fun rankingTypes(): List<SimpleChooseBean> = listOf(
            SimpleChooseBean(2, "签约金额排行榜"),
            SimpleChooseBean(3, "进件金额排行榜")
        )

        /**
         * 电话状态选项列表
         */
        fun phoneStatuses(): List<SimpleChooseBean> = listOf(
            SimpleChooseBean(0, "空号"),
            SimpleChooseBean(1, "正常"),
            SimpleChooseBean(4, "非活跃号码"),
            SimpleChooseBean(5, "风险号码"),
            SimpleChooseBean(12, "无效号码")
        )

        /**
         * 条件类型选项列表
         */
        fun conditionTypes(): List<SimpleChooseBean> = mutableListOf(
            SimpleChooseBean(0, "满足以下全部条件"),
            SimpleChooseBean(1, "满足以下任一条件")
        )

        /** 电话检测结果即电话状态 */
        fun phoneCheckOptions(): List<SimpleChooseBean> = phoneStatuses()

        /**
         * Returns the same entries as phoneStatuses and phoneCheckOptions.
         */
        fun phoneCheckResultOptions(): List<SimpleChooseBean> = phoneStatuses()

        /** 首页销售简报可显示的指标编码（按权限过滤） */
        fun saleMetricsCodeList(): Array<String> = OrderPermissions.getSalesAssistantCodes()

        /** 以属性形式读取各选项列表 */
        val options = Options
    }

    /**
     * Each property getter calls its factory again, so every read builds a new list.
     */
    object Options {
        val customerTypes get() = customerTypes()
        val dateRanges get() = dateRanges()
        val shortDateRanges get() = shortDateRanges()
        val departmentScopes get() = departmentScopes()
        val rankingTypes get() = rankingTypes()
        /**
         * A function rather than a property, returning the conditionTypes list under this name.
         */
        fun concatTypes() = conditionTypes()
    }
}
