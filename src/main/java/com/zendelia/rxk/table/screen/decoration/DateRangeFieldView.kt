/*
 * Shows a date or date-time range field that the user fills with two pickers in turn, first the
 * start and then the end. The content edit box holds the current value: a TextWatcher copies its
 * trimmed text into inputDate, and getInputValue parses that display string back into the submit
 * format. When the view is built, formatDisplayRangeTime turns a saved field.defaultValue into
 * display text; the saved value may be a JSON array or a comma-joined pair. dateTime is set from
 * fieldProperty in createView and chooses between the date-time and date-only display formats.
 */
package com.zendelia.rxk.table.screen.decoration

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import app.data.FieldDefinition
import app.config.TableFieldConfig.DecorationType
import tracker.ActivityTracker
import app.util.hasText
import app.util.postDelayedWithLifecycle
import app.util.toStringOrDefault
import app.util.setOnClickDebounced
import com.blankj.utilcode.util.GsonUtils
import com.zendelia.rxk.R
import com.zendelia.rxk.dialog.DatePickerDialog
import com.zendelia.rxk.table.screen.ScreenEngine
import com.zendelia.rxk.util.DateRangeUtils
import com.zendelia.rxk.util.DateUtils

class DateRangeFieldView(context: Context, field: FieldDefinition, engine: ScreenEngine) : BaseFieldDecoration(context, field, engine) {

    protected val editView: View by lazy {
        LayoutInflater.from(context).inflate(R.layout.view_choice_data_list, null)
    }

    /**
     * A value of 1 means date and time, and 0 means date only. It stays 1 until createView calls
     * getSelectTimeType.
     */
    private var dateTime = 1

    private var inputDate = ""

    /* 对外展示的时间格式 */
    private val displayTimeFormat: String
        get() = "yyyy/MM/dd HH:mm:ss"

    private val displayTimeFormat2: String
        get() = "yyyy/MM/dd"

    /* 对下处理的时间格式 */
    private val submitTimeFormat: String
        get() = "yyyy-MM-dd HH:mm:ss"

    /**
     * The display divider is padded with spaces and the submit divider is a bare comma, so display
     * strings and submitted strings are split on different separators.
     */
    private val displayDivider: String
        get() = "  -  "

    private val submitDivider: String
        get() = ","

    /**
     * Accepts either a JSON array ["start","end"] or "start,end", with each part in
     * submitTimeFormat, and returns "start  -  end" in the display format. Any failure, such as
     * fewer than two parts or a part that cannot be parsed, is printed and returns an empty
     * string.
     */
    private fun formatDisplayRangeTime(date: Any?): String {
        return try {
            val temp = date.toStringOrDefault()
            val timeList: List<*> = if (temp.startsWith("[")) {
                GsonUtils.fromJson(temp, java.util.ArrayList::class.java)
            } else {
                temp.split(submitDivider)
            }
            val startDate = DateUtils.parseDate(timeList[0] as String, submitTimeFormat)
            val endDate = DateUtils.parseDate(timeList[1] as String, submitTimeFormat)
            val displayStartDate = DateUtils.formatDate(startDate, if (dateTime == 1) displayTimeFormat else displayTimeFormat2)
            val displayEndDate = DateUtils.formatDate(endDate, if (dateTime == 1) displayTimeFormat else displayTimeFormat2)
            "$displayStartDate$displayDivider$displayEndDate"
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    private fun getSelectTimeType(fieldProperty: String) {
        // Only the DATE tag selects date-only display; every other fieldProperty, DATE_RANGE
        // included, keeps date and time.
        this.dateTime = if (fieldProperty == DecorationType.DATE.tag) 0 else 1
    }

    override fun createView(): View {
        getSelectTimeType(field.fieldProperty)
        editView.findViewById<AppCompatTextView>(R.id.title).setText(field.fieldName)
        editView.findViewById<AppCompatEditText>(R.id.content).setHint("请选择${field.fieldName}")

        // The watcher is added before the default text is set below, so restoring the default also
        // fills inputDate.
        editView.findViewById<AppCompatEditText>(R.id.content).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                inputDate = s.toString().trim()
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        if (field.defaultValue.hasText()) {
            editView.findViewById<AppCompatEditText>(R.id.content).setText(formatDisplayRangeTime(field.defaultValue))
        }

        editView.findViewById<AppCompatEditText>(R.id.content).setOnClickDebounced {
            // The dialogs are hosted by the activity that ActivityTracker reports, not by this
            // view's context; nothing opens if there is no current activity.
            ActivityTracker.instance.currentActivity?.let { ct ->
                val fragmentManager = (ct as AppCompatActivity).supportFragmentManager
                val startDatePickerDialog = DatePickerDialog()
                // The start picker opens at the start of the current range, parsed from the text
                // before the divider, or at the day given by DateRangeUtils.formatDayOffset when
                // the box is empty.
                if (inputDate.hasText()) {
                    val currentDateFormat = inputDate.split(displayDivider)[0]
                    val selectedTime = DateUtils.parseDate(currentDateFormat, if (dateTime == 1) displayTimeFormat else displayTimeFormat2).time
                    startDatePickerDialog.setSelectedTime(selectedTime)
                } else {
                    val currentDateFormat = DateUtils.parseDate(DateRangeUtils.formatDayOffset("yyyy/MM/dd"), "yyyy/MM/dd")
                    startDatePickerDialog.setSelectedTime(currentDateFormat.time)
                }
                startDatePickerDialog.setTitle("请选择开始日期")
                startDatePickerDialog.setConfirmText("下一步")
                startDatePickerDialog.setDateTimeType(dateTime)
                startDatePickerDialog.setOnPicked { startTime ->
                    postDelayedWithLifecycle(editView, 100L, {
                        DatePickerDialog().apply {
                            setTitle("请选择结束日期")
                            setConfirmText("确定")
                            setSelectedTime(startTime)
                            setDateTimeType(dateTime)
                            setMinTime(startTime)
                            setOnPicked { endTime ->
                                val displayStartDate = DateUtils.formatMillis(startTime, if (dateTime == 1) displayTimeFormat else displayTimeFormat2)
                                val displayEndDate = DateUtils.formatMillis(endTime, if (dateTime == 1) displayTimeFormat else displayTimeFormat2)
                                // Setting the text fires the watcher, which updates inputDate; the
                                // picked times are stored nowhere else.
                                editView.findViewById<AppCompatEditText>(R.id.content).setText("$displayStartDate$displayDivider$displayEndDate")
                            }
                            showDialog((ct as AppCompatActivity).supportFragmentManager)
                        }
                    })
                }
                startDatePickerDialog.showDialog(fragmentManager)
            }
        }
        return editView
    }

    /**
     * Reverses the display text: it splits on the padded divider, parses each half with the
     * display format and reformats it with submitTimeFormat. A DATE_RANGE field returns a JSON
     * array of the two strings, and any other property returns them joined by a comma. Either
     * result is stored in field.defaultValue, and formatDisplayRangeTime reads both forms when the
     * view is rebuilt.
     */
    override fun getInputValue(): Any? {
        if (inputDate.isEmpty()) {
            return null
        }
        val dateRange: MutableList<String> = inputDate.split(displayDivider).toMutableList()
        val startDate = DateUtils.parseDate(dateRange[0], if (dateTime == 1) displayTimeFormat else displayTimeFormat2)
        val endDate = DateUtils.parseDate(dateRange[1], if (dateTime == 1) displayTimeFormat else displayTimeFormat2)
        val startTime = DateUtils.formatDate(startDate, submitTimeFormat).toStringOrDefault()
        val endTime = DateUtils.formatDate(endDate, submitTimeFormat).toStringOrDefault()

        return if (field.fieldProperty == DecorationType.DATE_RANGE.tag) {
            dateRange.clear()
            dateRange.add(startTime)
            dateRange.add(endTime)
            GsonUtils.toJson(dateRange)
        } else{
            startTime + submitDivider + endTime
        }.also {
            field.defaultValue = it
        }

    }

    /**
     * Clears inputDate directly as well as through the watcher, so getInputValue returns null at
     * once.
     */
    override fun reset() {
        field.defaultValue = ""
        inputDate = ""
        editView.findViewById<AppCompatEditText>(R.id.content).setText("")
    }

}
