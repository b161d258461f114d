/*
 * Uses the money input field with a 20-character limit and shows the entered text unchanged.
 */
package com.zendelia.rxk.table.decoration

import android.content.Context
import app.data.FieldDefinition
import com.zendelia.rxk.base.BaseViewModel
import com.zendelia.rxk.table.TableEngine

class TextInputDecoration2(
    context: Context, field: FieldDefinition, engine: TableEngine, viewModel: BaseViewModel
) :
    MoneyInputField(context, field, engine, viewModel) {

    override fun getMaxInputLength(): Int {
        return 20
    }

    /**
     * The string is returned as-is, with no money formatting applied.
     */
    override fun formatDisplayStr(str: String): String {
        return str
    }

}
