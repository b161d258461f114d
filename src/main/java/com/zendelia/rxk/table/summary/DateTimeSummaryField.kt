package com.zendelia.rxk.table.summary

import android.content.Context
import app.data.FieldDefinition

/**
 * The same date field, but with a time-of-day display format and picker mode 1, so the submitted
 * value keeps the chosen hours, minutes and seconds.
 */
class DateTimeSummaryField(
    context: Context,
    field: FieldDefinition,
    engine: SummaryTableEngine
) : DateDecoration(context, field, engine) {
    override val displayTimeFormat: String
        get() = "yyyy/MM/dd HH:mm:ss"
    override val selectTimeType: Int
        get() = 1
}
