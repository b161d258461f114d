package app.data

/**
 * 系统表设置
 */
class SystemTableSetting {
    /**
     * 所属的系统表
     */
    val sysTableField = ""
    /**
     * 系统表类型
     */
    val sysTableType: Int? = null
    /**
     * 映射规则
     */
    var linkTableType = 0
    /**
     * 数据表类型
     */
    var tableType = 0
    /**
     * 是否需要请求
     */
    var needRequest = 0
    /**
     * 原始是否需要填写
     */
    var originNeedWrite = 0
}
