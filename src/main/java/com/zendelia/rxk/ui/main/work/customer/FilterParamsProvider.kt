package com.zendelia.rxk.ui.main.work.customer

/**
 * 筛选参数提供者接口
 * Fragment 通过检查 Activity 是否实现此接口来获取筛选参数
 */
interface FilterParamsProvider {
    /**
     * Callers read single keys from this map and use their own default for any key that is absent.
     */
    fun getFilterParams(): HashMap<String, Any?>
}
