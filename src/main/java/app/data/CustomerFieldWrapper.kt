package app.data

/**
 * 客户概览字段即字段定义
 */
typealias CustomerFieldWrapper = FieldDefinition
