package config

import com.customer.entity.SimpleChooseBean

/**
 * 通话标记选项：value 为提交给 callMark 接口的标记值
 */
object CallMarkConfig {
    fun getCallMarks(): MutableList<SimpleChooseBean> = mutableListOf(
        SimpleChooseBean(1, "已接通"),
        SimpleChooseBean(2, "未接通"),
        SimpleChooseBean(3, "空号"),
        SimpleChooseBean(4, "停机"),
        SimpleChooseBean(5, "关机"),
    )
}

/**
 * 线索列表的联系情况页签，与通话标记一一对应
 */
object PresetData {
    fun getTabs(): MutableList<SimpleChooseBean> = CallMarkConfig.getCallMarks()
}
