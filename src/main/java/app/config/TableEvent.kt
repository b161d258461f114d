package app.config

/**
 * 子表数据变化：type 1 替换，2 新增，3 删除；tableGroup 为子表分组，data 为该行数据
 */
class TableEvent(val type: Int, val tableGroup: String, val data: HashMap<String, Any?>)
