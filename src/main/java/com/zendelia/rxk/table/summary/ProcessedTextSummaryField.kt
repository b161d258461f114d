/*
 * Numeric field that reformats its history display. After the base load, it parses the raw value
 * again and overwrites the view text with "-" when empty or with formatThousands otherwise.
 */
package com.zendelia.rxk.table.summary

import android.content.Context
import app.data.FieldDefinition
import app.util.formatThousands
import app.util.orEmpty
import app.util.toStringOrDefault

/**
 * 处理过的文本：历史值为空时显示“-”，否则格式化后显示
 */

class ProcessedTextSummaryField(
    context: Context,
    field: FieldDefinition,
    engine: SummaryTableEngine,
) : NumericSummaryField(context, field, engine) {


    override fun loadHistoryData(inputData: HashMap<String, Any?>) {
        // Runs first so processStatus is set before the text is replaced.
        super.loadHistoryData(inputData)
        val fieldCode = inputData[field.fieldCode]
        val orderFieldValue = parserHistoryData(fieldCode.toStringOrDefault()).orEmpty()
        val displayValue = if (orderFieldValue.isEmpty()) "-" else orderFieldValue.formatThousands()
        fieldView?.setInfo(displayValue)
    }

}
