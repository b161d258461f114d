package config

import app.message.AppPrefs
import com.customer.entity.SimpleChooseBean

/**
 * 通话标记选项：机构配置的联系情况（loadCustomerContactConfig 取来并缓存），value 为提交给 callMark 接口的标记值
 */
object CallMarkConfig {
    fun getCallMarks(): MutableList<SimpleChooseBean> = AppPrefs.getContactList()
}

/**
 * 线索列表的联系情况页签，与通话标记一一对应
 */
object PresetData {
    fun getTabs(): MutableList<SimpleChooseBean> = CallMarkConfig.getCallMarks()
}
