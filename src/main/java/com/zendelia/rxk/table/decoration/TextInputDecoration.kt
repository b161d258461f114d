/*
 * A single-line text field. In edit mode, an inflated layout's input box feeds a TextWatcher that
 * keeps the trimmed text in inputText, which getInputValue returns and canSubmit checks. After
 * every change, autoSetHint adjusts the hint and alignment from that same text. Display mode uses
 * a second inflated layout, which loadHistoryData fills. Text set on the edit box, whether the
 * default value or saved data, passes through the watcher, so createEditField must attach the
 * watcher before any text is loaded.
 */
package com.zendelia.rxk.table.decoration

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import app.data.FieldDefinition
import app.util.addFilter
import app.util.orDefault
import app.util.setOnFocusChanged
import app.util.toStringOrDefault
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseViewModel
import com.zendelia.rxk.table.EditErrorFrameLayout
import com.zendelia.rxk.table.TableEngine
import com.zendelia.rxk.widget.SpannableLabels

/*************
 * Description 文字输入项
 **************/
class TextInputDecoration(
    context: Context,
    field: FieldDefinition,
    engine: TableEngine,
    viewModel: BaseViewModel
) : TableFieldBase(context, field, engine, viewModel) {
    /**
     * Trimmed copy of the box text, refreshed on every change. Input of only spaces is stored as
     * empty, so the required check still fails.
     */
    private var inputText = ""

    /**
     * Empty text shows the default prompt, aligned right. Text of 1–4 characters stays
     * right-aligned, such as "abc" with length 3. Five or more characters, such as "abcdef" with
     * length 6, switch to left alignment so longer input reads from the start.
     */
    private fun autoSetHint() {
        if (inputText.isEmpty()) {
            editView.findViewById<AppCompatEditText>(R.id.editInputText).hint = field.tips.orDefault("请输入")
            editView.findViewById<AppCompatEditText>(R.id.editInputText).gravity = Gravity.END or Gravity.CENTER_VERTICAL
        } else {
            editView.findViewById<AppCompatEditText>(R.id.editInputText).hint = field.tips.orDefault("")
            if (inputText.length < 5) {
                editView.findViewById<AppCompatEditText>(R.id.editInputText).gravity = Gravity.END or Gravity.CENTER_VERTICAL
            } else {
                editView.findViewById<AppCompatEditText>(R.id.editInputText).gravity = Gravity.START or Gravity.CENTER_VERTICAL
            }
        }
    }

    private val editView: View by lazy {
        LayoutInflater.from(context).inflate(2131558537, null)
    }
    private val displayView: View by lazy {
        LayoutInflater.from(context).inflate(2131558539, null)
    }

    override fun canSubmit(isContinue: Boolean): Boolean {
        // A required field with no trimmed text sets the error message and error flag. Passing
        // isContinue as true bypasses this check.
        if (!isContinue && field.writeFlag == 1 && inputText.isEmpty()) {
            editView.findViewById<AppCompatTextView>(R.id.editErrorTipText).text = "*请输入${field.fieldName}"
            editView.findViewById<EditErrorFrameLayout>(R.id.editErrorView).setError(true)
            return false
        }
        // Both the message and the flag are cleared on success, so an earlier error disappears
        // once input is valid.
        editView.findViewById<AppCompatTextView>(R.id.editErrorTipText).text = ""
        editView.findViewById<EditErrorFrameLayout>(R.id.editErrorView).setError(false)
        return true
    }

    override fun createDisplayField(): View {
        displayView.findViewById<AppCompatTextView>(R.id.displayTitle).text = field.fieldName
        return displayView
    }

    override fun createEditField(toDisplay: Boolean): View {
        editView.findViewById<AppCompatTextView>(R.id.editTitle).text = SpannableLabels.buildRequiredLabel(field.writeFlag == 1, field.fieldName)
        autoSetHint()
        editView.findViewById<AppCompatEditText>(R.id.editInputText).addFilter()
        // Validation runs when the box loses focus, not on each keystroke.
        editView.findViewById<AppCompatEditText>(R.id.editInputText).setOnFocusChanged { hasFocus ->
            if (!hasFocus) {
                canSubmit(false)
            }
        }
        editView.findViewById<AppCompatEditText>(R.id.editInputText).isEnabled = isForbid(toDisplay)
        editView.findViewById<AppCompatEditText>(R.id.editInputText).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Trimming happens here, so getInputValue never returns leading or trailing
                // spaces.
                inputText = s.toString().trim()
                autoSetHint()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        // This runs after the watcher is attached, so the default value reaches inputText and the
        // alignment logic right away.
        editView.findViewById<AppCompatEditText>(R.id.editInputText).setText(field.defaultValue)
        return editView
    }

    override fun getChildTableDisplayText(item: Any?): String = item.toStringOrDefault().orDefault("-")

    override fun getEditShowingText(): String = editView.findViewById<AppCompatEditText>(R.id.editInputText).text.toString()

    override fun getInputValue(): Any = inputText

    override fun loadHistoryData(inputData: HashMap<String, Any?>) {
        val fieldData = engine.getFieldValue(field, inputData)
        this.loadData(fieldData)
    }

    /**
     * A null value only changes display mode, which shows "-". In edit mode, the value goes
     * through setText, so the watcher updates inputText.
     */
    private fun loadData(any: Any?) {
        if (any == null) {
            if (toDisplay) displayView.findViewById<AppCompatTextView>(R.id.displayText).text = "-"
        } else {
            if (toDisplay) {
                displayView.findViewById<AppCompatTextView>(R.id.displayText).text = any.toString().orDefault("-")
            } else {
                editView.findViewById<AppCompatEditText>(R.id.editInputText).setText(any.toString())
            }
        }
    }

    override fun getEditContentView(): TextView {
        return editView.findViewById<AppCompatEditText>(R.id.editInputText)
    }

    override fun getDisplayContentView(): TextView {
        return displayView.findViewById<AppCompatTextView>(R.id.displayText)
    }
}
