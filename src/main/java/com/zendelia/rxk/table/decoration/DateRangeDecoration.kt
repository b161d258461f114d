/*
 * Implements a form field for choosing a start and end date-time, and converts between two text
 * forms of that range. The display form is "start  -  end" in yyyy/MM/dd HH:mm:ss. The submitted
 * form uses yyyy-MM-dd HH:mm:ss, either comma-joined inside child tables or as a JSON array
 * elsewhere. Clicking the edit box opens a start picker and then an end picker, and the result is
 * written into the box with setText. A TextWatcher copies the box text into inputDate, which
 * canSubmit and getInputValue read. formatDisplayRangeTime turns stored values back into display
 * text.
 */
package com.zendelia.rxk.table.decoration

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import com.blankj.utilcode.util.GsonUtils
import app.data.FieldDefinition
import app.util.hasText
import app.util.orDefault
import app.util.postDelayedWithLifecycle
import app.util.setOnClickDebounced
import app.util.setOnFocusChanged
import app.util.toStringOrDefaultWithDefaults
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseViewModel
import com.zendelia.rxk.dialog.DatePickerDialog
import com.zendelia.rxk.table.EditErrorFrameLayout
import com.zendelia.rxk.table.TableEngine
import com.zendelia.rxk.util.DateUtils
import com.zendelia.rxk.widget.SpannableLabels
import tracker.ActivityTracker
import java.util.ArrayList
import java.util.HashMap

/**
 * 日期范围装饰（两个日期）
 */
class DateRangeDecoration(context: Context, field: FieldDefinition, engine: TableEngine, viewModel: BaseViewModel) :
    TableFieldBase(context, field, engine, viewModel) {

    /**
     * Each view is inflated once, with no parent, on first access, and every later findViewById
     * call works on that same instance.
     */
    private val editView by lazy { LayoutInflater.from(context).inflate(R.layout.table_field_editing_show_date_range, null) }
    private val displayView by lazy { LayoutInflater.from(context).inflate(R.layout.table_field_showing_show_date_range, null) }

    /**
     * Holds the trimmed text of the edit box in display format. It changes only through the
     * TextWatcher, so default values, loaded history and picker results all reach it through
     * setText.
     */
    private var inputDate = ""

    /** (界面显示)两个日期之间的分割符号 */
    private val displayDivider = "  -  "

    /** (界面显示)时间的格式 */
    private val displayTimeFormat = "yyyy/MM/dd HH:mm:ss"

    /** (界面显示)时间的选择类型 */
    private val selectTimeType = 1

    /** (提交存储)两个日期之间的分割符号 */
    private val submitDivider = ","

    /** (提交存储)时间的格式 */
    private val submitTimeFormat = "yyyy-MM-dd HH:mm:ss"

    override fun getDisplayContentView(): TextView {
        return displayView.findViewById(R.id.displayText)
    }

    override fun getEditContentView(): TextView {
        return editView.findViewById(R.id.editInputText)
    }

    /**
     * Sets the title on the shared display view and returns that view.
     */
    override fun createDisplayField(): View {
        displayView.findViewById<AppCompatTextView>(R.id.displayTitle).text = field.fieldName
        return displayView
    }

    /**
     * The engine picks this field's stored value out of the row map, and loadData writes it to the
     * display view or the edit view depending on toDisplay.
     */
    override fun loadHistoryData(inputData: HashMap<String, Any?>) {
        val data = engine.getFieldValue(field, inputData)
        loadData(data)
    }

    override fun getEditShowingText(): String {
        return editView.findViewById<AppCompatEditText>(R.id.editInputText).text.toString()
    }

    override fun createEditField(isHistory: Boolean): View {
        editView.findViewById<AppCompatTextView>(R.id.editTitle).text =
            SpannableLabels.buildRequiredLabel(field.writeFlag == 1, field.fieldName)
        editView.findViewById<AppCompatEditText>(R.id.editInputText).hint = field.tips.orDefault("请选择")

        // Validation runs when the box loses focus, so a missing required value is flagged as soon
        // as the user leaves the field.
        editView.findViewById<AppCompatEditText>(R.id.editInputText).setOnFocusChanged { hasFocus -> if (!hasFocus) canSubmit() }

        editView.findViewById<AppCompatEditText>(R.id.editInputText).isEnabled = isForbid(isHistory)
        // 禁用时移除输入框的图标
        if (!editView.findViewById<AppCompatEditText>(R.id.editInputText).isEnabled) {
            // When the box is disabled, its start, top, end and bottom drawables are all removed.
            editView.findViewById<AppCompatEditText>(R.id.editInputText).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
        }
        // 输入框文字改变的监听
        editView.findViewById<AppCompatEditText>(R.id.editInputText).addTextChangedListener(object : TextWatcher {

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // This is the only place inputDate is set, and surrounding spaces are trimmed.
                inputDate = s.toString().trim()
            }
        })

        // 如果有默认值,显示默认值
        if (field.defaultValue.hasText()) {
            // The default value is read as submitted text. If it cannot be parsed, the box is set
            // to an empty string and inputDate stays empty.
            val displayText = formatDisplayRangeTime(field.defaultValue)
            editView.findViewById<AppCompatEditText>(R.id.editInputText).setText(displayText)
        }

        // 设置点击事件
        editView.findViewById<AppCompatEditText>(R.id.editInputText).setOnClickDebounced {
            engine.clearAllFocus()
            // No picker opens when there is no current activity. The activity is cast to
            // AppCompatActivity to get its fragment manager.
            ActivityTracker.instance.currentActivity?.let { activity ->
                val dialog = DatePickerDialog()
                // If a range is already entered, the text before displayDivider is parsed as the
                // earliest start time the first picker allows.
                if (inputDate.hasText()) {
                    val minDateTimeString = inputDate.split(displayDivider)[0]
                    val minDate = DateUtils.parseDate(minDateTimeString, displayTimeFormat)
                    dialog.setMinTime(minDate.time)
                }
                dialog.setTitle("请选择开始日期")
                dialog.setButtonText("下一步")
                dialog.setSelectTimeType(selectTimeType)
                dialog.setOnDateSelected {
                    // The end picker opens 100 ms after the start is chosen, through a
                    // lifecycle-bound post, using the start time in millis from the first picker.
                    editView.postDelayedWithLifecycle(100) {
                        val startTime = it
                        val dialogEnd = DatePickerDialog()
                        dialogEnd.setTitle("请选择结束日期")
                        dialogEnd.setButtonText("确定")
                        // The end picker's minimum and initial selection are both the chosen
                        // start, so the end can never be earlier than the start.
                        dialogEnd.setMinTime(startTime)
                        dialogEnd.setSelectTimeType(selectTimeType)
                        dialogEnd.setSelectedTime(startTime)
                        dialogEnd.setOnDateSelected {
                            val endTime = it

                            val startTimeString = DateUtils.formatMillis(startTime, displayTimeFormat)
                            val endTimeString = DateUtils.formatMillis(endTime, displayTimeFormat)
                            val separator = displayDivider
                            // Builds the display form, e.g. start text + "  -  " + end text, so
                            // that getInputValue can split it on displayDivider.
                            val finalTimeString = "$startTimeString$separator$endTimeString"
                            // 显示时间
                            editView.findViewById<AppCompatEditText>(R.id.editInputText).setText(finalTimeString)
                            // 完成选择后验证
                            canSubmit()

                        }
                        dialogEnd.show((activity as AppCompatActivity).supportFragmentManager)
                    }

                }
                dialog.show((activity as AppCompatActivity).supportFragmentManager)
            }
        }
        return editView
    }

    override fun getChildTableDisplayText(value: Any?): String {
        // An empty result from a failed parse is shown as "-".
        return formatDisplayRangeTime(value).orDefault("-")
    }

    override fun getMappingShowText(value: Any?): String {
        return formatDisplayRangeTime(value).orDefault("-")
    }

    override fun canSubmit(isHistory: Boolean): Boolean {
        // Validation fails only for a required field (writeFlag == 1), outside history mode, with
        // nothing entered. Any other case clears the error text and error state.
        if (!isHistory && field.writeFlag == 1 && inputDate.isEmpty()) {
            editView.findViewById<AppCompatTextView>(R.id.editErrorTipText).text = "*请输入${field.fieldName}"
            editView.findViewById<EditErrorFrameLayout>(R.id.editErrorView).setError(true)
            return false
        }
        editView.findViewById<AppCompatTextView>(R.id.editErrorTipText).text = ""
        editView.findViewById<EditErrorFrameLayout>(R.id.editErrorView).setError(false)
        return true
    }

    /**
     * 获取输入的值
     */
    override fun getInputValue(): Any? {
        // An empty input is submitted as null rather than an empty string.
        if (inputDate.isEmpty()) {
            return null
        } else {
            // This expects inputDate to hold exactly the display form, with both dates joined by
            // displayDivider. Element 0 is the start and element 1 is the end.
            val dateTime = inputDate.split(displayDivider).toMutableList()
            val startTime = DateUtils.parseDate(dateTime[0], displayTimeFormat)
            val endTime = DateUtils.parseDate(dateTime[1], displayTimeFormat)
            // In a child table the value is one string, "start,end", in submit format.
            if (field.isInChildTable) {
                val s = startTime.let {
                    // 转字符串
                    val dateStr = DateUtils.formatDate(it, submitTimeFormat)
                    dateStr.toStringOrDefaultWithDefaults()
                }
                val e = endTime.let {
                    // 转字符串
                    val dateStr = DateUtils.formatDate(it, submitTimeFormat)
                    dateStr.toStringOrDefaultWithDefaults()
                }
                return "$s$submitDivider$e"
            } else {
                // Outside child tables the split list is reused: it is cleared and refilled with
                // the two submit-format strings, then serialized to a JSON array such as
                // ["start","end"].
                dateTime.clear()
                startTime.let {
                    // 转字符串
                    val dateStr = DateUtils.formatDate(it, submitTimeFormat)
                    val s = dateStr.toStringOrDefaultWithDefaults()
                    dateTime.add(s)
                }

                endTime.let {
                    // 转字符串
                    val dateStr = DateUtils.formatDate(it, submitTimeFormat)
                    val s = dateStr.toStringOrDefaultWithDefaults()
                    dateTime.add(s)
                }
                return GsonUtils.toJson(dateTime)
            }
        }
    }

    /**
     * 加载数据
     * date 字段的值
     */
    private fun loadData(date: Any?) {
        // A null value shows "-" in display mode and leaves the edit box untouched.
        if (date == null) {
            if (toDisplay) {
                displayView.findViewById<AppCompatTextView>(R.id.displayText).text = "-"
            }
        } else {
            val displayText = formatDisplayRangeTime(date)
            if (toDisplay) {
                displayView.findViewById<AppCompatTextView>(R.id.displayText).text = displayText.orDefault("-")
            } else {
                editView.findViewById<AppCompatEditText>(R.id.editInputText).setText(displayText)
            }
        }
    }

    /**
     * 格式化时间
     *
     * @param value 提交存储的值：JSON 数组，或以 submitDivider 分隔的两个时间
     */
    private fun formatDisplayRangeTime(value: Any?): String {
        try {
            val valueString = value.toStringOrDefaultWithDefaults()
            val valueList: List<*> =
                if (valueString.contains("[")) {
                    GsonUtils.fromJson(valueString, ArrayList::class.java)
                } else {
                    valueString.split(submitDivider)
                }
            // Both elements must be strings in submit format. A missing element, a failed cast or
            // a parse failure is caught below, and the method returns an empty string.
            val startTimeString = valueList[0] as String
            val endTimeString = valueList[1] as String
            val startDateTime = DateUtils.parseDate(startTimeString, submitTimeFormat)
            val endDateTime = DateUtils.parseDate(endTimeString, submitTimeFormat)
            // 转字符串
            val starString = DateUtils.formatDate(startDateTime, displayTimeFormat)
            val endString = DateUtils.formatDate(endDateTime, displayTimeFormat)
            val separator = displayDivider
            return "$starString$separator$endString"
        } catch (e: Exception) {
            return ""
        }
    }
}
