/*
 * Reuses the PersonSelectDecoration person picker unchanged, except that isMultipleChoice returns
 * true so more than one entry can be picked.
 */
package com.zendelia.rxk.table.decoration

import android.content.Context
import app.data.FieldDefinition
import com.zendelia.rxk.base.BaseViewModel
import com.zendelia.rxk.table.TableEngine

class MultipleChoiceDecoration(
    context: Context,
    field: FieldDefinition,
    engine: TableEngine,
    viewModel: BaseViewModel
) : PersonSelectDecoration(context, field, engine, viewModel) {

    override fun isMultipleChoice(): Boolean {
        return true
    }

}
