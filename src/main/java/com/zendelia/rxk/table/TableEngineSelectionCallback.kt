/*
 * Bridges an option picker to the table engine: for a non-empty selection, only the first item's
 * source data is sent as a mapping event for the bound field, while null or empty selections do
 * nothing.
 */
package com.zendelia.rxk.table

import com.zendelia.rxk.dialog.OnOptionSelectedListener
import com.zendelia.rxk.table.decoration.TableFieldBase
import app.data.ReferenceValue

class TableEngineSelectionCallback(private val engine: TableEngine, private val tableField: TableFieldBase) : OnOptionSelectedListener<ReferenceValue> {

    override fun onSelected(selectedItem: List<ReferenceValue>?) {
        selectedItem?.let {
            if (it.isNotEmpty()) {
                engine.notifyMappingEvent(tableField.field, it[0].sourceData, false)
            }
        }
    }
}
