/*
 * Select field whose options come either from the field itself or, when dataMark is 2, from the
 * engine's view model. On click, a cached allDataList is shown. With no cache, the click asks the
 * view model to load columns for this field id and returns. The selectOptions observer then caches
 * whatever list arrives for that id and opens the dialog. A second observer turns lists on
 * columnGroupsDisplay into the displayed text via onGetMainDetail.
 */
package com.zendelia.rxk.table.summary

import android.content.Context
import android.view.View
import app.config.TableFieldConfig
import app.data.Department
import app.data.FieldDefinition
import com.blankj.utilcode.util.ToastUtils

/**
 * 异步获取选项的选择器
 */
abstract class AsyncSelectSummaryField(
    context: Context,
    field: FieldDefinition,
    engine: SummaryTableEngine
) : AbstractSummaryField(context, field, engine) {

    protected val needRequest: Boolean by lazy {
        field.dataMark == 2
    }

    init {

        // Both streams are shared between fields, so each pair is matched on its first element
        // against this field's id. Exceptions inside the handlers are swallowed.
        engine.viewModel?.run {
            this.columnGroupsDisplay?.observeUntilDestroy(this@AsyncSelectSummaryField) { pair ->
                try {
                    if (pair.first == field.id.toString()) {
                        fieldView?.setInfo(onGetMainDetail(pair.second))
                    }
                } catch (_: Exception) {
                }
            }
        }

        engine.viewModel?.run {
            this.selectOptions?.observeUntilDestroy(this@AsyncSelectSummaryField) { pair ->
                try {
                    if (pair.first == field.id.toString()) {
                        this@AsyncSelectSummaryField.allDataList = pair.second
                        val allOptionList = pair.second
                        // An empty list is cached too, so the next click reloads instead of
                        // showing an empty dialog.
                        if (allOptionList.isEmpty()) {
                            ToastUtils.showShort("暂无数据")
                            return@observeUntilDestroy
                        }
                        showSelectDialog(allOptionList)
                    }
                } catch (_: Exception) {
                }
            }
        }
    }


    protected var allDataList: ArrayList<Department>? = null


    // 填充的实际数据
    protected fun loadFieldDataDetail(historyDisplayValue: String) {
        // Asks the view model to resolve a history value for this id and fieldProperty. Any list
        // reaching columnGroupsDisplay for this id becomes the view text through the init
        // observer.
        engine.viewModel?.run {
            this.echoColumnData(field.id.toString(), historyDisplayValue, field.fieldProperty)
        }
    }

    // 从来没加载过数据,从接口拉新数据
    private fun loadFieldData() {
        // 公海企业/客户管理使用主表类型，其余使用字段自身的表类型
        val tableType = when (engine.mainTableType) {
            // The two seas management main tables override the field's own tableType; every other
            // main table uses field.tableType.
            TableFieldConfig.TableType.SEAS_ENTERPRISE_MANAGEMENT.code -> engine.mainTableType
            TableFieldConfig.TableType.SEAS_CUSTOMER_MANAGEMENT.code -> engine.mainTableType
            else -> field.tableType
        }
        engine.viewModel?.loadColumnByScene(
            field.id.toString(),
            TableFieldConfig.PageKind.DETAIL_PAGE,
            tableType
        )
    }

    override fun onFieldViewClick(view: View) {
        if (needRequest) {
            val dataList = allDataList
            if (dataList.isNullOrEmpty()) {
                this.loadFieldData()
                return
            }
            showSelectDialog(dataList)
        } else {
            // Without dataMark 2, field.dataList is passed straight to the dialog with no
            // emptiness check here.
            showSelectDialog(field.dataList)
        }
    }


    /**
     * 子类负责展示选择弹窗
     */
    abstract fun showSelectDialog(list: ArrayList<Department>)

    /**
     * 同步数据,用于详情页里面有值，只要做个字符串赋值即可
     */
    abstract fun onGetMainDetail(list: ArrayList<Department>):String
}
