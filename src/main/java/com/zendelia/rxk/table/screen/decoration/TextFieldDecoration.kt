/*
 * Single-line text input field. It inflates the input layout, caps length by table type and field
 * code, and records each edit in inputText. Reading the value copies that text into
 * field.defaultValue, so a view rebuilt later starts from it. The class is open so subclasses can
 * replace the view or the length limit.
 */
package com.zendelia.rxk.table.screen.decoration

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import app.config.TableFieldConfig
import app.data.FieldDefinition
import app.util.addAfterTextChanged
import app.util.addFilter
import app.util.orEmpty
import app.util.setMaxLength
import com.zendelia.rxk.R
import com.zendelia.rxk.table.screen.ScreenEngine

open class TextFieldDecoration(context: Context, field: FieldDefinition, engine: ScreenEngine) :
    BaseFieldDecoration(context, field, engine) {

    protected val editView: View by lazy {
        LayoutInflater.from(context).inflate(R.layout.view_table_input, null)
    }

    protected var inputText: String? = null

    open override fun createView(): View {
        editView.findViewById<AppCompatTextView>(R.id.title).text = field.fieldName
        editView.findViewById<AppCompatEditText>(R.id.content).hint = "请输入${field.fieldName}"
        editView.findViewById<AppCompatEditText>(R.id.content).setMaxLength(getMaxLength())
        editView.findViewById<AppCompatEditText>(R.id.content).addFilter()
        editView.findViewById<AppCompatEditText>(R.id.content).addAfterTextChanged {
            inputText = it
        }

        if (field.defaultValue.isNotEmpty()) {
            editView.findViewById<AppCompatEditText>(R.id.content).setText(field.defaultValue)
        }

        return editView
    }

    /**
     * defaultValue always receives the raw text, even whitespace. The returned value is null for
     * null, empty or blank input.
     */
    override fun getInputValue(): Any? {
        field.defaultValue = inputText.orEmpty()
        return if (inputText.isNullOrEmpty() || inputText.isNullOrBlank()) null else inputText
    }

    /**
     * Example: on an enterprise customer or lead table, the field coded "name" allows 300
     * characters. Every other field, and every field on any other table type, allows 50.
     */
    open fun getMaxLength() =
        if (field.tableType == TableFieldConfig.TableType.ENTERPRISE_CUSTOMER_MANAGEMENT.code ||
            field.tableType == TableFieldConfig.TableType.ENTERPRISE_LEAD_MANAGEMENT.code) {
            if (field.fieldCode == "name")
                300
            else
                50
        } else
            50

    /**
     * Clears the default, the held text and the visible text together, so a later getInputValue
     * returns null.
     */
    override fun reset() {
        field.defaultValue = ""
        inputText = null
        editView.findViewById<AppCompatEditText>(R.id.content).setText("")
    }
}
