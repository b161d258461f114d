/*
 * Provides a plain text field for the table form with a read view and an edit view, each inflated
 * once on first use and then reused. In the edit view, a watcher keeps inputText in step with the
 * typed text, and inputText is both what getInputValue returns and what canSubmit checks.
 * loadHistoryData puts a saved value into whichever view toDisplay selects. createEditField
 * registers the watcher before it sets the default text, so the default also reaches inputText.
 */
package com.zendelia.rxk.table.decoration

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import app.data.FieldDefinition
import app.util.addFilter
import app.util.orDefault
import app.util.setMaxLength
import app.util.setOnFocusChanged
import app.util.toStringOrDefault
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseViewModel
import com.zendelia.rxk.table.TableEngine
import com.zendelia.rxk.widget.SpannableLabels
import kotlinx.android.synthetic.main.rxk_table_display_field_text.view.*
import kotlinx.android.synthetic.main.rxk_table_edit_field_input_text.view.*
import java.util.HashMap

class TextInputField(
    context: Context,
    field: FieldDefinition,
    engine: TableEngine,
    viewModel: BaseViewModel
) :
    TableFieldBase(context, field, engine, viewModel) {

    /**
     * Inflated without a parent on first access; every method below works on this single instance.
     */
    private val editView by lazy {
        LayoutInflater.from(context)
            .inflate(R.layout.rxk_table_edit_field_input_text, null)
    }

    private val displayView by lazy {
        LayoutInflater.from(context)
            .inflate(R.layout.rxk_table_display_field_text, null)
    }

    /**
     * Trimmed copy of the edit text, refreshed on each change; it stays empty until the watcher
     * first runs.
     */
    private var inputText: String = ""

    override fun createDisplayField(): View {
        return displayView.apply {
            displayTitle.text = field.fieldName
        }
    }

    override fun createEditField(isReadOnly: Boolean): View {
        editView.apply {
            editTitle.text = SpannableLabels.buildRequiredLabel(
                field.writeFlag == 1,
                field.fieldName
            )
            autoSetHint()
            // A null or non-positive maxLength leaves the input without a length cap from this
            // step.
            field.maxLength?.let {
                if (it > 0) {
                    editInputText.setMaxLength(it)
                }
            }
            editInputText.addFilter()
            // Validates when focus leaves the field, so the error tip appears before the form is
            // submitted.
            editInputText.setOnFocusChanged { hasFocus ->
                if (!hasFocus) {
                    canSubmit()
                }
            }
            editInputText.isEnabled = isForbid(isReadOnly)
            editInputText.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // Trimming stores "  abc " as "abc" and makes a whitespace-only entry count as
                    // empty.
                    inputText = s.toString().trim()
                    autoSetHint()
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }
            })
            // Runs after the watcher is added, so the default value passes through
            // afterTextChanged into inputText.
            editInputText.setText(field.defaultValue)
        }
        return editView
    }

    /**
     * The engine resolves this field's value from inputData, and loadData routes it to the display
     * or edit view.
     */
    override fun loadHistoryData(inputData: HashMap<String, Any?>) {
        val value = engine.getFieldValue(field, inputData)
        loadData(value)
    }

    private fun autoSetHint() {
        editView.editInputText.hint = field.tips.orDefault("请输入")
    }

    private fun loadData(value: Any?) {
        // In edit mode a null value leaves the current text, such as the default, untouched.
        if (value == null) {
            if (toDisplay) {
                displayView.displayText.text = "-"
            }
        } else {
            if (toDisplay) {
                displayView.displayText.text =
                    value.toString().orDefault("-")
            } else {
                editView.editInputText.setText(value.toString())
            }
        }
    }

    override fun getDisplayContentView(): TextView {
        return displayView.displayText
    }

    override fun getEditContentView(): TextView {
        return editView.editInputText
    }

    /**
     * Returns the untrimmed on-screen text, whereas getInputValue returns the trimmed inputText.
     */
    override fun getEditShowingText(): String? {
        return editView.editInputText.text.toString()
    }

    override fun getInputValue(): Any {
        return inputText
    }

    override fun getChildTableDisplayText(value: Any?): String {
        return value.toStringOrDefault().orDefault("-")
    }

    override fun canSubmit(isReadOnly: Boolean): Boolean {
        if (!isReadOnly) {
            //如果是必填字段，则需校验
            val value = inputText
            // Checks the trimmed inputText, so a required field containing only spaces fails here.
            if (field.writeFlag == 1 && value.isEmpty()) {
                editView.editErrorTipText.text =
                    "*请输入${field.fieldName}"
                editView.editErrorView.setError(true)
                return false
            }
        }
        // Clears any earlier error, including in read-only mode where no check runs.
        editView.editErrorTipText.text = ""
        editView.editErrorView.setError(false)
        return true
    }
}
