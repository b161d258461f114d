/*
 * A shared base for table form fields. It acts as its own LifecycleOwner and holds the state
 * subclasses read: the bound view, the display-mode flag, the reference mapping and the child
 * display views. It also declares the hooks each field type implements to build views, load
 * history, read input and validate. Reference data comes in through
 * receiveJointQueryDataForMapping, which copies it into mappingDataList. loadMappingData then
 * translates each display value with getMappingShowText, and setMappingData chooses which entry to
 * show. setEditContentText writes to the subclass's edit view and, for mapping fields with a
 * chosen id, runs canSubmit(true).
 */
package com.zendelia.rxk.table.decoration

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import app.config.TableFieldConfig
import app.data.FieldDefinition
import app.data.ReferenceValue
import app.util.orDefault
import com.zendelia.rxk.base.BaseViewModel
import com.zendelia.rxk.table.TableEngine
import com.zendelia.rxk.widget.SimpleTableListEditView

/**
 * name : 表单公共属性
 */
abstract class TableFieldBase(
    protected var context: Context,
    var field: FieldDefinition,
    protected var engine: TableEngine,
    protected var viewModel: BaseViewModel? = null
) :
    LifecycleOwner {

    /**
     * Set to STARTED in init as soon as the field is built; updateLifecycle lets the owner move it
     * afterwards, for example to DESTROYED.
     */
    private val lifecycleRegistry: LifecycleRegistry by lazy { LifecycleRegistry(this) }

    internal var bindView: View? = null
    /**
     * The id of the chosen ReferenceValue; null means nothing is chosen, which lets setMappingData
     * pick an entry on its own.
     */
    internal var mappingId: Any? = null
    internal var mappingDataList: ArrayList<ReferenceValue>? =
        null//关联表单的id和显示值(待选列表)
    /**
     * When true, subclasses write their text to the read-only display view instead of the edit
     * view.
     */
    internal var toDisplay: Boolean = false
    internal var childDisplayTextViewList: ArrayList<TextView>? = null //子表显示文本控件


    //region 生命周期相关
    init {
        lifecycleRegistry.currentState = Lifecycle.State.STARTED
    }

    override val lifecycle: Lifecycle get() {
        return lifecycleRegistry
    }


    fun updateLifecycle(state: Lifecycle.State) {
        lifecycleRegistry.currentState = state
    }
    //endregion


    //region 处理单个表单内容相关

    /**
     * 是否禁用表单
     */
    open fun isForbid(isDetail: Boolean): Boolean {
        return if (field.forbid) {
            false
        } else if (TableFieldConfig.isReferenceField(field)) {//关联表单(多选)
            field.parseSetting()?.needRequest == 1
        } else {
            // Any other field is disabled in detail mode, or when detailEditFlag is 1.
            if (isDetail || (!isDetail && field.detailEditFlag == 1)) {
                true
            } else false
        }
    }

    //region  数据相关
    /**
     * 历史数据
     */
    abstract fun loadHistoryData(inputData: HashMap<String, Any?>)
    abstract fun getInputValue(): Any?


    /**
     * 编辑状态下显示的文本
     */
    abstract fun getEditShowingText(): String?

    /**
     * 加载子表数据
     */
    open fun loadChildTableData() {

    }


    /**
     * 接收关联表单的数据(list是父表单用来显示的Id内容)
     */
    fun receiveJointQueryDataForMapping(data: ArrayList<ReferenceValue>, setEdit: Boolean) {
        // The list is created once and reused; each call replaces its contents and then reloads
        // the shown text.
        if (mappingDataList == null) {
            mappingDataList = arrayListOf()
        }
        mappingDataList?.let {
            it.clear()
            it.addAll(data)
            loadMappingData(setEdit)
        }
    }

    open fun receiveSyncDataNotificationForReference(old: Any?, new: Any?) {

    }

    /**
     * 加载关联表的数据
     */
    open fun loadMappingData(reset: Boolean) {
        mappingDataList?.let {
            // Each displayValue is overwritten in place with its translated text before selection
            // runs.
            for (h in it) {//翻译显示值
                h.displayValue = getMappingShowText(h.displayValue)
            }
        }
        setMappingData(reset)

    }

    /**
     * 关联表显示内容的翻译
     * value 关联显示字段内容
     */
    open fun getMappingShowText(value: Any?): String {
        return getChildTableDisplayText(value)
    }

    protected fun setMappingData(reset: Boolean) {
        // A reset clears both the id and the text first, so the branch below recomputes the
        // selection from scratch.
        if (reset) {
            mappingId = null
            setEditContentText("")
        }

        if (mappingId == null) {
            mappingDataList?.let {
                // With one candidate {id 7, "A"}, mappingId becomes 7 and the text becomes "A";
                // with two or more candidates nothing is chosen and the text stays as it was.
                if (it.size == 1) {
                    val h = it.first()
                    mappingId = h.id
                    setEditContentText(h.displayValue?.toString() ?: "")
                }
            }
        } else {
            // The existing id is kept; if it is missing from the new list, the text is not
            // updated.
            var h: ReferenceValue? = null
            mappingDataList?.let {
                for (h1 in it) {
                    if (h1.id == mappingId) {
                        h = h1
                        break
                    }
                }
            }
            h?.let {
                setEditContentText(it.displayValue?.toString() ?: "")
            }
        }
    }

    /**
     * 检查是否全部填写完毕(先做单个表单的校验)
     * ignoreRequired：忽略必填
     */
    abstract fun canSubmit(ignoreRequired: Boolean = false): Boolean

    /**
     * 编辑框表单的内容文本控件
     */
    abstract fun getEditContentView(): View?

    open fun setEditContentText(content: String?) {
        getEditContentView()?.let {
            if (it is TextView) {
                //关联表单也不显示 '-'
                if (mappingId == null && TextUtils.isEmpty(content)) {
                    it.text = ""
                } else {
                    it.text = orDefault(content, "-")
                }
            } else if (it is SimpleTableListEditView) {
                if (TextUtils.isEmpty(content)) {
                    it.setNewInstance("")
                } else {
                    it.setNewInstance(orDefault(content, "-"))
                }
            }
        }

        // Validation runs with ignoreRequired set, so a mapping field with a chosen id is checked
        // without the required rule.
        if (TableFieldConfig.isMappingField(field)) {//关联表单已选中时校验
            if (mappingId != null) {
                canSubmit(true)
            }
        }
    }

    /*获取子表显示内容*/
    abstract fun getChildTableDisplayText(value: Any?): String


    /**
     * 子表显示内容的文本控件
     */
    abstract fun getDisplayContentView(): View?

    /*获取表单ui内容*/
    abstract fun createEditField(isDetail: Boolean): View

    /**
     * 不含局部表单的ui内容
     */
    abstract fun createDisplayField(): View
    //endregion

    //endregion

}
