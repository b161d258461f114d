/*
 * Handles a form field for an identity-card number, either as a masked read-only value or as an
 * editable text input. The edit and display views are created lazily and reused. loadHistoryData
 * takes the stored value from the engine and sends it to the display view or the edit view
 * depending on toDisplay. Validation runs on submit and again each time the input loses focus.
 * Both checks, required and format, use the same tip area on the edit view.
 */
package com.zendelia.rxk.table.decoration

import android.content.Context
import android.view.View
import android.widget.TextView
import app.data.FieldDefinition
import app.util.hasText
import app.util.orDefault
import app.util.toStringOrDefault
import com.zendelia.rxk.base.BaseViewModel
import com.zendelia.rxk.table.TableEngine
import com.zendelia.rxk.util.DesensitizationUtil
import com.zendelia.rxk.util.RegexUtils
import com.zendelia.rxk.widget.SimpleTableDisplayView
import com.zendelia.rxk.widget.SimpleTableEditView

class IdCardDecoration(
    context: Context,
    field: FieldDefinition,
    engine: TableEngine,
    viewModel: BaseViewModel
) : TableFieldBase(context, field, engine, viewModel) {

    /**
     * The required check runs before the format check, so an optional field left blank passes.
     * With skipValidation set, both checks are bypassed and any shown tip is cleared.
     */
    override fun canSubmit(skipValidation: Boolean): Boolean {
        if (!skipValidation) {
            val text = editView.value
            if (field.writeFlag == 1 && text.isNullOrBlank()) {
                editView.showTip(true, "请输入" + field.fieldName)
                return false
            }
            // This is reached only for non-blank text, which is then tested with
            // RegexUtils.isIdCard.
            if (text.hasText() && !RegexUtils.isIdCard(text)) {
                editView.showTip(true, "请输入正确的" + field.fieldName)
                return false
            }
        }
        editView.showTip(false)
        return true
    }

    override fun createDisplayField(): View {
        return displayView
    }

    override fun createEditField(isNew: Boolean): View {
        // The style number depends only on isForbid(isNew).
        editView.setShowStyle(if (isForbid(isNew)) 0 else 2)
        return editView
    }


    /**
     * Child-table rows pass the raw value through DesensitizationUtil together with the toDisplay
     * flag. A null value is first turned into a string by toStringOrDefault.
     */
    override fun getChildTableDisplayText(value: Any?): String {
        return DesensitizationUtil.instance.formatFieldValue(
            toDisplay,
            field,
            value.toStringOrDefault()
        )
    }

    override fun getEditShowingText(): String {
        return editView.textView?.text.toString()
    }

    override fun getInputValue(): Any? {
        return editView.value
    }

    override fun loadHistoryData(inputData: HashMap<String, Any?>) {
        loadData(engine.getFieldValue(field, inputData))
    }

    /**
     * A null value in edit mode changes nothing, so the defaultValue set when the edit view was
     * built stays in place.
     */
    private fun loadData(value: Any?) {
        if (value == null) {
            if (toDisplay) {
                displayView.setDisplayInfo("-")
            }
        } else {
            if (toDisplay) {
                DesensitizationUtil.instance
                    .setMaskedField(getDisplayContentView(), field, value.toString())
            } else {
                editView.setText(value.toString())
            }
        }
    }

    /**
     * The input is capped at 18 characters drawn from digits and x/X. The lose-focus listener
     * calls canSubmit() with no arguments, so errors appear while the user moves between fields.
     */
    private val editView by lazy {
        SimpleTableEditView(context).apply {
            setFormattedText(field.fieldName, field.writeFlag == 1)
            setHint(field.tips.orDefault("请输入"))
            setText(field.defaultValue)
            setInputMaxLength(18)
            setDigits("1234567890xX")
            setOnLoseFocusChangeListener { canSubmit() }
        }
    }

    private val displayView by lazy {
        SimpleTableDisplayView(context).apply {
            setTitle(field.fieldName)
        }
    }

    override fun getDisplayContentView(): TextView? {
        return displayView.displayText
    }

    override fun getEditContentView(): TextView? {
        return editView.textView
    }
}
