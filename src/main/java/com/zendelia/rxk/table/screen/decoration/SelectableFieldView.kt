/*
 * Base for filter fields whose value is picked from a list of departments in a dialog. createView
 * asks the subclass for its view and, only when the context is an AppCompatActivity, hooks the
 * subclass's click view to dispatchChoose. Fields with dataMark 2 fetch their options through the
 * engine callback; the replies reach observers registered at construction, matched by field id.
 * Other fields use the list held in the field definition. Detail lookups for saved values take the
 * same request-and-observe path and land in onGetMainDetail.
 */
package com.zendelia.rxk.table.screen.decoration

import android.content.Context
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.config.TableFieldConfig
import app.data.Department
import app.data.FieldDefinition
import app.util.setOnClickDebounced
import com.blankj.utilcode.util.ToastUtils
import com.zendelia.rxk.table.screen.ScreenEngine
import com.zendelia.rxk.widget.FilterTableListEditView

abstract class SelectableFieldView(context: Context, field: FieldDefinition,engine: ScreenEngine) :
    BaseFieldDecoration(context, field,engine) {

    abstract fun onCreateView(): View
    abstract fun showSelectDialog(dataList: ArrayList<Department>)
    abstract fun onGetMainDetail(dataList: ArrayList<Department>)
    abstract fun getClickView(): View?

    private var allDataList: ArrayList<Department>? = null

    protected val needRequest: Boolean by lazy { (field.dataMark == 2) }

    /**
     * Observers are attached once per instance, at construction, before createView runs.
     */
    init {
        observeRequestData()
    }

    final override fun createView(): View {

        val inflate = onCreateView()
        if (context is AppCompatActivity) {
            // 点击事件
            getClickView()?.let {

                // FilterTableListEditView gets a plain click listener, any other view the
                // debounced one.
                if (it is FilterTableListEditView) {

                    it.setOnClickListener {
                        dispatchChoose()
                    }

                } else {
                    it.setOnClickDebounced {
                        dispatchChoose()
                    }
                }
            }
        }

        return inflate
    }

    protected fun dispatchChoose() {
        // With requested data, a cached non-empty list opens the dialog at once; otherwise a
        // request is sent and the selectOptions observer opens the dialog when the reply arrives.
        if (needRequest) {
            // 需要请求数据
            if (allDataList != null) {

                if (allDataList!!.isEmpty()) {
                    loadFieldData()
                } else {
                    showSelectDialog(allDataList!!)
                }

            } else {
                loadFieldData()
            }

        } else {
            showSelectDialog(field.dataList)
        }
    }

    private fun observeRequestData() {
        // 观察字段回显数据的返回
        engine.callBack?.columnGroupsDisplay?.observeUntilDestroy(this@SelectableFieldView) {
            try {
                // Replies are shared by all fields, so only the one whose first element equals
                // this field's id string is handled; any exception, including a failed cast, is
                // swallowed.
                if (it.first == field.id.toString()) {
                    // 允许使用强转
                    onGetMainDetail(it.second as ArrayList<Department>)
                }
            } catch (e: Exception) {

            }
        }

        // 观察查询字段数据的返回
        engine.callBack?.selectOptions?.observeUntilDestroy(this@SelectableFieldView) {
            try {
                // The reply is cached in allDataList before use, so later taps reuse it; an empty
                // reply shows a short toast instead of the dialog.
                if (it.first == field.id.toString()) {
                    // 允许使用强转
                    allDataList = it.second as ArrayList<Department>
                    if (allDataList!!.isEmpty()) {
                        ToastUtils.showShort("暂无数据")

                    } else {
                        // 弹窗显示
                        showSelectDialog(allDataList!!)
                    }
                }
            } catch (e: Exception) {
            }
        }
    }


    // 请求字段数据详情
    protected fun loadFieldDataDetail(historyDisplayValue: String) {

        // Sends the field id, the saved value string and the field property; the answer comes back
        // through columnGroupsDisplay.
        engine.callBack?.echoColumnData(
            field.id.toString(),
            historyDisplayValue,
            field.fieldProperty
        )
    }


    // 请求字段数据
    private fun loadFieldData() {
        // For the two SEAS table types the screen's selected id is sent as the table type; for any
        // other selection the field's own table type is used.
        val currentTableType = engine.selectedId
        // 企业类型和客户类型单独处理
        val tableType =
            if (currentTableType == TableFieldConfig.TableType.SEAS_ENTERPRISE_MANAGEMENT.code || currentTableType == TableFieldConfig.TableType.SEAS_CUSTOMER_MANAGEMENT.code) currentTableType else field.tableType
        engine.callBack?.loadColumnByScene(
            field.id.toString(),
            TableFieldConfig.PageKind.PAGE_SEARCH,
            tableType
        )
    }

}
