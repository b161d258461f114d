package app.data

/**
 * 关联对象的值
 */
class ReferenceValue {
    /**
     * 显示的值
     */
    var displayValue: Any? = ""
    /**
     * 被绑定项的id
     */
    var id: Any = 0L
    /**
     * 源数据
     */
    var sourceData: HashMap<String, Any?> = HashMap()
}
