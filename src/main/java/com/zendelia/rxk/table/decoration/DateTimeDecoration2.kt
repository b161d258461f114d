/*
 * Changes the base date-time field to display "yyyy/MM/dd HH:mm:ss" and report a selectTimeType of
 * 1.
 */
package com.zendelia.rxk.table.decoration

import android.content.Context
import app.data.FieldDefinition
import com.zendelia.rxk.base.BaseViewModel
import com.zendelia.rxk.table.TableEngine

class DateTimeDecoration2(
    context: Context,
    field: FieldDefinition,
    engine: TableEngine,
    viewModel: BaseViewModel
) : DateTimeDecoration(context, field, engine, viewModel) {

    override val displayTimeFormat: String get() {
        return "yyyy/MM/dd HH:mm:ss"
    }

    override val selectTimeType: Int get() {
        return 1
    }

}
