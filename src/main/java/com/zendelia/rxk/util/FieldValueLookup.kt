/*
 * Maps a stored field value to its display label. It finds the field definition whose fieldCode
 * matches, then scans that field's dataList of value/label entries. Typed FieldDefinition lists
 * are scanned directly. Map-shaped lists carry dataList as a JSON string, which Gson parses into
 * Department entries each time a field matches. The first matching entry wins. Null input, a
 * swallowed exception or no match all give null.
 */
package com.zendelia.rxk.util

import com.blankj.utilcode.util.GsonUtils
import com.google.gson.reflect.TypeToken
import app.util.getInt
import app.util.getString
import app.util.parseIntOrDefaultWithDefaults
import app.data.Department
import app.data.FieldDefinition

/** 部分调用处以 FieldValueHelper 称呼此工具 */
typealias FieldValueHelper = FieldValueLookup

/**
 * 字段值查找工具类
 */
object FieldValueLookup {

    /** 按字段编码与取值查找显示文本，同 findLabelInJsonFields */
    fun getDisplayValue(list: List<Map<String, Any?>>?, targetKey: String, targetValue: String): String? =
        findLabelInJsonFields(list, targetKey, targetValue)

    /** 按字段编码从详情中取值并查找显示文本，同 findLabelByKey */
    fun getDisplayValue(list: List<Map<String, Any?>>?, detail: HashMap<String, Any?>?, targetKey: String): String? =
        findLabelByKey(list, detail, targetKey)

    /**
     * 在字段列表中查找值对应的标签
     */
    fun findLabelInFields(
        fields: List<FieldDefinition>?, 
        targetKey: String, 
        targetValue: String
    ): String? {
        if (fields == null) return null
        for (field in fields) {
            // Several fields may share a code. If one yields no match, the loop goes on to the
            // next field with that code.
            if (field.fieldCode == targetKey) {
                try {
                    val dataList: List<Department> = field.dataList
                    for (item in dataList) {
                        if (item.value == targetValue) {
                            return item.label
                        }
                    }
                } catch (e: Exception) {
                    // 忽略解析异常
                }
            }
        }
        // Reached when no field with targetKey has an entry whose value equals targetValue.
        return null
    }

    /**
     * 在JSON字段列表中查找值对应的标签
     */
    fun findLabelInJsonFields(
        list: List<Map<String, Any?>>?, 
        targetKey: String, 
        targetValue: String
    ): String? {
        if (list == null) return null
        
        for (item in list) {
            if (item.getString("fieldCode") == targetKey) {
                try {
                    // The TypeToken keeps the List<Department> element type, so Gson builds typed
                    // entries rather than raw maps.
                    val type = object : TypeToken<List<Department>>() {}.type
                    // A parse exception is caught below. Only this field is skipped and the search
                    // continues, so a bad dataList gives null rather than an error.
                    val dataList: List<Department> = GsonUtils.fromJson(item.getString("dataList"), type)
                    
                    for (data in dataList) {
                        // Exact equality on the entry value, unlike findLabelByDetailValue, which
                        // compares Int conversions.
                        if (data.value == targetValue) {
                            return data.label
                        }
                    }
                } catch (e: Exception) {
                    // 忽略解析异常
                }
            }
        }
        return null
    }

    /**
     * 通用字段标签查找
     */
    fun findLabelByKey(
        list: List<Map<String, Any?>>?, 
        detail: HashMap<String, Any?>?, 
        targetKey: String
    ): String? {
        // Uses the same key both to find the field and to read the value from detail.
        return findLabelByDetailValue(list, detail, targetKey, targetKey)
    }

    /**
     * 通用字段标签查找（支持不同字段名）
     */
    fun findLabelByDetailValue(
        list: List<Map<String, Any?>>?, 
        detail: HashMap<String, Any?>?, 
        targetKeyInField: String, 
        targetKeyInDetail: String
    ): String? {
        // Both the field list and the detail map are required. If either is null, the result is
        // null.
        if (list == null || detail == null) return null
        
        for (item in list) {
            if (item.getString("fieldCode") == targetKeyInField) {
                try {
                    val type = object : TypeToken<List<Department>>() {}.type
                    val dataList: List<Department> = GsonUtils.fromJson(item.getString("dataList"), type)
                    
                    for (data in dataList) {
                        // Matches by comparing the Int from parseIntOrDefaultWithDefaults on the
                        // entry value with getInt on detail. The detail value is read under
                        // targetKeyInDetail, which may differ from the field code used to find the
                        // field.
                        if (data.value.parseIntOrDefaultWithDefaults() == detail.getInt(targetKeyInDetail)) {
                            return data.label
                        }
                    }
                } catch (e: Exception) {
                    // 忽略解析异常
                }
            }
        }
        return null
    }

}
