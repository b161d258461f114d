package com.zendelia.rxk.table.summary

import android.content.Context
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.zendelia.rxk.dialog.DatePickerDialog
import com.zendelia.rxk.util.DateUtils
import app.data.FieldDefinition
import tracker.ActivityTracker
import app.util.hasText
import app.util.toStringOrDefault

/**
 * Date field that shows one format and submits another. A click opens a date picker seeded from
 * the current history value. The picked millis are formatted for display, parsed back and
 * reformatted as "yyyy-MM-dd HH:mm:ss" for submission. Loading history runs the other way: a
 * date-only value is first padded with a midnight time. Subclasses change the display format and
 * picker mode by overriding the two open properties.
 */
open class DateDecoration(
    context: Context,
    field: FieldDefinition,
    engine: SummaryTableEngine
) : AbstractSummaryField(context, field, engine) {
    open val displayTimeFormat: String
        get() = "yyyy/MM/dd"
    open val selectTimeType: Int
        get() = 0
    private val submitTimeFormat: String
        get() = "yyyy-MM-dd HH:mm:ss"

    /**
     * Example: "2024-04-18" has no colon and becomes "2024-04-18 00:00:00"; a value that already
     * holds a time passes through unchanged.
     */
    private fun fixSubmitTime(submitValue: String) = submitValue.run {
        if (hasText() && !this.contains(":")) "$this 00:00:00"
        else toStringOrDefault()
    }

    override fun onFieldViewClick(view: View) {
        // Uses the tracked current activity rather than context, and it must be an
        // AppCompatActivity for the cast to succeed.
        val activity = ActivityTracker.instance
            .currentActivity as AppCompatActivity
        DatePickerDialog().apply {
            onDialogConfirm("请选择时间")
            onButtonConfirm("确定")
            // mHistoryValue is held in display format here, so it is parsed with
            // displayTimeFormat.
            if (mHistoryValue.hasText()) {
                initialSelectedDate(
                    DateUtils.parseDate(
                        mHistoryValue,
                        displayTimeFormat
                    ).time
                )
            }
            selectTimeType(selectTimeType)
            onDateSelectedListener {
                val displayValue = DateUtils.formatMillis(it, displayTimeFormat)
                // The value round-trips through the display text, so whatever the display format
                // drops is also dropped from the submitted value. With "yyyy/MM/dd", for example,
                // the submitted time is always 00:00:00.
                val submitData = DateUtils.parseDate(
                    displayValue,
                    displayTimeFormat
                ).let { date ->
                    DateUtils.formatDate(date, submitTimeFormat)
                }
                onGetNewData(
                    displayValue,
                    submitData
                )
            }
        }.showDialog(activity.supportFragmentManager)
    }

    /**
     * Any parse failure yields an empty string rather than an exception.
     */
    override fun parserHistoryData(historyValue: String): String {
        return try {
            // 2024-04-18 00:00:00
            if (historyValue.isBlank())
                ""
            else {
                DateUtils.parseDate(
                    fixSubmitTime(historyValue),
                    submitTimeFormat
                ).let {
                    DateUtils.formatDate(it, displayTimeFormat)
                }
            }
        } catch (e: Exception) {
            ""
        }
    }

}
