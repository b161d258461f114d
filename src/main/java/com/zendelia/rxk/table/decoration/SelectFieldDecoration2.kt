/*
 * A base for select-type table fields whose options come either from the field definition itself
 * or, when needRequest is set, from FieldViewModel requests. The first click on the view from
 * getClickView triggers loadFieldData. Its result arrives through the selectOptions observer and
 * is cached in selectDataList before showSelectDialog opens, and later clicks reuse that cache.
 * Stored values are comma-separated option values. echoColumnData requests feed
 * columnGroupsDisplay, whose observer turns those values into labels for child text views and
 * mapping rows. Both observers ignore events whose key is not this field's id as a string.
 */
package com.zendelia.rxk.table.decoration

import android.content.Context
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.config.TableFieldConfig
import app.data.Department
import app.data.FieldDefinition
import app.util.getString
import app.util.orDefault
import app.util.orEmpty
import app.util.setOnClickDebounced
import app.util.toStringOrDefaultWithDefaults
import com.blankj.utilcode.util.ToastUtils
import com.zendelia.rxk.base.BaseViewModel
import com.zendelia.rxk.table.FieldViewModel
import com.zendelia.rxk.table.TableEngine
import com.zendelia.rxk.table.TableMode

abstract class SelectFieldDecoration2(
    context: Context,
    field: FieldDefinition,
    engine: TableEngine,
    viewModel: BaseViewModel
) : TableFieldBase(context, field, engine, viewModel) {

    /**
     * 字段数据是否需要通过接口请求
     */
    protected val needRequest by lazy {
        // Evaluated once on first read and cached by lazy, so dataMark is not re-checked
        // afterwards.
        field.dataMark == 2
    }

    /**
     * Observers are registered during construction and bound to this field through
     * observeUntilDestroy; if viewModel is not a FieldViewModel, nothing is observed and every
     * request in this class becomes a no-op.
     */
    init {
        (viewModel as? FieldViewModel)?.columnGroupsDisplay?.observeUntilDestroy(this) { m ->
            try {
                if (m.first == field.id.toString()) {
                    val list = m.second
                    onShowMainDetail(list)

                    childDisplayTextViewList?.forEach { view ->
                        val showList = arrayListOf<String>()
                        // Each child text view carries its stored values in its tag as a
                        // comma-separated string. For example, tag "3,7" with options 3→"A" and
                        // 7→"B" shows "A, B". Empty or "null" entries and values without a
                        // labelled option are dropped.
                        val childValues = view.tag.toString().split(",")
                        childValues.forEach {
                            if (it.isNotEmpty() && it != "null") {
                                val targetTale = list.firstOrNull { m -> m.value == it }
                                if (targetTale != null && !targetTale.label.isNullOrEmpty()) {
                                    showList.add(targetTale.label)
                                }
                            }
                        }
                        view.text = showList.joinToString { it }.orDefault("-")
                    }

                    mappingDataList?.forEach { h ->
                        val showList = arrayListOf<String>()
                        // A null displayValue becomes the string "null" through toString and is
                        // treated as empty. Otherwise the raw values are replaced by their labels
                        // joined with "," and no space, unlike the child views.
                        val v = h.displayValue.toString()
                        if (v.isNotEmpty() && "null" != v) {
                            val childValues = v.split(",")
                            childValues.forEach {
                                val targetTale =
                                    list.firstOrNull { m -> m.value == it && it.isNotEmpty() }
                                if (targetTale?.label != null) {
                                    showList.add(targetTale.label)
                                }
                            }

                        }
                        h.displayValue = showList.joinToString(",") { it }.orDefault("-")
                    }
                    // clearBeforeData is the flag saved by the latest loadMappingData call, so the
                    // echoed labels are applied with the same clearing choice that requested them.
                    setMappingData(clearBeforeData)
                }
            } catch (e: Exception) {
            }
        }
        (viewModel as? FieldViewModel)?.selectOptions?.observeUntilDestroy(this) { m ->
            try {
                if (m.first == field.id.toString()) {
                    // Caching the list lets later clicks open the dialog without a new request. An
                    // empty result shows a toast and stays cached as empty, so the next click
                    // requests again.
                    selectDataList = m.second
                    selectDataList?.let {
                        if (it.isEmpty()) {
                            ToastUtils.showShort("暂无数据")
                        } else {
                            showSelectDialog(it)
                        }
                    }
                }
            } catch (e: Exception) {
            }
        }
    }
    /**
     * Null until the first selectOptions response for this field and replaced only by later
     * responses.
     */
    private var selectDataList: java.util.ArrayList<Department>? = null


    private fun loadFieldData() {
        // Maps the table mode to the page kind the column request expects: an EDIT table is
        // treated as the add page.
        var pageKind = when (engine.getTableType()) {
            TableMode.EDIT -> {
                TableFieldConfig.PageKind.ADD_PAGE
            }
            TableMode.DISPLAY_AND_EDIT -> {
                TableFieldConfig.PageKind.EDIT_PAGE
            }
            TableMode.DISPLAY -> {
                TableFieldConfig.PageKind.DETAIL_PAGE
            }
        }

        // The cstSource field is requested with the detail page kind even in DISPLAY_AND_EDIT
        // mode.
        if (field.fieldCode == "cstSource" && engine.getTableType() == TableMode.DISPLAY_AND_EDIT) {
            pageKind = TableFieldConfig.PageKind.DETAIL_PAGE
        }

        // For the two SEAS handle table types the engine's type is sent; any other handle type
        // falls back to the field's own tableType.
        var tableType: Int? = when (engine.getHandleTableType()) {
            TableFieldConfig.TableType.SEAS_ENTERPRISE_MANAGEMENT.code -> true
            TableFieldConfig.TableType.SEAS_CUSTOMER_MANAGEMENT.code -> true
            else -> false
        }.let { if (it) engine.getHandleTableType() else field.tableType }

        (viewModel as? FieldViewModel)?.loadColumnByScene(
            field.id.toString(),
            pageKind,
            tableType
        )
    }

    final override fun getMappingShowText(value: Any?): String {
        if (needRequest) {
            val v = mappingDataList?.firstOrNull()?.displayValue
            val sDisplayValue = v.toStringOrDefaultWithDefaults()
            // Picks the mapping row whose source data equals value's string form. The source data
            // is read under the camel-cased tableField for reference mapping fields, and under
            // fieldCode otherwise. A null value never matches, and a missing row passes null to
            // toStringOrDefaultWithDefaults.
            return mappingDataList?.firstOrNull { item ->
                //字段映射只能用驼峰字段
                (if (TableFieldConfig.isReferenceMappingField(field)) {
                    item.sourceData.getString(
                        with(engine) { field.tableField.toCamelCase() }
                    )
                } else {
                    item.sourceData.getString(field.fieldCode)
                }) == value.toString() && value != null
            }?.displayValue.toStringOrDefaultWithDefaults()
        } else {
            return super.getMappingShowText(value)
        }
    }

    final override fun createEditField(isDetail: Boolean): View {
        val v = onCreateEditField(isDetail)
        // The click handler is attached only when the context is an AppCompatActivity; otherwise
        // the view is returned without any selection action.
        if (context is AppCompatActivity) {
            getClickView()?.setOnClickDebounced {
                engine.clearAllFocus()
                if (needRequest) {
                    if (selectDataList.isNullOrEmpty()) {
                        loadFieldData()
                    } else {
                        selectDataList?.apply {
                            showSelectDialog(this)
                        }
                    }
                } else {
                    // Static options come straight from field.dataList and are not cached.
                    showSelectDialog(field.dataList)
                }
            }
        }
        return v
    }

    override fun getChildTableDisplayText(value: Any?): String {
        return "-"
    }

    abstract fun onShowMainDetail(list: ArrayList<Department>)

    abstract fun onCreateEditField(isDetail : Boolean): View

    abstract fun showSelectDialog(dataList: ArrayList<Department>)

    //获取数据
    protected fun loadFieldDataDetail(historyDisplayValue: String) {
        (viewModel as? FieldViewModel)?.echoColumnData(
            field.id.toString(),
            historyDisplayValue,
            field.fieldProperty
        )
    }

    //获取数据
    final override fun loadChildTableData() {
        val ids = getChildTableQueryIds()
        // Nothing is requested when the subclass reports no ids; otherwise the labels come back
        // through the columnGroupsDisplay observer.
        if (ids.isNotEmpty()) {
            (viewModel as? FieldViewModel)?.echoColumnData(
                field.id.toString(),
                ids,
                field.fieldProperty
            )
        }
    }

    abstract fun getChildTableQueryIds(): String
    abstract fun getClickView(): View?

    private var clearBeforeData = false
    final override fun loadMappingData(clearBeforeData: Boolean) {
        // Stored for the columnGroupsDisplay observer, which passes it to setMappingData once the
        // echoed labels arrive.
        this.clearBeforeData = clearBeforeData
        if (needRequest) {
            // Collects every non-empty raw displayValue from the mapping rows. For example, rows
            // "3" and "5,7" send "3,5,7". With none, the base class loads the mapping data
            // directly.
            val array = arrayListOf<String>()
            mappingDataList?.forEach { h ->
                val s = h.displayValue?.toString() ?: ""
                if (s.isNotEmpty()) {
                    array.add(s)
                }
            }

            if (array.isEmpty()) {
                super.loadMappingData(clearBeforeData)
            } else {
                (viewModel as? FieldViewModel)?.echoColumnData(
                    field.id.toString(),
                    array.joinToString(",") { it },
                    field.fieldProperty
                )
            }
        } else {
            super.loadMappingData(clearBeforeData)
        }
    }

}
