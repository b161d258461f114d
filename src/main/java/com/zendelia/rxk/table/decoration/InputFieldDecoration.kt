/*
 * Builds the edit and display views for one text-input table field, fills them from stored row
 * data and checks entered text through the view model. createEditField wires focus loss and
 * debounced text changes to checkValid. When validFlag is 1 and the text is non-blank, checkValid
 * asks a FieldViewModel to update the column for businessId and passes the returned message to
 * checkData, which stores it and lets canSubmit show or clear the error tip. A separate
 * TextWatcher keeps incrementNumber equal to the trimmed text, and getInputValue returns that
 * value. businessId stays null until loadHistoryData runs.
 */
package com.zendelia.rxk.table.decoration

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import com.blankj.utilcode.util.GsonUtils
import com.google.gson.reflect.TypeToken
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseViewModel
import com.customer.entity.AutoGenerateId
import com.zendelia.rxk.table.EditErrorFrameLayout
import com.zendelia.rxk.table.FieldViewModel
import com.zendelia.rxk.table.TableEngine
import com.zendelia.rxk.widget.SpannableLabels
import app.data.FieldDefinition
import app.util.addDebouncedTextWatcher
import app.util.addFilter
import app.util.getString
import app.util.orDefault
import app.util.orEmpty
import app.util.setOnFocusChanged
import app.util.toStringOrDefaultWithDefaults

open class InputFieldDecoration(
    context: Context,
    field: FieldDefinition,
    engine: TableEngine,
    viewModel: BaseViewModel,
) : TableFieldBase(context, field, engine, viewModel) {

    /**
     * Inflated on first access with no parent, and every method below looks up its child views in
     * this same instance.
     */
    val editView: View by lazy { LayoutInflater.from(context).inflate(R.layout.item_edit_inputtext, null) }

    val displayView: View by lazy { LayoutInflater.from(context).inflate(R.layout.item_display_inputtext, null) }

    private val config by lazy {
        val json = field.defaultData.orEmpty()
        try {
            val obj = GsonUtils.fromJson<AutoGenerateId?>(json, TypeToken.get(AutoGenerateId::class.java).type)
            obj
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Last message from validation; null or blank means the field shows no error.
     */
    private var errorMsg: String? = null

    /**
     * Row id read from history data and passed to updateColumnValue during validation.
     */
    private var businessId: String? = null

    /**
     * Stores the message and calls canSubmit at once, so the error tip always reflects the latest
     * check.
     */
    private fun checkData(errorMsg: String? = null) {
        this.errorMsg = errorMsg
        canSubmit()
    }

    private fun checkValid() {
        val content: String = editView.findViewById<AppCompatEditText>(R.id.editInputText).text.toString()
        // Example: with validFlag 1 and text of three spaces, content is blank, so the else branch
        // clears any earlier error.
        if (field.validFlag == 1 && content.isNotBlank()) {
            (viewModel as? FieldViewModel)?.updateColumnValue(businessId, field.id.toString(), content) { checkData(it) }
        } else {
            checkData(null)
        }
    }

    /**
     * Returns false only when errorMsg is non-blank, and updates the tip text and frame error
     * state as a side effect; an exception while touching the views is swallowed and leaves the
     * result true.
     */
    override fun canSubmit(toast: Boolean): Boolean {
        var canSubmit = true
        try {
            if (errorMsg.isNullOrBlank()) {
                editView.findViewById<AppCompatTextView>(R.id.editErrorTipText).text = ""
                editView.findViewById<EditErrorFrameLayout>(R.id.editErrorView).setError(false)
            } else {
                editView.findViewById<AppCompatTextView>(R.id.editErrorTipText).text = errorMsg
                editView.findViewById<EditErrorFrameLayout>(R.id.editErrorView).setError(true)
                canSubmit = false
            }
        } catch (e: Exception) {
        }
        return canSubmit
    }

    override fun loadHistoryData(inputData: HashMap<String, Any?>) {
        businessId = inputData.getString("id")

        // The engine resolves this field's value from the row map before it is shown.
        loadData(engine.getFieldValue(field, inputData))
    }

    private fun loadData(value: Any?) {
        // A null value shows "-" in display mode but leaves the edit input untouched.
        if (value == null) {
            if (toDisplay) {
                displayView.findViewById<AppCompatTextView>(R.id.displayText).text = "-"
            }
        } else {
            if (toDisplay) {
                displayView.findViewById<AppCompatTextView>(R.id.displayText).text = value.toString().orDefault("-")
            } else {
                editView.findViewById<AppCompatEditText>(R.id.editInputText).setText(value.toString())
            }
        }
    }

    override fun createDisplayField(): View {
        displayView.findViewById<AppCompatTextView>(R.id.displayTitle).text = field.fieldName

        return displayView
    }

    override fun createEditField(isOnlyCreate: Boolean): View {
        // The label gets the required mark only when writeFlag is 1.
        editView.findViewById<AppCompatTextView>(R.id.editTitle).text =
            SpannableLabels.buildRequiredLabel(isRequired = field.writeFlag == 1, label = field.fieldName)
        editView.findViewById<AppCompatEditText>(R.id.editInputText).hint = field.tips.orDefault("请输入")
        editView.findViewById<AppCompatEditText>(R.id.editInputText).addFilter()
        // Losing focus always triggers checkValid, regardless of validFlag, so a cleared field
        // also clears its error.
        editView.findViewById<AppCompatEditText>(R.id.editInputText).setOnFocusChanged {
            if (!it) {
                checkValid()
            }
        }
        if (config?.autoGenerate != 1) { // 非自动生成
            // This validator tests isNotEmpty while checkValid tests isNotBlank, so input of only
            // spaces passes here, reaches checkValid and just clears the error.
            editView.findViewById<AppCompatEditText>(R.id.editInputText).addDebouncedTextWatcher(validator = {
                //只有 开启数据校验 且 有输入的值 才触发校验
                field.validFlag == 1 && it.isNotEmpty()
            }) {
                checkValid()
            }
        }

        editView.findViewById<AppCompatEditText>(R.id.editInputText).isEnabled = config?.autoGenerate != 1

        // Registered before the setText calls below, so the initial text also reaches
        // incrementNumber.
        editView.findViewById<AppCompatEditText>(R.id.editInputText).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(editable: Editable?) {
                incrementNumber = editable.toString().trim()
            }
        })

        if (config?.autoGenerate == 1) {
            editView.findViewById<AppCompatEditText>(R.id.editInputText).setText(field.defaultValue)
        } else {
            editView.findViewById<AppCompatEditText>(R.id.editInputText).setText("")
        }

        return editView
    }

    override fun getChildTableDisplayText(inputData: Any?): String {
        // Child table cells fall back to "-" when the value converts to nothing.
        return inputData.toStringOrDefaultWithDefaults().orDefault("-")
    }

    override fun getEditShowingText(): String {
        return editView.findViewById<AppCompatEditText>(R.id.editInputText).text.toString()
    }

    /**
     * Holds the trimmed text, so for input " A1 " getEditShowingText returns " A1 " while
     * getInputValue returns "A1".
     */
    private var incrementNumber: String = ""
    override fun getInputValue(): Any? {
        return incrementNumber
    }

    override fun getDisplayContentView(): TextView {
        return displayView.findViewById<AppCompatTextView>(R.id.displayText)
    }

    override fun getEditContentView(): TextView {
        return editView.findViewById<AppCompatEditText>(R.id.editInputText)
    }
}
