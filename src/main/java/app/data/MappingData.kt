package app.data

/**
 * 映射/引用搜索结果就是关联对象的值
 */
typealias MappingData = ReferenceValue
