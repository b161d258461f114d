/*
 * Person field variant whose only change is answering true to isMultipleChoice.
 */
package com.zendelia.rxk.table.summary

import android.content.Context
import app.data.FieldDefinition

class MultiChoiceSummaryField(
    context: Context,
    field: FieldDefinition,
    engine: SummaryTableEngine) :
    PersonSummaryField(context, field, engine) {
    override fun isMultipleChoice(): Boolean =
        true
}
