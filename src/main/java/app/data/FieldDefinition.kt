/*
 * Serializable description of one table field: identity, type codes, display and validation
 * values, flags and condition entries. Two computed getters read other fields on every access.
 * property scans propertyList for the first entry whose tag is one of six query operator tags.
 * isCustomField decodes the JSON in setting through parseSetting to choose which fieldType codes
 * count as custom. Nothing is cached, so edits to setting or propertyList show up on the next
 * read.
 */
package app.data

import app.config.TableFieldConfig
import app.query.QueryOperator
import com.blankj.utilcode.util.GsonUtils
import java.io.Serializable

/**
 * @description 字段定义
 */
class FieldDefinition : Serializable {
    /**
     * 所属表组
     */
    var tableGroup: String = ""
    var id = 0L
    /**
     * 用户id
     */
    var userId = 0L
    /**
     * 表类型
     * @see TableFieldConfig.TableType
     */
    var tableType = 0
    /**
     * 字段ID
     */
    var tableField = ""
    /**
     * 表别名
     */
    var tableAlias = ""
    /**
     * 表名
     */
    var tableName = ""
    /**
     * 字段名称
     */
    var fieldName = ""
    /**
     * 字段代码
     */
    var fieldCode = ""
    /**
     * 字段属性
     */
    var fieldProperty = ""
    /**
     * 字段类型
     * @see TableFieldConfig.FieldType
     */
    var fieldType = 0
    /**
     * 默认值
     */
    var defaultValue = ""
    /**
     * 浮动文本
     */
    var tips = ""
    /**
     * 设置内容（JSON，可解析为 SystemTableSetting）
     */
    var setting = ""
    /**
     * 字段长度
     */
    var maxLength: Int? = null
    /**
     * 精度
     */
    var precisions = 0
    /**
     * 最大值
     */
    var maxValue = ""
    /**
     * 最小值
     */
    var minValue = ""
    /**
     * 数据标记
     */
    var dataMark = 0
    /**
     * 数据列表
     */
    var dataList = ArrayList<Department>()
    /**
     * 默认数据
     */
    var defaultData: String = ""
    /**
     * 合法标记
     */
    var validFlag = 0
    /**
     * 排序标记
     */
    var sortFlag = 0
    /**
     * 写入标记
     */
    var writeFlag = 0
    /**
     * 明细编辑标记
     */
    var detailEditFlag = 0
    /**
     * 背景色
     */
    var bgColor = 0
    /**
     * 禁用标记
     */
    var forbid = false
    /**
     * 是否子表字段
     */
    var isInChildTable = false
    /**
     * 比例
     */
    var proportion: Int = 0
    /**
     * 匹配项
     */
    var propertyList = ArrayList<FieldCondition>()
    /**
     * 第一个匹配类条件的条件值，没有则为 null
     */
    val property: String?
        get() {
            // Returns the matching entry's condition tag itself, not a separate value. The first
            // match in list order wins, and the result is null when the list is empty or no entry
            // matches.
            return propertyList.firstOrNull {
                it.condition == QueryOperator.CONTAIN.tag ||
                        it.condition == QueryOperator.IN.tag ||
                        it.condition == QueryOperator.EQUAL.tag ||
                        it.condition == QueryOperator.BETWEEN.tag ||
                        it.condition == QueryOperator.INTERVAL.tag ||
                        it.condition == QueryOperator.MATCH.tag
            }?.condition
        }
    /**
     * 判断当前字段是不是自定义字段
     */
    val isCustomField: Boolean
        get() {
            // Decodes setting on every read. A null result falls back to this field's own
            // tableType, but a parsed setting's tableType wins even when it is 0.
            val s = parseSetting()
            //小于自定义对象统一用字段类型
            return if ((s?.tableType ?: tableType) < TableFieldConfig.TableType.CUSTOM_OBJECT.code) {
                // Example: an effective table type below the CUSTOM_OBJECT code counts only
                // CUSTOM_FIELD; at or above it, only the reference and mapping codes count.
                fieldType == TableFieldConfig.FieldType.CUSTOM_FIELD.code
            } else {
                //自定义对象包括关联字段，映射字段也需要被计算
                fieldType == TableFieldConfig.FieldType.CUSTOM_REFERENCE_FIELD.code ||
                        fieldType == TableFieldConfig.FieldType.CUSTOM_MAPPING_FIELD.code
            }
        }

    /**
     * 解析 setting，为空或解析失败时返回 null
     */
    fun parseSetting(): SystemTableSetting? {
        if (setting.isEmpty()) return null
        return try {
            GsonUtils.fromJson(setting, SystemTableSetting::class.java)
        } catch (ex: Exception) {
            // Any decode exception is swallowed, so callers cannot tell bad JSON from an empty
            // setting.
            null
        }
    }
}
