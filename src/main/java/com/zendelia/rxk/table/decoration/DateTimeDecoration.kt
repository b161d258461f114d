/*
 * Shows a date-time table field either as read-only text or as an editable input that opens a date
 * picker. The chosen time is kept as epoch milliseconds in inputDate, which is filled from the
 * field's default value, from history data through loadData, or from the picker callback.
 * getInputValue returns it as a "yyyy-MM-dd HH:mm:ss" string. Display text uses the overridable
 * displayTimeFormat, except for the appointment createTime field, which shows a date plus a day
 * period. canSubmit sets or clears the error frame and tip text under the input.
 */
package com.zendelia.rxk.table.decoration

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import app.config.TableFieldConfig
import app.data.FieldDefinition
import tracker.ActivityTracker
import app.util.hasText
import app.util.isNullOrLessThanOne
import app.util.orDefault
import app.util.setOnClickDebounced
import app.util.setOnFocusChanged
import app.util.toStringOrDefault
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseViewModel
import com.zendelia.rxk.dialog.DatePickerDialog
import com.zendelia.rxk.dialog.DayPeriodHelper
import com.zendelia.rxk.table.EditErrorFrameLayout
import com.zendelia.rxk.table.TableEngine
import com.zendelia.rxk.util.DateUtils
import com.zendelia.rxk.widget.SpannableLabels

open class DateTimeDecoration(
    context: Context,
    field: FieldDefinition,
    engine: TableEngine,
    viewModel: BaseViewModel
) : TableFieldBase(context, field, engine, viewModel) {

    /**
     * Each view is inflated on first access and then reused, so every later findViewById call
     * works on the same instance.
     */
    private val editView: View by lazy { LayoutInflater.from(context).inflate(R.layout.view_decoration_datetime_edit, null) }
    private val displayView: View by lazy { LayoutInflater.from(context).inflate(R.layout.view_decoration_field_default_display, null) }

    //用户的选择时间
    private var inputDate: Long? = null

    //提交服务器的格式
    private val submitTimeFormat: String get() = "yyyy-MM-dd HH:mm:ss"

    //显示使用的格式
    open val displayTimeFormat: String get() = "yyyy/MM/dd"

    /**
     * Passed to the picker as its select type, except for the appointment field, which always gets
     * 2.
     */
    open val selectTimeType: Int get() = 0

    /**
     * A value with no colon gets " 00:00:00" appended so it can be parsed with submitTimeFormat. A
     * value that already has a time part goes through toStringOrDefault.
     */
    private fun fixSubmitTime(time: String): String {
        return if (time.hasText() && !time.contains(":")) "$time 00:00:00" else time.toStringOrDefault()
    }

    private fun getDisplayTime(inputTime: Long): String {
        // The appointment field shows "yyyy-MM-dd" plus the period name from DayPeriodHelper, and
        // any exception while building it yields "-".
        return if (isAppointmentTime()) {
            try {
                val dateStr = DateUtils.formatMillis(inputTime, "yyyy-MM-dd")
                val period = DayPeriodHelper.getPeriodName(inputTime)
                "$dateStr $period"
            } catch (e: Exception) {
                "-"
            }
        } else {
            DateUtils.formatMillis(inputTime, displayTimeFormat)
        }
    }

    /**
     * 判断是否是上门预约时间字段
     */
    private fun isAppointmentTime(): Boolean {
        // The appointment case applies only to the field coded "createTime" in either of the two
        // door-appointment table types.
        return (field.tableType == TableFieldConfig.TableType.MAKE_APPOINTMENT_ON_DOOR.code || field.tableType == TableFieldConfig.TableType.MAKE_APPOINTMENT_ON_DOOR_ENTERPRISE.code)
                && field.fieldCode == "createTime"
    }

    private fun loadData(time: Any?) {
        when {
            // A null value shows "-" in display mode, leaves the edit input alone and keeps any
            // earlier inputDate.
            time == null -> {
                if (toDisplay) {
                    displayView.findViewById<AppCompatTextView>(R.id.displayText).text = "-"
                }
            }

            time.hasText() -> {
                // inputDate is updated in both modes, so getInputValue reflects loaded history
                // even when only the display view is used.
                val parseTime = DateUtils.parseDate(fixSubmitTime(time.toString()), submitTimeFormat)
                inputDate = parseTime.time
                val displayTime = getDisplayTime(parseTime.time)

                if (toDisplay) {
                    displayView.findViewById<AppCompatTextView>(R.id.displayText).text = displayTime
                } else {
                    editView.findViewById<AppCompatEditText>(R.id.editInputText).setText(displayTime)
                }
            }

            else -> {
                if (toDisplay) {
                    displayView.findViewById<AppCompatTextView>(R.id.displayText).text = "-"
                }
            }
        }
    }

    override fun canSubmit(hint: Boolean): Boolean {
        // When hint is true the required check is skipped and the error is always cleared.
        // Otherwise a field with writeFlag 1 fails while no usable time is held.
        if (!hint && field.writeFlag == 1 && inputDate.isNullOrLessThanOne()) {
            editView.findViewById<AppCompatTextView>(R.id.editErrorTipText).text = "*请输入${field.fieldName}"
            editView.findViewById<EditErrorFrameLayout>(R.id.editErrorView).setError(true)
            return false
        }
        editView.findViewById<AppCompatTextView>(R.id.editErrorTipText).text = ""
        editView.findViewById<EditErrorFrameLayout>(R.id.editErrorView).setError(false)
        return true
    }

    override fun createDisplayField(): View {
        displayView.findViewById<AppCompatTextView>(R.id.displayTitle).text = field.fieldName
        return displayView
    }

    override fun createEditField(forbid: Boolean): View {
        editView.findViewById<AppCompatTextView>(R.id.editTitle).text = SpannableLabels.buildRequiredLabel(field.writeFlag == 1, field.fieldName)
        editView.findViewById<AppCompatEditText>(R.id.editInputText).hint = field.tips.orDefault("请选择")
        editView.findViewById<AppCompatEditText>(R.id.editInputText).setOnFocusChanged { hasFocus ->
            if (!hasFocus) {
                canSubmit()
            }
        }
        // When isForbid returns false, the input is disabled and its compound drawables are
        // removed.
        editView.findViewById<AppCompatEditText>(R.id.editInputText).isEnabled = isForbid(forbid)
        if (!editView.findViewById<AppCompatEditText>(R.id.editInputText).isEnabled) {
            editView.findViewById<AppCompatEditText>(R.id.editInputText).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
        }

        if (field.defaultValue.hasText()) {
            // The default value is parsed straight with submitTimeFormat, without fixSubmitTime
            // being applied.
            val changeTime = DateUtils.parseDate(field.defaultValue, submitTimeFormat)
            inputDate = changeTime.time
            editView.findViewById<AppCompatEditText>(R.id.editInputText).setText(DateUtils.formatDate(changeTime, displayTimeFormat))
        }
        editView.findViewById<AppCompatEditText>(R.id.editInputText).setOnClickDebounced {
            // Focus is cleared first so any focus-loss validation in other fields runs before the
            // dialog opens.
            engine.clearAllFocus()
            val isOnDoorTime = isAppointmentTime()
            // The current activity must be an AppCompatActivity, because its
            // supportFragmentManager shows the dialog.
            val activity = ActivityTracker.instance.currentActivity as AppCompatActivity
            val dialog = DatePickerDialog()
            dialog.setTitle("请选择时间")
            dialog.setPositiveText("确定")
            // 0L is passed when nothing has been chosen yet.
            dialog.setSelectedTime(inputDate ?: 0L)
            dialog.setSelectTimeType(if (isOnDoorTime) 2 else selectTimeType)
            // A confirmed pick stores the millis, refreshes the text through getDisplayTime and
            // runs validation again.
            dialog.setOnDateSelected(block = { selectTime ->
                inputDate = selectTime
                val displayTime = getDisplayTime(selectTime)
                editView.findViewById<AppCompatEditText>(R.id.editInputText).setText(displayTime)
                canSubmit()
            })
            dialog.show(activity.supportFragmentManager)
        }
        return editView
    }

    override fun getInputValue(): Any? {
        val inputDate = inputDate
        // A null time, or one that isNullOrLessThanOne flags, counts as no input and returns null.
        return if (inputDate == null || inputDate.isNullOrLessThanOne()) {
            null
        } else {
            DateUtils.formatMillis(this.inputDate ?: 0L, submitTimeFormat)
        }
    }

    override fun getEditShowingText(): String {
        return editView.findViewById<AppCompatEditText>(R.id.editInputText)?.text.toString()
    }

    override fun getChildTableDisplayText(data: Any?): String {
        return if (data.hasText()) {
            // Child-table cells get the same colon fix before parsing, but they always use
            // displayTimeFormat, even for the appointment field.
            DateUtils.formatDate(DateUtils.parseDate(fixSubmitTime(data.toString()), submitTimeFormat), displayTimeFormat)
        } else {
            "-"
        }
    }

    override fun loadHistoryData(inputData: HashMap<String, Any?>) {
        // The engine extracts this field's own value from the history map before it is parsed.
        val time = engine.getFieldValue(field, inputData)
        loadData(time)
    }

    override fun getDisplayContentView(): TextView {
        return displayView.findViewById<AppCompatTextView>(R.id.displayText)
    }

    override fun getEditContentView(): TextView {
        return editView.findViewById<AppCompatEditText>(R.id.editInputText)
    }

}
