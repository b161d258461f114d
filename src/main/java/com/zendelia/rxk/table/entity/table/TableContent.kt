/*
 * Holds one table's header info plus a raw field-configuration list that callers read either as
 * rows of fields or as one flat list. Each getter turns tableList into typed FieldDefinition lists
 * by writing it to JSON with Gson and reading it back, then caches the result. A failed conversion
 * leaves its cache null and returns null, so the next access tries again. Once a cache is filled
 * it is returned as is, because setTableListData does not clear it.
 */
package com.zendelia.rxk.table.entity.table

import com.blankj.utilcode.util.GsonUtils
import com.google.gson.reflect.TypeToken
import app.data.FieldDefinition
import java.io.Serializable

class TableContent : Serializable {

    //表头数据
    var tableInfo: TableInfo = TableInfo()

    //动态的字段配置列表
    //arrayArray 多列样式的表头
    //array      单行样式表头
    private var tableList: Any = Any()
    /**
     * Replaces the raw list only; previously filled caches keep their values.
     */
    fun setTableListData(any: Any) {
        tableList = any
    }
    private var arrayArrayFieldTableListCache: ArrayList<ArrayList<FieldDefinition>>? = null

    /**
     * Reads tableList as a list of field rows.
     */
    val arrayArrayFieldTableList: ArrayList<ArrayList<FieldDefinition>>? get() {
        if (arrayArrayFieldTableListCache == null) {
            try {
                // While tableList is still the initial Any(), this cast throws, the catch absorbs
                // it, and the getter returns null.
                arrayArrayFieldTableListCache = GsonUtils.fromJson<java.util.ArrayList<ArrayList<FieldDefinition>>>(GsonUtils.toJson(this.tableList as java.util.ArrayList<*>),
                    object : TypeToken<java.util.ArrayList<ArrayList<FieldDefinition>>>() {}.type)
            } catch (e: Exception) {
            }
        }
        return arrayArrayFieldTableListCache
    }

    private var arrayFieldTableListCache: ArrayList<FieldDefinition>? = null

    /**
     * Reads tableList as one flat list of fields, using the same round trip and caching as above.
     */
    val arrayFieldTableList: ArrayList<FieldDefinition>? get() {
        if (arrayFieldTableListCache == null) {
            try {
                arrayFieldTableListCache = GsonUtils.fromJson<java.util.ArrayList<FieldDefinition>>(GsonUtils.toJson(this.tableList as java.util.ArrayList<*>),
                    object : TypeToken<java.util.ArrayList<FieldDefinition>>() {}.type)
            } catch (e: Exception) {
            }
        }
        return arrayFieldTableListCache
    }
}
