/*
 * Builds a form inside a FrameLayout from a list of TableContent groups, with one TableFieldBase
 * decoration per field. Init creates each decoration by reflection from the field's fieldProperty
 * tag, then renders ordinary groups as display or edit group views and system child tables as a
 * header row plus one row per record. Callers load a record with loadHistoryData and child rows
 * with setChildTableData, check input with validateAll, and read the result back with
 * collectFormData. The decoration maps and the child row maps are shared by every step, and
 * child-table message events edit those rows and re-render them. Picking a mapping value calls
 * notifyMappingEvent, which fills dependent mapping fields either from the picked row or through
 * view-model requests.
 */
package com.zendelia.rxk.table

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewParent
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.reflect.TypeToken
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseViewModel
import com.zendelia.rxk.dialog.FieldValueBinder
import com.zendelia.rxk.dialog.OnOptionSelectedListener
import com.zendelia.rxk.dialog.PickerDialog
import com.zendelia.rxk.table.child.DisplayChildTableActivity
import com.zendelia.rxk.table.decoration.CalcDecoration
import com.zendelia.rxk.table.decoration.MoneyInputField
import com.zendelia.rxk.table.decoration.PhoneDecoration
import com.zendelia.rxk.table.decoration.QuoteDecoration
import com.zendelia.rxk.table.decoration.TableFieldBase
import com.zendelia.rxk.table.entity.table.ChildTableItem
import com.zendelia.rxk.table.entity.table.TableContent
import com.zendelia.rxk.table.entity.table.TableData
import com.zendelia.rxk.table.group.DisplayChildTableItemView
import com.zendelia.rxk.table.group.DisplayGroupTableItemView
import com.zendelia.rxk.table.group.EditChildTableItemView
import com.zendelia.rxk.table.group.EditGroupTableItemView
import com.zendelia.rxk.table.group.GroupTable
import com.zendelia.rxk.table.group.GroupTableItem
import com.zendelia.rxk.util.ResourceUtils
import com.zendelia.rxk.widget.SpannableLabels
import app.config.TableFieldConfig
import app.message.MessageEvents
import app.util.disableTextSelection
import app.util.dpToPx
import app.util.dpToPxFloat
import app.util.getAbsoluteTop
import app.util.getString
import app.util.hasText
import app.util.orDefault
import app.util.orEmpty
import app.util.postDelayedWithLifecycle
import app.util.setOnClickDebounced
import app.logging2.LogSink
import app.data.Department
import app.data.FieldDefinition
import app.data.MappingRequest
import app.data.ReferenceValue
import java.util.UUID

/**
 * Every constructor argument after createType is copied into a mutable field below; the companion
 * create supplies defaults for them.
 */
class TableEngine(
    private var frameLayout: FrameLayout,
    private var lifecycleOwner: LifecycleOwner,
    private var config: ArrayList<TableContent>,
    private var createType: TableMode,
    titleLeftDrawable: Int,
    hideDividers: Boolean,
    autoExpand: Boolean,
    collapsible: Boolean,
    showEmptyGroups: Boolean,
    serialGroupWidth: Int,
    rowHeight: Int,
    itemHeight: Int,
    listenMessages: Boolean,
    hideChildTables: Boolean,
    fieldFilter: ((FieldDefinition) -> Boolean)?,
    handleTableType: Int?,
    private var viewModel: BaseViewModel,
) {
    /**
     * Pixel width available to child-table columns, computed once in init. A child table whose
     * summed column widths exceed it scrolls and uses fixed column widths.
     */
    private var contentWidth: Int = 0
    /**
     * Starts at -1L and is replaced by the history record's "id"; collectFormData writes it out
     * only in DISPLAY_AND_EDIT mode.
     */
    private var recordId: Any? = -1L
    /**
     * Holds the very map given to loadHistoryData2, including the literal-text copies made there,
     * and getHistoryData returns that same instance.
     */
    private var historyData: HashMap<String, Any?> = hashMapOf()

    /**
     * Decorations of ordinary (non-child-table) fields, looked up with the same FieldDefinition
     * objects held in config. Validation, collection, mapping and lifecycle forwarding all iterate
     * this map.
     */
    private val fieldDecorationMap = hashMapOf<FieldDefinition, TableFieldBase>()
    /**
     * Subset of fieldDecorationMap whose fieldProperty is the QUOTE tag, which createDecoration
     * forces on every reference field; these receive sync notifications and are searched as
     * prerequisites of mapping pickers.
     */
    private val referenceFieldDecorationMap = hashMapOf<FieldDefinition, TableFieldBase>()
    /**
     * Per tableGroup, the child-table column decorations; the LinkedHashMap keeps the
     * arrayFieldTableList order, so data cells line up with the header cells built in
     * createChildTableView.
     */
    private val childTableFieldDecorationMap = hashMapOf<String, LinkedHashMap<FieldDefinition, TableFieldBase>>()
    /**
     * Filled by createChildTableView, so a group has no entry when hideChildTables is set, and
     * refreshChildTables then skips it.
     */
    private val childTableItemMap = hashMapOf<String, ChildTableItem>()

    /**
     * History rows removed through delete events, per group; getChildTableDataList reports them
     * and collectFormData turns their ids into the delete list.
     */
    private val historyChildData = hashMapOf<String, ArrayList<HashMap<String, Any?>>>()

    /**
     * Current child rows per group; setChildTableData replaces it wholesale, message events edit
     * it, and every change is followed by refreshChildTables.
     */
    private val childTableDataMap = hashMapOf<String, ArrayList<HashMap<String, Any?>>>()

    /**
     * The following fields are the remaining constructor options, kept unchanged after
     * construction.
     */
    private var titleLeftDrawable = titleLeftDrawable

    private var hideDividers = hideDividers

    private var autoExpand = autoExpand

    private var collapsible = collapsible

    private var showEmptyGroups = showEmptyGroups

    private var serialGroupWidth = serialGroupWidth

    private var rowHeight = rowHeight

    private var itemHeight = itemHeight

    private var listenMessages = listenMessages

    private var hideChildTables = hideChildTables

    /**
     * When non-null, any field for which it returns false gets no decoration, so it is never
     * rendered, validated or collected.
     */
    private var fieldFilter = fieldFilter

    /**
     * Sent as handleTableType in reference and mapping requests; when null, the triggering field's
     * own tableType is sent instead.
     */
    private var handleTableType = handleTableType

    /**
     * The order is required: decorations must exist before addChildTables looks them up, and
     * contentWidth must be set before createChildTableView compares column widths against it.
     */
    init {
        initChildTableDecorations()

        // Leaves only the container built by addChildTables inside the frame.
        frameLayout.removeAllViews()

        contentWidth = calculateContentWidth()

        addChildTables()
        // Runs after addChildTables, which is where addEditFields calls createEditField on each
        // decoration and binds its view.
        bindMappingFieldClicks()

        registerMessageListener()

        // Forwards each event's target state to every ordinary and child-table decoration;
        // reference decorations also sit in fieldDecorationMap and are reached through it once.
        lifecycleOwner.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                fieldDecorationMap.values.forEach {
                    it.updateLifecycle(event.targetState)
                }

                childTableFieldDecorationMap.values.forEach { group ->
                    group.values.forEach {
                        it.updateLifecycle(event.targetState)
                    }
                }
            }
        })

        // Only ordinary-group decorations are linked; child-table calc decorations are never
        // passed their related fields.
        bindRelatedDecorations(fieldDecorationMap)
    }

    /**
     * 建立计算类装饰者与其关联字段装饰者的联动关系
     */
    private fun bindRelatedDecorations(item: HashMap<FieldDefinition, TableFieldBase>) {
        // Reference-mapping fields are excluded, so both the calc decorations and the fields they
        // sum over come from the remaining MoneyInputField decorations.
        val moneyFields = item.values.filter {
            val boolean = TableFieldConfig.isReferenceMappingField(it.field)//如果是引用映射关联字段
            !boolean
        }.filterIsInstance<MoneyInputField>()
        // Only calc decorations whose setting has enable == 1 are linked. Each one receives the
        // money fields whose fieldCode appears in fieldCodeList, in list order, and codes with no
        // matching field are skipped; for example, ["a","b","x"] with only a and b present links
        // two fields.
        moneyFields.filterIsInstance<CalcDecoration>().filter {
            it.getFieldSetting()?.enable == 1
        }.forEach { calcDec ->
            val fieldCodes: ArrayList<MoneyInputField> = arrayListOf()
            //找出该装饰者关联了那些字段
            calcDec.getFieldSetting()?.fieldCodeList?.forEach { code ->
                moneyFields.firstOrNull { it.field.fieldCode == code }?.let { fieldCodes.add(it) }
            }
            //将被关联项关联到该装饰者
            calcDec.onFindRelatedDecorations(fieldCodes)
        }
    }

    /**
     * Called when a source field's value is picked with its data row. Mapping fields of the same
     * tableType are filled from that row or through a system-table request, and fields whose
     * linkTableType equals the source tableType are grouped into network requests. Reference
     * fields of the same tableType are then told about the new row.
     */
    fun notifyMappingEvent(
        field: FieldDefinition,
        data: HashMap<String, Any?>,
        clearBeforeData: Boolean,
    ) {
        // Decorations whose MappingRequest keys are equal as HashMap keys share one request, and
        // its result is applied to each of them.
        val mapOfField = hashMapOf<MappingRequest, ArrayList<TableFieldBase>>()

        fieldDecorationMap.forEach { entry ->
            val setting = entry.key.parseSetting() ?: return@forEach
            if (!TableFieldConfig.isMappingField(entry.key)) return@forEach
            var needSysRequest = false
            // Same tableType as the source field means the data comes straight from the picked
            // row.
            if (field.parseSetting()?.tableType == entry.value.field.parseSetting()?.tableType) {
                //直链引用过来的数据
                var flag = false
                // For a reference source, a mapping field whose sysTableType matches a
                // CapitalKeyType code needs a system-table request; any other such field is filled
                // locally.
                if (TableFieldConfig.isReferenceField(field)) {
                    val systemKey = TableFieldConfig.CapitalKeyType.values()
                        .firstOrNull { setting.sysTableType != null && it.code == setting.sysTableType }
                    if (systemKey != null) {
                        needSysRequest = true
                    } else {
                        flag = true
                    }
                } else if (TableFieldConfig.isMappingField(field)) {
                    // For a mapping source, the field is filled locally only when both
                    // sysTableType values are equal, which includes both being null.
                    flag = field.parseSetting()?.sysTableType == setting.sysTableType
                }
                if (flag) {
                    // Prefers the decoration's own cached row with the same id, so its fuller
                    // sourceData is used; otherwise it uses the row that was passed in.
                    val dataList = entry.value.mappingDataList
                    val sourceData = dataList
                        ?.firstOrNull { dataItem -> dataItem.id == data["id"] }
                        ?.sourceData ?: data

                    val mappingFields = buildMappingItems(entry.value.field, arrayListOf(sourceData))
                    // With no cached list yet, or when clearing, the new items replace the list.
                    // Otherwise only mappingId and the shown text change, taken from the first
                    // built item, and the cached options stay.
                    if (entry.value.mappingDataList == null || clearBeforeData) {
                        entry.value.receiveJointQueryDataForMapping(mappingFields, clearBeforeData)
                    } else {
                        if (mappingFields.size > 0) {
                            entry.value.mappingId = sourceData["id"]
                            val showText = entry.value.getMappingShowText(mappingFields[0].displayValue)
                            entry.value.setEditContentText(showText)
                        }
                    }
                }
            } else if (field.parseSetting()?.tableType == entry.value.field.parseSetting()?.linkTableType) {
                //间接（跳表）引用过来的数据
                //同tableType同linkTableType源合并到一个请求中
                val fieldSetting = entry.value.field.parseSetting()
                // Indirect (linked-table) source: keyed by the field's tableType and
                // linkTableType, with -1 for a missing value.
                val request = MappingRequest(fieldSetting?.tableType ?: -1, fieldSetting?.linkTableType ?: -1)
                mapOfField.getOrPut(request) { arrayListOf() }.add(entry.value)
            }
            // A system-table request also carries the system type, field and the camel-cased
            // tableField as the alias, so "cust_name" is sent as "custName".
            if (needSysRequest) {
                //系统表引用过来的数据
                val fieldSetting = entry.value.field.parseSetting()
                val request = MappingRequest(fieldSetting?.tableType ?: -1, fieldSetting?.linkTableType ?: -1)
                request.sysTableType = fieldSetting?.sysTableType
                request.sysTableField = fieldSetting?.sysTableField.orDefault("")
                request.sysAsFieldCode = entry.value.field.tableField.toCamelCase().orDefault("")
                mapOfField.getOrPut(request) { arrayListOf() }.add(entry.value)
            }
        }
        // One coroutine per request. linkFieldId is data["id"] printed and parsed with toInt, so
        // the id must print as an integer, and a missing id sends -1. editRoute is 0 in EDIT mode
        // and 1 otherwise.
        mapOfField.forEach { (mappingRequest, decorations) ->
            val param: HashMap<String, Any> = linkedMapOf(
                "tableType" to mappingRequest.tableType,
                "linkTableType" to mappingRequest.linkTableType,
                "linkFieldId" to ((data["id"] ?: -1).toString().toInt()),
                "editRoute" to if (createType == TableMode.EDIT) 0 else 1,
            )

            // The system parameters are added only for requests built with a sysTableType.
            mappingRequest.sysTableType?.let { sysTableType ->
                param["sysAsFieldCode"] = mappingRequest.sysAsFieldCode.orEmpty()
                param["sysTableField"] = mappingRequest.sysTableField.orEmpty()
                param["sysTableType"] = sysTableType
            }
            param["handleTableType"] = handleTableType ?: field.tableType
            // A failed call or null data is dropped without any message; on success every grouped
            // decoration rebuilds its items from the same rows and receives clearBeforeData
            // unchanged.
            viewModel.launchOnUI {
                val itemData =
                    viewModel.safeApiCall(false) { mappingEventRequest(param) }
                if (itemData.isSuccess) {
                    itemData.data?.let { relateDat ->
                        decorations.forEach {
                            val mappingFields = buildMappingItems(it.field, relateDat)
                            it.receiveJointQueryDataForMapping(mappingFields, clearBeforeData)
                        }
                    }
                }
            }
        }

        //馈送引用项变化通知
        referenceFieldDecorationMap.forEach {

            // Every other reference field with the same tableType gets the row id and the row's
            // value under its own camel-cased tableField, unless the source's sysTableType matches
            // a CapitalKeyType code.
            val setting = it.key.parseSetting() ?: return@forEach

            if (field.parseSetting() != null &&
                setting.tableType == field.parseSetting()?.tableType &&
                it.key != field &&
                (TableFieldConfig.CapitalKeyType.values().none { type -> type.code == field.parseSetting()?.sysTableType })
            ) {
                it.value.receiveSyncDataNotificationForReference(
                    data["id"],
                    data[it.key.tableField.toCamelCase()]
                )
            }

        }
    }

    /**
     * Null or blank input gives "". Each underscore is dropped and uppercases the next character,
     * and every other character is lowercased, so "USER_NAME" becomes "userName", "a__b" becomes
     * "aB" and "name_" becomes "name".
     */
    fun String?.toCamelCase(): String {
        if (this == null || trim() == "") return ""
        val sb = StringBuilder(this.length)
        var toUpper = false
        for (i in this.indices) {
            val c = this[i]
            when {
                c == '_' -> {
                    toUpper = true
                }
                toUpper -> {
                    sb.append(c.uppercaseChar())
                    toUpper = false
                }
                else -> {
                    sb.append(c.lowercaseChar())
                }
            }
        }
        return sb.toString()
    }

    /**
     * Checks every ordinary decoration but never child-table ones. A mapping field passes when it
     * is not required (writeFlag != 1) or already has a mappingId. Otherwise canSubmit() is still
     * called, and the field counts as failed whatever it returns.
     */
    fun validateAll(): Boolean {
        var firstErrorField: TableFieldBase? = null
        var allValid = true

        fieldDecorationMap.forEach { (fieldDefinition, decoration) ->

            if (TableFieldConfig.isMappingField(fieldDefinition)) {
                //映射字段单独验证：必填且未选择时视为未完成
                if (fieldDefinition.writeFlag != 1 || decoration.mappingId != null) {
                    decoration.canSubmit(true)
                    return@forEach
                }
                decoration.canSubmit()
                // Keeps the first failure in HashMap iteration order, which need not match the
                // on-screen order.
                if (firstErrorField == null) {
                    firstErrorField = decoration
                }
                allValid = false
                return@forEach
            }

            val isValid = decoration.canSubmit()
            if (!isValid) {
                if (firstErrorField == null) {
                    firstErrorField = decoration
                }
                allValid = false
            }
        }

        if (!allValid) {
            ToastUtils.showShort("请检查是否输入完成！")
        }

        // Also runs when everything passed, and then returns at once because the target is null.
        scrollToDecoration(firstErrorField)

        return allValid
    }

    /**
     * Clears focus only on ordinary-field bound views; mapping pickers call this before opening.
     */
    fun clearAllFocus() {
        fieldDecorationMap.values.forEach { decoration ->
            decoration.bindView?.clearFocus()
        }
    }

    /**
     * Turns each row into a ReferenceValue. Every row must carry a non-null "id", because a
     * missing one throws NullPointerException. The display value comes from the camel-cased
     * tableField for reference-mapping fields and from fieldCode otherwise, so {id=5,
     * custName="A"} with tableField "cust_name" shows "A". sourceData is a new HashMap holding the
     * row's entries.
     */
    fun buildMappingItems(field: FieldDefinition, relateDat: List<Map<String, Any?>>): ArrayList<ReferenceValue> {
        val mappingFields = arrayListOf<ReferenceValue>()
        relateDat.forEach {
            val referenceValue = ReferenceValue()
            referenceValue.id = it["id"]!!
            if (TableFieldConfig.isReferenceMappingField(field)) {
                referenceValue.displayValue = it[(field.tableField.toCamelCase())]
            } else {
                referenceValue.displayValue = it[field.fieldCode]
            }
            referenceValue.sourceData = HashMap(it)
            mappingFields.add(referenceValue)
        }
        return mappingFields
    }

    /**
     * Returns the first group with that tableGroup, or null.
     */
    private fun findTableByGroup(tableGroup: String): TableContent? {
        return config.firstOrNull { it.tableInfo.tableGroup == tableGroup }
    }

    /**
     * 复制一份子表配置，作为自定义列表格，每个字段独占一行
     */
    private fun createChildTableConfig(tableGroup: String): TableContent? {
        val table = findTableByGroup(tableGroup) ?: return null
        table.arrayFieldTableList
        val copy = GsonUtils.fromJson(GsonUtils.toJson(table), TableContent::class.java)
        copy.tableInfo.type = TableFieldConfig.ColumnType.CUSTOM_COLUMN.code
        val list = ArrayList<ArrayList<FieldDefinition>>()
        copy.arrayFieldTableList?.forEach {
            val row = ArrayList<FieldDefinition>()
            it.proportion = 100
            row.add(it)
            list.add(row)
        }
        copy.setTableListData(list)
        return copy
    }

    /**
     * Rebuilds the rows of every group present in childTableDataMap; groups with no entry there
     * keep their current views. Each pass first calls reset and collapse on the group's view.
     */
    private fun refreshChildTables() {
        childTableDataMap.forEach { (tableGroup, tableData) ->
            val fieldDecorationMap = childTableFieldDecorationMap[tableGroup]
            val child = childTableItemMap[tableGroup]
            child?.childTableItemView?.reset()
            child?.childTableItemView?.collapse()
            // Skips the group unless the hasText checks pass on both its decoration map and its
            // ChildTableItem.
            if (fieldDecorationMap.hasText() && child.hasText()) {
                // In DISPLAY mode an empty group gets no rows and is only made visible. A DISPLAY
                // child table starts GONE in createChildTableView, and this is where it is first
                // shown.
                if (createType != TableMode.DISPLAY || tableData.isNotEmpty()) {
                    child?.childTableItemView?.getChildTableView()?.visibility = View.VISIBLE
                    // The per-decoration cell lists are emptied before the rebuild, so afterwards
                    // each holds one TextView per row, in row order.
                    fieldDecorationMap?.values?.forEach {
                        it.childDisplayTextViewList?.clear()
                    }
                    // The serial cell is 1-based, and the last row gets the bottom-corner
                    // background.
                    tableData.forEachIndexed { serialIndex, columnData ->
                        val lineSerial = AppCompatTextView(frameLayout.context).apply {
                            this.gravity = Gravity.CENTER
                            this.includeFontPadding = false
                            typeface = Typeface.DEFAULT_BOLD
                            text = (serialIndex + 1).toString()
                            if (TableMode.DISPLAY == createType) {
                                setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                            } else {
                                setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                            }


                            if (serialIndex == tableData.size - 1) {
                                background = ResourceUtils.getDrawable(R.drawable.shape_table_content_interval_bottom_corner)
                            } else {
                                background = ResourceUtils.getDrawable(R.drawable.shape_table_content_interval_bottom)
                            }
                            setTextColor(Color.parseColor("#303542"))
                            this.maxLines = 1
                            this.ellipsize = TextUtils.TruncateAt.END
                        }
                        child?.childTableItemView?.insertView(
                            lineSerial,
                            LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, itemHeight
                            ),
                        )

                        val itemLinearLayout = LinearLayout(frameLayout.context).apply {
                            orientation = LinearLayout.HORIZONTAL
                        }
                        fieldDecorationMap?.let { it ->
                            it.onEachIndexed { fieldIndex, item ->

                                val key = getLiteralKey(item.key)

                                // Text saved under the field's literal key is preferred when it is
                                // a non-empty string; otherwise the decoration formats the raw
                                // value stored under fieldCode.
                                val literalName = columnData[key]
                                val displayText = AppCompatTextView(frameLayout.context)
                                val financeRealValue = columnData[item.key.fieldCode]

                                val itemName =
                                    (if (literalName != null && !((literalName as String).isEmpty())) literalName else item.value.getChildTableDisplayText(
                                        financeRealValue
                                    )) as CharSequence

                                // The raw value is also kept as the cell's tag.
                                if (financeRealValue != null) {
                                    displayText.tag = financeRealValue
                                }
                                if (item.value.childDisplayTextViewList == null) {
                                    item.value.childDisplayTextViewList = arrayListOf()
                                }
                                item.value.childDisplayTextViewList?.add(displayText)
                                displayText.apply {
                                    this.gravity = Gravity.CENTER
                                    this.includeFontPadding = false
                                    if (TableMode.DISPLAY == createType) {
                                        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                                    } else {
                                        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                                    }
                                    setTextColor(Color.parseColor("#303542"))
                                    text = itemName
                                    maxLines = 1
                                    ellipsize = TextUtils.TruncateAt.END
                                    // The last column uses the two-dimensional style when it is
                                    // the only column and the right-edge style otherwise,
                                    // switching to corner variants on the last row. The first
                                    // column uses the left style, and the rest use the middle
                                    // style. With three columns and two rows, row 2 column 3 gets
                                    // the right-interval-bottom-corner shape.
                                    val drawable =
                                        if (fieldIndex == it.size - 1) {
                                            if (serialIndex == tableData.size - 1) {
                                                if (it.size == 1) {
                                                    ResourceUtils.getDrawable(R.drawable.shape_table_two_dimensional_header_interval_bottom_corner)
                                                } else {
                                                    ResourceUtils.getDrawable(R.drawable.shape_table_one_dimensional_header_right_interval_bottom_corner)
                                                }
                                            } else {
                                                if (it.size == 1) {
                                                    ResourceUtils.getDrawable(R.drawable.shape_table_two_dimensional_header_interval_bottom)
                                                } else {
                                                    ResourceUtils.getDrawable(R.drawable.shape_table_one_dimensional_header_right_interval_bottom)
                                                }
                                            }
                                        } else {
                                            if (fieldIndex == 0) {
                                                ResourceUtils.getDrawable(R.drawable.shape_table_one_dimensional_interval_bottom_left)
                                            } else {
                                                ResourceUtils.getDrawable(R.drawable.shape_table_one_dimensional_interval_bottom)
                                            }
                                        }
                                    background = drawable
                                    setPadding(dpToPxFloat(4f).toInt(), 0, dpToPxFloat(4f).toInt(), 0)
                                }

                                // When scrolling, the width is used as fixed pixels; otherwise it
                                // becomes a layout weight. Widths 100 and 200 then share
                                // contentWidth one third to two thirds, and an unknown
                                // fieldProperty gives 0.
                                val textWeight = getFieldWidth(item.key)

                                if (child!!.isScroll) {
                                    itemLinearLayout.addView(
                                        displayText,
                                        LinearLayout.LayoutParams(textWeight, LinearLayout.LayoutParams.MATCH_PARENT)
                                    )
                                } else {
                                    itemLinearLayout.addView(
                                        displayText,
                                        LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT).apply {
                                            weight = textWeight.toFloat()
                                        }
                                    )
                                }
                            }
                        }

                        // Scrolling rows wrap their content; others take exactly contentWidth.
                        val itemTextLayoutParams = if (child!!.isScroll) {
                            LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                itemHeight
                            )
                        } else {
                            LinearLayout.LayoutParams(contentWidth, itemHeight)
                        }
                        child.childTableItemView.addView2(itemLinearLayout, itemTextLayoutParams)

                        // These submission keys are removed from the live row before it is handed
                        // to the detail screen.
                        columnData.remove("fieldCodeJsonStr")
                        columnData.remove("subDataJsonArrayStr")
                        columnData.remove("delSubDataJsonArrayStr")
                        // Tapping a row opens the detail screen with that row and a single-column
                        // copy of the config. It passes subType 0 in DISPLAY mode and 1 otherwise,
                        // while the title click in createChildTableView passes 2.
                        itemLinearLayout.setOnClickDebounced {
                            //生成临时结构
                            val newCfg = arrayListOf<TableContent>()
                            createChildTableConfig(tableGroup)?.let {
                                newCfg.add(it)
                            }
                            val subType = if (TableMode.DISPLAY == createType) {
                                0
                            } else {
                                1
                            }
                            DisplayChildTableActivity.start(
                                frameLayout.context,
                                columnData,
                                newCfg,
                                subType,
                                child?.childTableItemView?.getGroupTableTitle() ?: ""
                            )
                        }

                    }
                    // Decorations whose data comes from the network load it only after the cell
                    // lists above have been rebuilt.
                    fieldDecorationMap?.forEach { (key, value) ->
                        if (key.dataMark == TableFieldConfig.DataSourceType.NET_DATA.code) {
                            value.loadChildTableData()
                        }
                    }
                } else {
                    child?.childTableItemView?.getChildTableView()?.visibility = View.VISIBLE
                }
            }
        }
    }

    fun getTableType(): TableMode = createType

    /**
     * Reports only deleted history rows from historyChildData; each TableData shares the engine's
     * own row list, not a copy.
     */
    fun getChildTableDataList(): ArrayList<TableData> {
        val list = ArrayList<TableData>()
        historyChildData.entries.forEach {
            val item = TableData()
            item.tableGroup = it.key
            item.dataList = it.value
            list.add(item)
        }
        return list
    }

    /**
     * Reads the value stored under fieldCode.
     */
    fun getFieldValue(field: FieldDefinition, inputData: HashMap<String, Any?>): Any? {
        return inputData[field.fieldCode]
    }

    /**
     * Reads by getCustomTypeId, and returns -1L when the key is absent; a field with no matching
     * type looks up the key "".
     */
    fun getFieldValueOrDefault(field: FieldDefinition, inputData: HashMap<String, Any?>): Any {
        val key = getCustomTypeId(field)
        return inputData[key] ?: -1L
    }

    /**
     * Works on the live rows: each key containing the literal-key marker, and the three submission
     * keys, are removed from childTableDataMap itself, so later renders fall back to decoration
     * formatting. Keys are gathered first and removed afterwards so that no key set is changed
     * while it is being iterated.
     */
    fun getChildTableSubmitData(): ArrayList<TableData> {
        val list = ArrayList<TableData>()
        childTableDataMap.entries.forEach {
            val item = TableData()
            item.tableGroup = it.key
            item.dataList = it.value
            for (dataItem in item.dataList) {
                val literalKeyValue = ArrayList<String>()
                for (key in dataItem.keys) {
                    if (key.contains("child_table_literal_key")) {
                        literalKeyValue.add(key)
                    }
                }
                for (i in literalKeyValue) {
                    dataItem.remove(i)
                }
                dataItem.remove("fieldCodeJsonStr")
                dataItem.remove("subDataJsonArrayStr")
                dataItem.remove("delSubDataJsonArrayStr")
            }
            list.add(item)
        }
        return list
    }

    /**
     * Appends the marker to fieldCode, so "amount" becomes "amountchild_table_literal_key".
     */
    private fun getLiteralKey(field: FieldDefinition): String {
        return field.fieldCode + "child_table_literal_key"
    }

    /**
     * Returns the same instance that loadHistoryData2 stored, not a copy.
     */
    fun getHistoryData(): HashMap<String, Any?> {
        return historyData
    }

    fun getHandleTableType(): Int? {
        return handleTableType
    }

    /**
     * Non-reference fields only log and return. Empty input is logged but still sent as a search.
     * The callback runs only on success with non-null data, with items built by buildMappingItems.
     */
    fun getReferenceData(
        field: FieldDefinition,
        inputText: String,
        searchKeyName: String,
        resultCallback: (ArrayList<ReferenceValue>) -> Unit,
    ) {
        if (!TableFieldConfig.isReferenceField(field)) {
            LogUtils.i("getReferenceData调用者不是引用字段")
            return
        }
        if (inputText.isEmpty()) {
            LogUtils.i("getReferenceData调用者没有输入值")
        }

        val keyValue = linkedMapOf<String, Any>()

        keyValue["tableType"] = field.parseSetting()?.tableType ?: -1

        keyValue["searchKeyName"] = searchKeyName
        keyValue["searchKeyValue"] = inputText
        keyValue["handleTableType"] = handleTableType ?: field.tableType
        // Same route rule as notifyMappingEvent: 0 in EDIT mode and 1 otherwise.
        keyValue["editRoute"] = if (createType != TableMode.EDIT) 1 else 0
        viewModel.launchOnUI {
            val itemData =
                viewModel.safeApiCall(false) { referenceDataRequest(keyValue) }
            if (itemData.isSuccess) {
                itemData.data?.let { relateDat ->
                    val mappingFields = buildMappingItems(field, relateDat)
                    resultCallback.invoke(mappingFields)
                }
            }
        }
    }

    /**
     * Builds the submission map from every ordinary decoration. System mapping fields write their
     * mappingId under the CapitalKeyType key, other mapping fields write it under getCustomTypeId,
     * and reference fields write their input under getCustomTypeId. All remaining fields write
     * their input under fieldCode, and a missing value becomes "".
     */
    fun collectFormData(append: Boolean = false): HashMap<String, Any?> {
        val data = hashMapOf<String, Any?>()
        val keyValue = nc.c_2()

        fieldDecorationMap.forEach { (field, decoration) ->
            val systemKey =
                TableFieldConfig.CapitalKeyType.values().firstOrNull { field.parseSetting()?.sysTableType != null && it.code == field.parseSetting()?.sysTableType }
            var keyName = ""
            var realValue: Any = ""
            if (systemKey != null) {
                keyName = systemKey.key
                realValue = decoration.mappingId ?: ""
            } else if (TableFieldConfig.isMappingField(field)) {
                realValue = decoration.mappingId ?: ""
                keyName = getCustomTypeId(field)
            } else if (TableFieldConfig.isReferenceField(field)) {
                realValue = decoration.getInputValue() ?: ""
                keyName = getCustomTypeId(field)
            } else {
                realValue = decoration.getInputValue() ?: ""
                keyName = field.fieldCode
            }
            // With append set, the shown text is also stored under the literal key, which
            // refreshChildTables prefers when this map later renders as a child row.
            if (append) {
                val editShowingText = decoration.getEditShowingText()
                if (editShowingText != null) {
                    data[getLiteralKey(field)] = editShowingText
                }
            }
            // A key is written only when absent or holding empty text, so among fields sharing a
            // key the first non-empty value in iteration order is kept: "12" followed by "" keeps
            // "12".
            if (!(data.containsKey(keyName)) || data.getString(keyName).isEmpty()) {
                if (field.isCustomField) {
                    keyValue.D(keyName, realValue)
                    data[keyName] = realValue
                } else {
                    data[keyName] = realValue
                }
            }
            // A phone check result is included only when it is non-null and not negative.
            if (decoration is PhoneDecoration) {
                val check = decoration.phoneCheckResult
                if (check != null && check >= 0) {
                    data["phoneCheckResult"] = check
                }
            }
        }

        data["fieldCodeJsonStr"] = keyValue
        // The record id is sent only in DISPLAY_AND_EDIT mode.
        if (createType == TableMode.DISPLAY_AND_EDIT) {
            data["id"] = recordId
        }

        // As a side effect this strips literal and submission keys from the live child rows.
        data["subDataJsonArrayStr"] = nc.a_2(GsonUtils.toJson(getChildTableSubmitData()))
        // Comma-joins the ids of deleted history rows and skips rows without an id: ids 3 and 7
        // give "3,7", and no rows give "".
        var delSub = ""
        getChildTableDataList().forEach { subData ->
            subData.dataList.forEach {
                delSub = delSub + if (it["id"] != null) (it["id"].toString() + ",") else ""
            }
        }
        data["delSubDataJsonArrayStr"] = delSub.removeSuffix(",")

        return data
    }


    /**
     * Replaces every group's rows and tags each incoming row as history, which changes the
     * caller's own maps. Entries with the same tableGroup merge into one list, and a null dataList
     * still creates an empty group that renders only its header. historyChildData is left as it
     * was.
     */
    fun setChildTableData(data: ArrayList<TableData>): TableEngine {
        childTableDataMap.clear()
        data.forEach {
            var table = childTableDataMap[it.tableGroup]
            if (table == null) {
                table = arrayListOf<HashMap<String, Any?>>()
                childTableDataMap[it.tableGroup] = table
            }
            it.dataList?.forEach { row ->
                row["child_table_is_history_data"] = true
                table.add(row)
            }
        }
        refreshChildTables()
        return this
    }

    /**
     * Casts without a check so that maps typed with a star projection can be passed.
     */
    @Suppress("UNCHECKED_CAST")
    fun loadHistoryData(historyData: HashMap<String, *>) = loadHistoryData2(historyData as HashMap<String, Any?>)

    /**
     * Stores the map and takes its "id" as the record id, then lets each ordinary decoration load
     * from it.
     */
    fun loadHistoryData2(historyData: HashMap<String, Any?>): TableEngine {
        this.historyData = historyData

        historyData["id"]?.let {
            recordId = it
        }
        fieldDecorationMap.onEach { (field, decoration) ->
            if (TableFieldConfig.isReferenceField(field)) {
                // For reference fields with no value under fieldCode, the literal text is copied
                // there, and this changes the caller's map.
                if (getFieldValue(field, historyData) == null && historyData[getLiteralKey(field)] != null) {
                    historyData[field.fieldCode] = historyData[getLiteralKey(field)]
                }
            }
            // In EDIT mode, fields whose fieldCode has no value are skipped and keep their
            // defaults; mapping fields are then skipped as well.
            if (createType != TableMode.EDIT || getFieldValue(field, historyData) != null) {

                decoration.loadHistoryData(historyData)

                if (TableFieldConfig.isMappingField(field)) {
                    val systemKey = TableFieldConfig.CapitalKeyType.values()
                        .firstOrNull {
                            field.parseSetting()?.sysTableType != null && it.code == field.parseSetting()?.sysTableType
                        }
                    // A mapping id is read from the CapitalKeyType key for system-table fields and
                    // from getCustomTypeId for the rest, matching the keys collectFormData writes.
                    decoration.mappingId = if (systemKey != null) {
                        historyData[systemKey.key]
                    } else {
                        historyData[getCustomTypeId(field)]
                    }
                }
            }
        }
        return this
    }

    /**
     * Does nothing without a bound view or a scrolling ancestor. When the view's third ancestor is
     * a collapsed edit group, the group is restored first, and the scroll waits 100 ms, tied to
     * the lifecycle, so the expansion can happen before the position is measured.
     */
    private fun scrollToDecoration(decoration: TableFieldBase?) {
        val bindView = decoration?.bindView ?: return

        val scrollParent = findScrollParent(frameLayout) ?: return
        val parent = bindView.parent?.parent?.parent
        if (parent is EditGroupTableItemView && !parent.isExpanded()) {
            // 分组处于折叠状态时先展开，再滚动到目标位置
            parent.restore()
            parent.postDelayedWithLifecycle(100) {
                scrollToView(scrollParent, bindView)
            }
            return
        }
        scrollToView(scrollParent, bindView)
    }

    /**
     * Scrolls to the difference between the target's and the frame's absolute tops; other
     * ViewParent types are ignored.
     */
    private fun scrollToView(
        scrollParent: ViewParent,
        targetView: View,
    ) {
        when (scrollParent) {
            is ScrollView -> {
                val targetY = targetView.getAbsoluteTop() - frameLayout.getAbsoluteTop()
                scrollParent.smoothScrollTo(0, targetY)
            }
            is NestedScrollView -> {
                val targetY = targetView.getAbsoluteTop() - frameLayout.getAbsoluteTop()
                scrollParent.smoothScrollTo(0, targetY)
            }
        }
    }

    /**
     * Starts at the frame's parent and returns the nearest ScrollView or NestedScrollView, or null
     * after the root.
     */
    private fun findScrollParent(view: ViewParent): ViewParent? {
        var parent = view.parent ?: return null
        while (parent !is ScrollView && parent !is NestedScrollView) {
            parent = parent.parent ?: return null
        }
        return parent
    }

    /**
     * Custom reference-mapping fields get the CUSTOM_BUSINESS id followed by their tableType.
     * Other fields map their tableType to a QuoteIdType id, and a missing setting or unlisted type
     * gives "". Both collectFormData and loadHistoryData2 use this key, so a change here moves
     * stored values.
     */
    fun getCustomTypeId(field: FieldDefinition): String {
        var str = ""
        if (TableFieldConfig.isCustomReferenceMappingFieldType(field)) {
            str = TableFieldConfig.QuoteIdType.CUSTOM_BUSINESS.id + field.parseSetting()?.tableType
        } else if (field.parseSetting().hasText()) {
            when (field.parseSetting()!!.tableType) {
                TableFieldConfig.TableType.CUSTOMER_MANAGEMENT.code -> {
                    //客户管理
                    str = TableFieldConfig.QuoteIdType.CUSTOMER.id
                }
                TableFieldConfig.TableType.MAKE_APPOINTMENT_ON_DOOR.code -> {
                    //预约上门
                    str = TableFieldConfig.QuoteIdType.APPOINTMENT.id
                }
                TableFieldConfig.TableType.MAKE_APPOINTMENT_ON_DOOR_ENTERPRISE.code -> {
                    //预约上门(企业客户)
                    str = TableFieldConfig.QuoteIdType.APPOINTMENT_ENTERPRISE.id
                }
                TableFieldConfig.TableType.CONTRACT_MANAGEMENT.code -> {
                    //签约管理
                    str = TableFieldConfig.QuoteIdType.SIGN.id
                }
                TableFieldConfig.TableType.ASSET_MANAGEMEN.code -> {
                    //资产管理
                    str = TableFieldConfig.QuoteIdType.CAPITAL.id
                }
                TableFieldConfig.TableType.MANAGEMENT_PRODUCTS.code -> {
                    //产品管理
                    str = TableFieldConfig.QuoteIdType.CAPITAL_PRODUCT.id
                }
                TableFieldConfig.TableType.REVOLVING_LOAN_BUSINES.code -> {
                    //循环贷款业务
                    str = TableFieldConfig.QuoteIdType.LOOP_LOAN.id
                }
                TableFieldConfig.TableType.ENTERPRISE_CUSTOMER_MANAGEMENT.code -> {
                    //企业客户管理
                    str = TableFieldConfig.QuoteIdType.ENTERPRISE_CUSTOMER.id
                }
                TableFieldConfig.TableType.SEAS_CUSTOMER_MANAGEMENT.code -> {
                    //公海管理
                    str = TableFieldConfig.QuoteIdType.SEAS_CUSTOMER.id
                }
                TableFieldConfig.TableType.LEAD_MANAGEMENT.code -> {
                    //线索管理
                    str = TableFieldConfig.QuoteIdType.LEAD_MANAGEMENT.id
                }
                TableFieldConfig.TableType.INTO_MANAGEMENT.code -> {
                    //进件
                    str = TableFieldConfig.QuoteIdType.INTO_MANAGEMENT.id
                }
                TableFieldConfig.TableType.SEAS_ENTERPRISE_MANAGEMENT.code -> {
                    //企业公海管理
                    str = TableFieldConfig.QuoteIdType.SEAS_ENTERPRISE_CUSTOMER.id
                }
                TableFieldConfig.TableType.COLLECTION_MANAGEMENT.code -> {
                    //催缴管理
                    str = TableFieldConfig.QuoteIdType.COLLECTION_MANAGEMENT.id
                }
                TableFieldConfig.TableType.CONTRACT_MANAGEMENT_ENTERPRISE.code -> {
                    //签约管理(企业客户)
                    str = TableFieldConfig.QuoteIdType.MAKE_APPOINTMENT_ON_DOOR_ENTERPRISE.id
                }
                TableFieldConfig.TableType.INTO_MANAGEMENT_ENTERPRISE.code -> {
                    //进件(企业客户)
                    str = TableFieldConfig.QuoteIdType.INTO_MANAGEMENT_ENTERPRISE.id
                }
                TableFieldConfig.TableType.COLLECTION_MANAGEMENT_ENTERPRISE.code -> {
                    //催缴管理(企业客户)
                    str = TableFieldConfig.QuoteIdType.COLLECTION_MANAGEMENT_ENTERPRISE.id
                }
                TableFieldConfig.TableType.CALL_RECORDS.code -> {
                    //通话记录
                    str = TableFieldConfig.QuoteIdType.CALL_RECORDS.id
                }
                TableFieldConfig.TableType.SELF_SERVICE_ENTERPRISE.code -> {
                    //自助申请--企业
                    str = TableFieldConfig.QuoteIdType.SELF_SERVICE_ENTERPRISE.id
                }
                TableFieldConfig.TableType.SELF_SERVICE_PERSON.code -> {
                    //自助申请--个人
                    str = TableFieldConfig.QuoteIdType.SELF_SERVICE_PERSON.id
                }

                else -> {
                }
            }
        }

        return str
    }

    /**
     * Only editable mapping fields with an enabled edit view get a picker. Text views lose
     * selection and touch focus and show the select icon at the end, so tapping them opens the
     * picker instead of the keyboard.
     */
    private fun bindMappingFieldClicks() {

        fieldDecorationMap
            .filter {
                val isMapping = TableFieldConfig.isMappingField(it.value.field)//如果是普通映射字段
                isMapping
            }
            .filter {
                !it.value.toDisplay
            }
            .filter {
                it.value.getEditContentView()?.isEnabled == true
            }
            .forEach { entry ->
                val decoration = entry.value
                decoration.getEditContentView()?.apply {
                    if (this is TextView) {
                        disableTextSelection(this)
                        isFocusableInTouchMode = false
                        setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.icon_field_select, 0)
                    }
                    setOnClickDebounced {
                        // 清除所有焦点
                        clearAllFocus()
                        // With no options, it looks for reference fields whose tableType equals
                        // this field's linkTableType and that have needRequest == 1. When the
                        // first of them, in map iteration order, is an empty QuoteDecoration, the
                        // user is asked to fill it first and is scrolled to it; otherwise a
                        // no-options toast is shown.
                        if (decoration.mappingDataList.isNullOrEmpty()) {
                            // 查找needRequest为1的关联引用字段
                            val childFieldDecorationMap = LinkedHashMap<FieldDefinition, TableFieldBase>()
                            referenceFieldDecorationMap.forEach { (mapField, mapDecoration) ->
                                if (mapField.parseSetting()?.tableType == decoration.field.parseSetting()?.linkTableType) {
                                    if (mapField.parseSetting()?.needRequest == 1) {
                                        childFieldDecorationMap[mapField] = mapDecoration
                                    }
                                }
                            }

                            val firstDecoration = childFieldDecorationMap.values.firstOrNull()
                            if (firstDecoration == null) {
                                ToastUtils.showShort("暂无可选项")
                            } else if (firstDecoration is QuoteDecoration && firstDecoration.getInputValue() == null) {
                                ToastUtils.showShort("请先选择“${firstDecoration.field.fieldName}”")
                                scrollToDecoration(firstDecoration)
                                firstDecoration.highLightTip()
                            } else {
                                ToastUtils.showShort("暂无可选项")
                            }
                            return@setOnClickDebounced
                        }
                        // The current choice is preselected by comparing id strings with
                        // mappingId. The dialog is shown through the activity's fragment manager,
                        // so the frame's context must be an AppCompatActivity or the cast throws.
                        PickerDialog<ReferenceValue>()
                            .apply {
                                setTitle(decoration.field.fieldName)
                                setOptions(
                                    decoration.mappingDataList!!,
                                    decoration.mappingDataList!!.filter { it.id.toString() == (decoration.mappingId?.toString() ?: "") }
                                )
                                setAdapter(FieldValueBinder())
                                setSelectionListener(object : OnOptionSelectedListener<ReferenceValue> {
                                  override fun onSelected(items: List<ReferenceValue>?) {
                                    //拿到最终的源item
                                    val realItem = items?.firstOrNull() ?: return

                                    // A selection stores its id and shown text; only in
                                    // DISPLAY_AND_EDIT mode is it then passed to dependent fields,
                                    // with earlier mapped data cleared.
                                    decoration.mappingId = realItem.id
                                    decoration.setEditContentText(decoration.getMappingShowText(realItem.displayValue))

                                    if (getTableType() == TableMode.DISPLAY_AND_EDIT) {
                                        realItem.sourceData?.let {
                                            notifyMappingEvent(decoration.field, it, true)
                                        }
                                    }
                                  }
                                })
                            }
                            .showDialog((frameLayout.context as AppCompatActivity).supportFragmentManager)
                    }
                }
            }
    }

    /**
     * Listens only when listenMessages is set and the mode is not DISPLAY. Event types are 1 for
     * replace, 2 for add and 3 for delete, and any other type is ignored.
     */
    private fun registerMessageListener() {
        if (listenMessages && createType != TableMode.DISPLAY) {
            MessageEvents.childTableDataChangeEvent().observe(frameLayout.context, false) {
                // 1：替换，2：新增，3：删除
                when (it.type) {
                    1 -> {
                        replaceHistoryRow(it.tableGroup, it.data)
                    }
                    2 -> {
                        appendNewRow(it.tableGroup, it.data)
                    }
                    3 -> {
                        saveChildHistory(it.tableGroup, it.data)
                    }
                }
            }
        }
    }

    /**
     * A history row is matched by id, and an unsaved row by its temporary record id, in which case
     * the incoming id is dropped. Only the first match is replaced, and nothing changes or
     * re-renders when no row matches.
     */
    private fun replaceHistoryRow(
        tableGroup: String,
        data: HashMap<String, Any?>,
    ) {
        if (data["child_table_is_history_data"] != null) {
            val table: ArrayList<HashMap<String, Any?>>? = childTableDataMap[tableGroup]
            if (table != null) {
                val item = table.find {
                    it["id"] == data["id"]
                }
                if (item != null) {
                    val index = table.indexOf(item)
                    table[index] = data
                    refreshChildTables()
                }
            }
        } else if (data["pad_temp_record_id"] != null) {
            val replaceItem = data["pad_temp_record_id"]
            val table: ArrayList<HashMap<String, Any?>>? = childTableDataMap[tableGroup]
            if (table != null) {
                val item = table.find {
                    it["pad_temp_record_id"] == replaceItem
                }
                if (item != null) {
                    val index = table.indexOf(item)
                    data.remove("id")
                    table[index] = data
                    refreshChildTables()
                }
            }
        }
    }

    /**
     * Tags the row with a random UUID so later replace and delete events can find it, and drops
     * any id so the row is submitted as new. This changes the caller's map.
     */
    private fun appendNewRow(
        tableGroup: String,
        data: HashMap<String, Any?>,
    ) {
        val uuid = UUID.randomUUID()
        data["pad_temp_record_id"] = uuid
        var table = childTableDataMap[tableGroup]
        if (table == null) {
            table = arrayListOf()
            childTableDataMap[tableGroup] = table
        }
        if (data["id"] != null) {
            data.remove("id")
        }
        table.add(data)
        refreshChildTables()
    }

    /**
     * Handles delete events. Rows flagged as history are recorded for the delete list, while
     * unsaved rows are only dropped. Every row matching by non-null id or by non-null temporary id
     * is removed.
     */
    private fun saveChildHistory(
        tableGroup: String,
        data: HashMap<String, Any?>,
    ) {
        //本次操作我新加入的数据需要纳入提交的json中
        if (data["child_table_is_history_data"] != null && data["child_table_is_history_data"] == true) {
            var table = historyChildData[tableGroup]
            if (table == null) {
                table = arrayListOf()
                historyChildData[tableGroup] = table
            }
            table.add(data)
        }
        //如果我对这个数据做了操作，那么删除记录中对应的项
        val allData = childTableDataMap[tableGroup]
        if (allData != null) {
            val iterator = allData.iterator()
            while (iterator.hasNext()) {
                val item = iterator.next()
                if ((item.get("id") != null && data["id"] != null && item.get("id") == data["id"])
                    || (item.get("pad_temp_record_id") != null && data["pad_temp_record_id"] != null && item.get("pad_temp_record_id") == data["pad_temp_record_id"])
                ) {
                    iterator.remove()
                }
            }
        }
        refreshChildTables()
    }

    private fun addDisplayFields(
        group: GroupTableItem,
        rowDataList: ArrayList<ArrayList<FieldDefinition>>?,
    ) {
        // Null or empty row lists add nothing; rows are flattened into the group in order.
        if (rowDataList.isNullOrEmpty()) return
        frameLayout.context.run {
            rowDataList.forEach { rowFields ->
                if (rowFields.hasText()) {
                    LinearLayout(this).apply {
                        orientation = LinearLayout.VERTICAL
                    }
                    rowFields.forEachIndexed { _, field ->
                        // 查找对应字段的装饰类来创建显示布局
                        val view = fieldDecorationMap[field]?.createDisplayField()
                        view?.let {
                            field.proportion
                            LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                            )
                            group.addField(it)
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds each decorated field's edit view in row order. createOrEdit is true for EDIT and false
     * for DISPLAY_AND_EDIT.
     */
    private fun addEditFields(
        group: GroupTableItem,
        rowDataList: ArrayList<ArrayList<FieldDefinition>>?,
        createOrEdit: Boolean,
    ) {
        if (rowDataList.isNullOrEmpty()) return
        rowDataList.forEach { rowFields ->
            if (rowFields.hasText()) {
                rowFields.forEach { field ->
                    // 查找对应字段的装饰类来创建编辑布局
                    fieldDecorationMap[field]?.let { decoration ->
                        val editField = decoration.createEditField(createOrEdit)
                        editField?.let {
                            group.addField(it)
                            //绑定View，用于错误提示
                            decoration.bindView = editField
                        }
                    }
                }
            }
        }
    }

    /**
     * One vertical container holds every group in config order, at full width and wrap-content
     * height.
     */
    private fun addChildTables() {
        if (config.isEmpty()) return

        frameLayout.context.run {
            val container = LinearLayout(this).apply {
                orientation = LinearLayout.VERTICAL
            }
            frameLayout.addView(container, FrameLayout.LayoutParams(-1, -2))
            config.forEach { group ->
                if (group.tableInfo.type == TableFieldConfig.ColumnType.SYSTEM_CHILD_TABLE.code) {
                    // With hideChildTables set, child tables get no view, and no ChildTableItem is
                    // recorded for them.
                    if (!hideChildTables) {
                        // 处理子表类型
                        val childTableView = createChildTableView(group)
                        container.addView(childTableView, LinearLayout.LayoutParams(-1, -2))
                        // A child table without columns is built but kept GONE.
                        if (group.arrayFieldTableList.isNullOrEmpty()) {
                            childTableView.visibility = View.GONE
                        }
                    }
                } else {
                    // 处理普通分组类型
                    createGroupTableView(group, !collapsible)?.let {
                        // Dividers are set only when an ordinary group is added, so a config made
                        // only of child tables shows none.
                        if (!hideDividers) {
                            container.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
                            val itemDividerDrawable = ResourceUtils.getDrawable(R.drawable.table_engine_form_line)
                            container.dividerDrawable = itemDividerDrawable
                        }

                        container.addView(it, LinearLayout.LayoutParams(-1, -2))
                    }
                }
            }
        }
    }

    /**
     * Builds the child table frame and header row; the data rows come later from
     * refreshChildTables. For example, contentWidth 900 with three 400-pixel columns gives 1200 >
     * 900, so the table scrolls with fixed widths; otherwise the columns share the width by
     * weight.
     */
    private fun createChildTableView(group: TableContent): View {
        val childTableWidth = getChildTableWidth(group)
        val isScroll = contentWidth < childTableWidth
        val childTableItemView: GroupTable
        val childTableView = frameLayout.context.run {
            when (createType) {
                TableMode.DISPLAY -> {
                    val displayChildTableItemView = DisplayChildTableItemView(this)
                    childTableItemView = displayChildTableItemView
                    displayChildTableItemView.setSerialGroupWidth(serialGroupWidth)
                    displayChildTableItemView
                }
                else -> {
                    val editChildTableItemView = EditChildTableItemView(this)
                    childTableItemView = editChildTableItemView
                    editChildTableItemView.setSerialGroupWidth(serialGroupWidth)
                    editChildTableItemView
                }
            }
        }
        childTableItemView.setGroupTableTitle(group.tableInfo.name)
        childTableItemView.setGroupTableTitleLeftDrawable(titleLeftDrawable)
        if (autoExpand) {
            childTableItemView.reset()
        }
        // Registered by tableGroup so refreshChildTables can find this view and its scroll mode.
        val childTableItem = ChildTableItem(childTableItemView, isScroll)
        childTableItemMap[group.tableInfo.tableGroup] = childTableItem
        // The header serial cell uses rowHeight, while the data serial cells use itemHeight.
        val higSerial = AppCompatTextView(frameLayout.context).apply {
            this.gravity = Gravity.CENTER
            this.includeFontPadding = false
            typeface = Typeface.DEFAULT_BOLD
            text = "序号"
            if (TableMode.DISPLAY == createType) {
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            } else {
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            }
            background = ResourceUtils.getDrawable(R.drawable.shape_tab_span_line)
            setTextColor(Color.parseColor("#303542"))
        }

        childTableItemView.insertView(
            higSerial,
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (rowHeight)),
        )

        val itemLinearLayout = frameLayout.context.run {
            LinearLayout(this).apply {
                orientation = LinearLayout.HORIZONTAL
            }
        }

        // The header cells follow the same edge-shape rules as the data cells, and outside DISPLAY
        // mode required columns (writeFlag == 1) are marked.
        group.arrayFieldTableList?.forEachIndexed { higIndex, higItem ->
            val higText = AppCompatTextView(frameLayout.context).apply {
                this.gravity = Gravity.CENTER
                this.includeFontPadding = false
                typeface = Typeface.DEFAULT_BOLD

                if (TableMode.DISPLAY == createType) {
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                } else {
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                }

                setTextColor(Color.parseColor("#303542"))
                ellipsize = TextUtils.TruncateAt.MIDDLE
                maxLines = 1

                //展示模式下子表表头不显示必填标记
                text = if (createType == TableMode.DISPLAY) {
                    higItem.fieldName
                } else {
                    SpannableLabels.buildRequiredLabel(
                        higItem.writeFlag == 1,
                        higItem.fieldName,
                    )
                }

                val drawable =
                    if (higIndex == (group.arrayFieldTableList!!.size - 1)) {
                        if ((group.arrayFieldTableList!!.size) == 1) {
                            ResourceUtils.getDrawable(R.drawable.shape_table_two_dimensional_header_corner)
                        } else {
                            ResourceUtils.getDrawable(R.drawable.shape_table_two_dimensional_header_right_corner)
                        }
                    } else {
                        if (higIndex == 0) {
                            ResourceUtils.getDrawable(R.drawable.shape_title_left_bg)
                        } else {
                            ResourceUtils.getDrawable(R.drawable.shape_title_center)
                        }
                    }
                background = drawable
                setPadding(dpToPxFloat(4f).toInt(), 0, dpToPxFloat(4f).toInt(), 0)
            }

            val textWeight = getFieldWidth(higItem)

            if (isScroll) {
                itemLinearLayout.addView(
                    higText,
                    LinearLayout.LayoutParams(textWeight, LinearLayout.LayoutParams.MATCH_PARENT),
                )
            } else {
                itemLinearLayout.addView(
                    higText,
                    LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT).apply {
                        weight = textWeight.toFloat()
                    },
                )
            }
        }

        // The header row uses the same width rule as the data rows, so the columns line up.
        val textLayoutParams = if (isScroll) {
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (rowHeight))
        } else {
            LinearLayout.LayoutParams(contentWidth, (rowHeight))
        }

        childTableItemView.addView2(
            itemLinearLayout,
            textLayoutParams,
        )

        // Outside DISPLAY mode, tapping the title opens the detail screen with no row and subType
        // 2.
        if (createType != TableMode.DISPLAY) {
            childTableItemView.setTitleClickListener {
                val table: ArrayList<TableContent> = arrayListOf()
                createChildTableConfig(group.tableInfo.tableGroup)?.let {
                    table.add(it)
                }
                //子表操作界面的构建
                DisplayChildTableActivity.start(
                    frameLayout.context,
                    null,
                    table,
                    2,
                    childTableItemView.getGroupTableTitle(),
                )
            }
        }

        // DISPLAY tables start GONE with a border until refreshChildTables has rows to show.
        if (createType == TableMode.DISPLAY) {
            childTableView.background = ResourceUtils.getDrawable(R.drawable.shape_table_border)
            childTableView.visibility = View.GONE
        }

        return childTableView
    }

    /**
     * 创建分组表格视图。
     *
     * @param group 表格内容对象，用于存储表格的基本信息
     * @param needExpand 标识是否允许展开。若为false则初始化时折叠展示
     * @return View? 返回创建的组视图，若没有可用字段且不显示空分组则返回null
     */
    private fun createGroupTableView(
        group: TableContent,
        needExpand: Boolean,
    ): View? {
        // 检查是否有任何字段创建了装饰类
        val hasAddedFields = group.arrayArrayFieldTableList?.any { rowFields ->
            rowFields.any { field ->
                fieldDecorationMap[field] != null
            }
        } == true
        // 若无字段且不显示空组，则返回null
        if (!hasAddedFields && !showEmptyGroups) return null

        // DISPLAY mode gets read-only group views; every other mode gets edit group views.
        val groupTableView = frameLayout.context.run {
            when (createType) {
                TableMode.DISPLAY -> {
                    DisplayGroupTableItemView(this)
                }
                else -> {
                    EditGroupTableItemView(this)
                }
            }
        }
        groupTableView.setGroupTableTitle(group.tableInfo.name)
        groupTableView.setGroupTableTitleLeftDrawable(titleLeftDrawable)

        // addChildTables passes !collapsible, so collapsible groups start here collapsed.
        if (!needExpand) {
            // 强制折叠视图并重置状态（用于控制初始折叠状态）
            groupTableView.collapseTitle()
            groupTableView.resetState()
        }

        if (autoExpand) {
            groupTableView.resetState()
        }

        // 根据模式添加字段表单
        when (createType) {
            // Only DISPLAY adds a border. Other TableMode values fall to the empty branch and get
            // a titled group without fields.
            TableMode.DISPLAY -> {
                groupTableView.background = ResourceUtils.getDrawable(R.drawable.shape_table_border)
                addDisplayFields(groupTableView, group.arrayArrayFieldTableList)
            }
            TableMode.EDIT -> addEditFields(groupTableView, group.arrayArrayFieldTableList, true)
            TableMode.DISPLAY_AND_EDIT -> addEditFields(groupTableView, group.arrayArrayFieldTableList, false)
            else -> {
            }
        }
        return groupTableView
    }

    /**
     * Frame width minus a 21 dp margin and the serial column: a 1080 px frame at density 3 with
     * the 57 dp default gives 1080 - 63 - 171 = 846. If the frame has not been laid out, its width
     * reads 0 and the result is negative.
     */
    private fun calculateContentWidth(): Int {
        return frameLayout.width - dpToPx(21) - serialGroupWidth
    }

    /**
     * Sums the per-column widths; a table with no columns gives 0.
     */
    private fun getChildTableWidth(table: TableContent): Int {
        var width = 0
        table.arrayFieldTableList?.forEach {
            width += getFieldWidth(it)
        }
        return width
    }

    /**
     * Takes the width of the DecorationType whose tag equals fieldProperty, or 0 when none
     * matches.
     */
    private fun getFieldWidth(field: FieldDefinition): Int {
        return TableFieldConfig.DecorationType.values().firstOrNull { it.tag == field.fieldProperty }?.width
            ?: 0
    }

    /**
     * Creates decorations for every group, not only child tables. Child-table fields are marked
     * isInChildTable, and ordinary rows are used only when their hasText check passes.
     */
    private fun initChildTableDecorations() {
        if (config.isEmpty()) {
            return
        }
        val context = frameLayout.context
        config.forEach {
            if (it.tableInfo.type == TableFieldConfig.ColumnType.SYSTEM_CHILD_TABLE.code) {
                // 处理子表类型
                it.arrayFieldTableList?.forEach flat@{ field ->
                    //字段拦截器
                    if (fieldFilter != null && !fieldFilter!!.invoke(field)) {
                        return@flat
                    }
                    field.isInChildTable = true
                    createDecoration(context, it, field)
                }
            } else {
                // 处理普通分组类型
                it.arrayArrayFieldTableList?.forEach { item1 ->
                    if (item1.hasText()) {
                        // 对每个表格内容进行遍历
                        item1.forEach flat@{ field ->
                            //字段拦截器
                            if (fieldFilter != null && !fieldFilter!!.invoke(field)) {
                                return@flat
                            }
                            createDecoration(context, it, field)
                        }
                    }
                }
            }
        }
    }

    /**
     * Network-sourced fields are logged. Default-data fields have their JSON parsed as a
     * Department list, and a parse failure leaves an empty list.
     */
    private fun createDecoration(
        context: Context,
        handleTable: TableContent,
        field: FieldDefinition,
    ) {
        if (field.dataMark == TableFieldConfig.DataSourceType.NET_DATA.code) {
            LogSink.logEvent("${field.fieldName}  ${field.fieldProperty}")
        }
        if (field.dataMark == TableFieldConfig.DataSourceType.DEFAULT_DATA.code) {
            val data = field.defaultData
            var list = ArrayList<Department>()
            try {
                list = GsonUtils.fromJson(
                    data,
                    TypeToken.getParameterized(
                        ArrayList::class.java,
                        Department::class.java
                    ).type
                )
            } catch (e: Exception) {

            }
            field.dataList = list
        }

        //引用的直接使用输入框
        if (TableFieldConfig.isReferenceField(field)) {
            // Reference fields always use the QUOTE decoration, whatever property they were
            // configured with.
            field.fieldProperty = TableFieldConfig.DecorationType.QUOTE.tag
        }
        //映射的直接置空
        if (TableFieldConfig.isMappingField(field)) {
            // Mapping fields start blank; their value comes only from history or a pick.
            field.defaultValue = ""
        }

        // 动态创建装饰类
        val cls = TableFieldConfig.DecorationType.values().firstOrNull { it.tag == field.fieldProperty }
        // A field whose property matches no DecorationType gets no decoration and is left out of
        // rendering, validation and collection.
        cls?.run {

            // Each decoration class must declare a public constructor taking Context,
            // FieldDefinition, TableEngine and BaseViewModel, or getConstructor throws
            // NoSuchMethodException.
            val constructor = decorationCls.getConstructor(
                Context::class.java,
                FieldDefinition::class.java,
                TableEngine::class.java,
                BaseViewModel::class.java,
            )
            val newInstance = constructor.newInstance(context, field, this@TableEngine, viewModel) as TableFieldBase

            // Child-table decorations go only into their group's ordered map; the others go into
            // fieldDecorationMap, and QUOTE ones into the reference map as well.
            if (handleTable.tableInfo.type == TableFieldConfig.ColumnType.SYSTEM_CHILD_TABLE.code) {
                var decMap = childTableFieldDecorationMap[handleTable.tableInfo.tableGroup]
                if (decMap == null) {
                    decMap = linkedMapOf()
                    childTableFieldDecorationMap[handleTable.tableInfo.tableGroup] = decMap
                }
                decMap[field] = newInstance
            } else {

                fieldDecorationMap[field] = newInstance
                if (field.fieldProperty == TableFieldConfig.DecorationType.QUOTE.tag) {
                    referenceFieldDecorationMap[field] = newInstance
                }
            }
            // Decorations are told to render read-only exactly when the mode is DISPLAY.
            newInstance.toDisplay = createType == TableMode.DISPLAY
        }
    }

    /**
     * Supplies defaults for the optional settings; the dp defaults are converted to pixels when
     * create is called.
     */
    companion object {
        fun create(
            container: FrameLayout,
            lifecycleOwner: LifecycleOwner,
            fields: ArrayList<TableContent>,
            mode: TableMode,
            titleLeftDrawable: Int = R.drawable.dot_blue,
            hideDividers: Boolean = false,  // 是否隐藏分组表格之间的分割
            autoExpand: Boolean = true,
            collapsible: Boolean = false,  // 是否可折叠
            showEmptyGroups: Boolean = true,  // 是否显示空分组
            serialGroupWidth: Int = dpToPx(57),  // 序号组宽度
            rowHeight: Int = dpToPx(44),  // 表头行高
            itemHeight: Int = dpToPx(44),  // 数据行高
            listenMessages: Boolean = true,
            hideChildTables: Boolean = false,
            fieldFilter: ((FieldDefinition) -> Boolean)? = null,
            handleTableType: Int? = null,
            viewModel: BaseViewModel,
        ): TableEngine {
            return TableEngine(
                container,
                lifecycleOwner,
                fields,
                mode,
                titleLeftDrawable,
                hideDividers,
                autoExpand,
                collapsible,
                showEmptyGroups,
                serialGroupWidth,
                rowHeight,
                itemHeight,
                listenMessages,
                hideChildTables,
                fieldFilter,
                handleTableType,
                viewModel
            )
        }
    }
}
