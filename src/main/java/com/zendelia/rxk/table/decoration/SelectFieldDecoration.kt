/*
 * A form-table field that lets the user pick one reference value from a picker dialog and turns
 * stored values into readable text. loadHistoryData reads a value through the engine, converts it
 * with getShowText, writes it into the display or edit view, and then stores the raw selection in
 * selectId. createEditField wires the input text so a click opens a PickerDialog over data. A pick
 * updates selectId and the shown text, passes the choice's sourceData to the engine's mapping
 * event, and reruns canSubmit. getInputValue returns selectId.
 */
package com.zendelia.rxk.table.decoration

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.reflect.TypeToken
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseViewModel
import com.zendelia.rxk.dialog.FieldValueBinder
import com.zendelia.rxk.dialog.OnOptionSelectedListener
import com.zendelia.rxk.dialog.PickerDialog
import com.zendelia.rxk.table.EditErrorFrameLayout
import com.zendelia.rxk.table.TableEngine
import com.zendelia.rxk.util.DateUtils
import com.zendelia.rxk.widget.SpannableLabels
import app.config.LevelItem
import app.config.TableFieldConfig
import app.data.Address2
import app.data.Department
import app.data.FieldDefinition
import app.data.ReferenceValue
import app.util.hasText
import app.util.orDefault
import app.util.parseIntOrDefaultWithDefaults
import app.util.setOnClickDebounced
import app.util.setOnFocusChanged
import app.util.toStringOrDefaultWithDefaults

class SelectFieldDecoration(
    context: Context,
    field: FieldDefinition,
    engine: TableEngine,
    viewModel: BaseViewModel
) : TableFieldBase(context, field, engine, viewModel) {
    /**
     * Options offered by the picker. When this is null or empty, a click only shows a short toast
     * and no dialog opens.
     */
    private var data: ArrayList<ReferenceValue>? = null
    /**
     * Flattens the department tree depth-first, adding each node before its children. For example,
     * A with children B and C, where B has child D, yields A, B, D, C. A null children list ends
     * that branch.
     */
    private fun getDepartmentName(list: ArrayList<Department>?, destination: ArrayList<Department>) {
        if (list == null) return
        for (department in list) {
            destination.add(department)
            getDepartmentName(department.children, destination)
        }
    }

    /**
     * Parsed from field.defaultData as a JSON list the first time it is read. Entries from every
     * depth sit in one flat list and are matched by value alone.
     */
    private val allLevels: ArrayList<LevelItem> by lazy {
        GsonUtils.fromJson<ArrayList<LevelItem>>(
            field.defaultData,
            object : TypeToken<ArrayList<LevelItem>>() {}.type
        )
    }


    /**
     * Treats the value as a comma-separated path of up to three level values. For example, "3,7"
     * with precisions 2 gives level1 text + " / " + level2 text, but with precisions 1 only level1
     * text. A path of four or more parts looks up only the first entry. When nothing matches, the
     * result is an empty string rather than null, so callers show "" instead of "-".
     */
    private fun getLevelShowText(value: Any?): String? {
        if (value == null) return null
        val valueStr = value.toString()
        if (!valueStr.hasText()) return null
        val array = valueStr.split(",")
        val levelCount = array.size
        val level1 = allLevels.firstOrNull { it.value == array[0] }
        val level2 = if (levelCount == 2 || levelCount == 3) {
            allLevels.firstOrNull { it.value == array[1] }
        } else null
        val level3 = if (levelCount == 3) {
            allLevels.firstOrNull { it.value == array[2] }
        } else null
        val builder = StringBuilder()
        if (level1 != null) builder.append(level1.pickerViewText)
        if (level2 != null && field.precisions > 1) {
            val text = level2.pickerViewText
            if (!text.isNullOrEmpty()) builder.append(" / ").append(text)
        }
        if (level3 != null && field.precisions > 2) {
            val text = level3.pickerViewText
            if (!text.isNullOrEmpty()) builder.append(" / ").append(text)
        }
        return builder.toString()
    }

    /**
     * When dataList is non-empty, the four list-backed kinds resolve the value through it.
     * Otherwise, date, date range and address values are parsed from strings. Any other property
     * falls back to toString.
     */
    private fun getShowText(value: Any?): String? {
        if (value == null) return null
        if (!field.dataList.isNullOrEmpty()) {
            if (field.fieldProperty == TableFieldConfig.DecorationType.PERSON.tag) {
                val persons = PersonSelectDecoration.getPersonDataList(field)
                return persons.firstOrNull {
                    // Both ids go through the same int parsing, so 5 and "5" match.
                    it.id.parseIntOrDefaultWithDefaults() == value.toString().parseIntOrDefaultWithDefaults()
                }?.realName
            } else if (field.fieldProperty == TableFieldConfig.DecorationType.DEPARTMENT.tag) {
                val allDepartments = arrayListOf<Department>()
                getDepartmentName(field.dataList, allDepartments)
                val item =
                    allDepartments.firstOrNull { it.id == value.toString().parseIntOrDefaultWithDefaults() }
                return item?.name
            } else if (field.fieldProperty == TableFieldConfig.DecorationType.LEVEL.tag) {
                return getLevelShowText(value)
            } else if (field.fieldProperty == TableFieldConfig.DecorationType.SELECT.tag) {
                // Compares option values as strings, so an Int 2 matches the option "2".
                return field.dataList.firstOrNull { it.value == value.toString() }?.label
            }
            return value.toString()
        }
        if (field.fieldProperty == TableFieldConfig.DecorationType.DATE.tag) {
            // Expects "yyyy-MM-dd HH:mm:ss" and keeps only the date part for display.
            val date = DateUtils.parseDate(value.toStringOrDefaultWithDefaults(), "yyyy-MM-dd HH:mm:ss")
            return DateUtils.formatDate(date, "yyyy/MM/dd")
        } else if (field.fieldProperty == TableFieldConfig.DecorationType.DATE_TIME.tag) {
            val date = DateUtils.parseDate(value.toStringOrDefaultWithDefaults(), "yyyy-MM-dd HH:mm:ss")
            return DateUtils.formatDate(date, "yyyy/MM/dd HH:mm:ss")
        } else if (field.fieldProperty == TableFieldConfig.DecorationType.DATE_RANGE.tag) {
            try {
                // Expects a JSON array whose first two entries are date strings. Any parse, cast
                // or index failure is caught and yields null.
                val list =
                    GsonUtils.fromJson(
                        value.toStringOrDefaultWithDefaults(),
                        ArrayList::class.java
                    )
                val startDate = DateUtils.parseDate(list[0] as String, "yyyy-MM-dd HH:mm:ss")
                val endDate = DateUtils.parseDate(list[1] as String, "yyyy-MM-dd HH:mm:ss")
                return DateUtils.formatDate(startDate, "yyyy/MM/dd HH:mm:ss") +
                        "  -  " +
                        DateUtils.formatDate(endDate, "yyyy/MM/dd HH:mm:ss")
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        } else if (field.fieldProperty == TableFieldConfig.DecorationType.ADDRESS.tag) {
            try {
                val list = GsonUtils.fromJson(
                    value.toStringOrDefaultWithDefaults(),
                    Address2::class.java
                )
                // Joins province, city, area and detail with no separator between them.
                return list!!.pName + list.cName + list.aName + list.detail
            } catch (e: Exception) {
                return null
            }
        }
        return value.toString()

    }

    /**
     * Current selection, set by the picker or by loadHistoryData and returned as the field's input
     * value.
     */
    var selectId: Any? = null

    override fun canSubmit(showError: Boolean): Boolean {
        // Fails only when showError is false, writeFlag is 1 and nothing is selected. Every other
        // case clears the error tip and state.
        if ((showError || field.writeFlag != 1 || selectId != null).not()) {
            editView.findViewById<AppCompatTextView>(R.id.editErrorTipText)
                .setText("*请输入" + field.fieldName)
            editView.findViewById<EditErrorFrameLayout>(R.id.editErrorView).setError(
                true
            )
            return false
        }
        editView.findViewById<AppCompatTextView>(R.id.editErrorTipText)
            .setText("")
        editView.findViewById<EditErrorFrameLayout>(R.id.editErrorView).setError(
            false
        )
        return true
    }

    /**
     * Inflated once on first use, so createDisplayField hands back the same view on each call.
     */
    private val displayView by lazy {
        LayoutInflater.from(context).inflate(R.layout.layout_table_field_display_common, null)
    }

    override fun createDisplayField(): View {
        displayView.findViewById<AppCompatTextView>(R.id.displayTitle).text = field.fieldName
        return displayView
    }

    /**
     * canSubmit reads the error views from this layout, so calling it before createEditField also
     * inflates the layout.
     */
    internal val editView by lazy {
        LayoutInflater.from(context).inflate(R.layout.layout_table_field_edit_select, null)
    }

    override fun createEditField(enable: Boolean): View {
        editView.findViewById<AppCompatTextView>(R.id.editTitle).text =
            SpannableLabels.buildRequiredLabel(
                field.writeFlag == 1,
                field.fieldName
            )
        editView.findViewById<AppCompatTextView>(R.id.editInputText).hint =
            field.tips.orDefault("请选择")
        editView.findViewById<AppCompatTextView>(R.id.editInputText)
            .setOnFocusChanged {
                // Validates when the input loses focus.
                if (it.not()) {
                    canSubmit()
                }
            }
        // isForbid decides whether the input is enabled. A disabled input also loses its compound
        // drawables.
        editView.findViewById<AppCompatTextView>(R.id.editInputText).isEnabled = isForbid(enable)
        if (editView.findViewById<AppCompatTextView>(R.id.editInputText).isEnabled.not()) {
            editView.findViewById<AppCompatTextView>(R.id.editInputText)
                .setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        }
        editView.findViewById<AppCompatTextView>(R.id.editInputText).setOnClickDebounced {
            // Clears focus on every field the engine holds before the picker opens.
            engine.clearAllFocus()
            if (data.isNullOrEmpty()) {
                ToastUtils.showShort("暂无可选项")
                return@setOnClickDebounced
            }
            val dialog = PickerDialog<ReferenceValue>()
            dialog.setTitle(field.fieldName)
            dialog.setConfirmButton("确定")
            val selectedData = arrayListOf<ReferenceValue>()
            // Preselects by comparing string forms, so an Int id and a String selectId with the
            // same digits match.
            data!!.forEach {
                if (it.id.toString() == selectId.toString()) selectedData.add(it)
            }
            dialog.setOptions(data!!, selectedData)
            dialog.setAdapter(FieldValueBinder())
            dialog.setSelectionListener(object : OnOptionSelectedListener<ReferenceValue> {
                override fun onSelected(selectedItem: List<ReferenceValue>?) {
                    if (selectedItem != null) {
                        // Only the first selected item is used, even if the list holds several.
                        selectId = selectedItem[0].id
                        editView.findViewById<AppCompatTextView>(R.id.editInputText).text =
                            selectedItem[0].displayValue?.toString() ?: ""
                        // Lets the engine map the chosen item's sourceData onto other fields.
                        engine.notifyMappingEvent(field, selectedItem[0].sourceData, true)
                    }
                    // Runs whether or not an item was chosen.
                    canSubmit()
                }
            })
            // Requires the context to be an AppCompatActivity; any other context throws on the
            // cast.
            dialog.showDialog((context as AppCompatActivity).supportFragmentManager)
        }
        return editView

    }

    override fun getInputValue(): Any? = selectId

    override fun loadHistoryData(inputData: HashMap<String, Any?>) {
        val value = engine.getFieldValue(field, inputData)
        // A null value writes "-" only in display mode and leaves selectId unchanged.
        if (value == null) {
            if (toDisplay) {
                displayView.findViewById<AppCompatTextView>(R.id.displayText).text = "-"
            }
            return
        }
        if (toDisplay) {
            // Display mode falls back to "-" and edit mode to "" when no text can be derived.
            val text: String = getShowText(value) ?: "-"
            displayView.findViewById<AppCompatTextView>(R.id.displayText).text = text
        } else {
            val text: String = getShowText(value) ?: ""
            editView.findViewById<AppCompatTextView>(R.id.editInputText).text = text
        }
        // selectId comes from getFieldValueOrDefault, which can differ from the value used for the
        // text above.
        selectId = engine.getFieldValueOrDefault(field, inputData)
    }

    override fun getChildTableDisplayText(value: Any?): String {
        // Shows the raw value without getShowText mapping; null becomes "-".
        return value?.toString().orDefault("-")
    }

    override fun getDisplayContentView(): TextView? {
        return null

    }

    override fun getEditShowingText(): String? {
        return null

    }

    override fun getEditContentView(): TextView? {
        // Edit mode exposes the selection text view, while display mode exposes none.
        return editView.findViewById(R.id.editInputText)

    }
}
