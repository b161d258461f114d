/*
 * Provides a numeric amount field made of an inflated edit layout (title, input box and error
 * frame) and a display layout that shows the value formatted by formatDisplayStr. A TextWatcher
 * trims the typed text, keeps it in inputMoney (null when blank) and forwards it to every
 * registered listener. canSubmit reads inputMoney to enforce the required, number format, decimal
 * place and min/max rules, writing a message into the error tip and flagging the error frame; it
 * also runs whenever the input loses focus. Typing is tracked only after createEditField has
 * attached the watcher.
 */
package com.zendelia.rxk.table.decoration

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import app.data.FieldDefinition
import app.util.addFilter
import app.util.formatThousands
import app.util.orDefault
import app.util.setMaxLength
import app.util.setOnFocusChanged
import app.util.toStringOrDefault
import app.util.trimTrailingZeros
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseViewModel
import com.zendelia.rxk.table.EditErrorFrameLayout
import com.zendelia.rxk.table.TableEngine
import com.zendelia.rxk.util.NumberFormatUtils
import com.zendelia.rxk.widget.SpannableLabels

/**
 * 输入框 样式
 */
open class MoneyInputField(
    context: Context,
    field: FieldDefinition,
    engine: TableEngine,
    viewModel: BaseViewModel
) :
    TableFieldBase(context, field, engine, viewModel) {

    /**
     * Inflated once on first access with no parent, and reused by every findViewById lookup below.
     */
    val editView: View by lazy {
        LayoutInflater.from(context).inflate(2131558536, null)
    }

    private val displayView: View by lazy {
        LayoutInflater.from(context).inflate(2131558535, null)
    }


    /**
     * The value's string form goes through trimTrailingZeros. A null or empty result shows
     * getDefaultDisplayStr in display mode and leaves the edit view unchanged.
     */
    private fun loadData(value: Any?) {
        if (value == null) {

            //没数据
            if (toDisplay) {
                displayView.findViewById<AppCompatTextView>(R.id.displayText).text = getDefaultDisplayStr()
            }
        } else {
            val s = value.toString().trimTrailingZeros() ?: ""
            if (s.isNotEmpty()) {
                if (toDisplay) {
                    displayView.findViewById<AppCompatTextView>(R.id.displayText).text = formatDisplayStr(s)
                } else {
                    // Once createEditField has attached its TextWatcher, setting the text here
                    // also updates inputMoney and notifies listeners.
                    editView.findViewById<AppCompatEditText>(R.id.editInputText).setText(s)
                }
            } else {
                if (toDisplay) {
                    displayView.findViewById<AppCompatTextView>(R.id.displayText).text = getDefaultDisplayStr()
                }
            }
        }
    }




    /**
     * 输入框数据
     */
    private var inputMoney: String? = null


    /**
     * 验证输入内容
     */
    override fun canSubmit(skipCheck: Boolean): Boolean {
        // With skipCheck every rule is bypassed, and the error state is cleared below.
        if (skipCheck) {
        } else {
            val errorTipView = editView.findViewById<AppCompatTextView>(R.id.editErrorTipText)
            val errorView = editView.findViewById<EditErrorFrameLayout>(R.id.editErrorView)
            // Required fields fail only on blank input, because inputMoney is null exactly when
            // the trimmed text is empty.
            if (field.writeFlag == 1 && this.inputMoney == null) {
                errorTipView.text = "*请输入${field.fieldName}"
                errorView.setError(true)

                return false
            }

            this.inputMoney?.let {inputValue->
                val floatValue = try {
                    // Text that BigDecimal cannot parse, such as 1.2.3, fails here before the
                    // format rules run.
                    inputValue.toBigDecimal()
                } catch (e: Exception) {
                    errorTipView.text = "*请输入正确的${field.fieldName}"
                    errorView.setError(true)
                    return false
                }
                //检测小数点位数
                if (field.precisions > 0) {
                    // Number parsing accepts ".5" as 0.5, so a leading dot is rejected here
                    // explicitly.
                    if (inputValue.indexOf(".") == 0 || inputValue.split(".").size > 2) {
                        errorTipView.text = "*${field.fieldName}格式错误"
                        errorView.setError(true)
                        return false
                    }

                    // Rejects input whose decimal scale, as computed by NumberFormatUtils, exceeds
                    // the allowed number of places.
                    if (NumberFormatUtils.getDecimalScale(inputValue) > field.precisions) {
                        errorTipView.text = "*最多输入${field.precisions}位小数"
                        errorView.setError(true)
                        return false
                    }
                } else {
                    // With precisions 0 any dot is rejected, so 10.0 fails even though its value
                    // is whole.
                    if (inputValue.indexOf(".") != -1) {
                        errorTipView.text = "*${field.fieldName}只能输入整数"
                        errorView.setError(true)
                        return false
                    }
                }

                //检测范围
                if (!field.maxValue.isNullOrEmpty()) {
                    // Bounds are compared as BigDecimal, so 100.00 against a maxValue of 100 is
                    // not greater and passes.
                    val max = field.maxValue.toBigDecimal()
                    if (floatValue > max) {
                        errorTipView.text = "*${field.fieldName}不能大于${field.maxValue}"
                        errorView.setError(true)
                        return false
                    }
                }

                if (!field.minValue.isNullOrEmpty()) {
                    val min = field.minValue.toBigDecimal()
                    if (floatValue < min) {
                        errorTipView.text = "*${field.fieldName}不能小于${field.minValue}"
                        errorView.setError(true)
                        return false
                    }
                }
            }


        }

        // Reached only when no rule failed, so any earlier error tip and frame state are cleared.
        editView.findViewById<AppCompatTextView>(R.id.editErrorTipText).text = ""
        editView.findViewById<EditErrorFrameLayout>(R.id.editErrorView).setError(false)
        return true
    }

    /**
     * 创建查看的UI
     */
    override fun createDisplayField(): View {
        //设置标题
        displayView.findViewById<AppCompatTextView>(R.id.displayTitle).text = field.fieldName
        return displayView
    }

    /**
     * 创建编辑UI
     */
    override fun createEditField(forbid: Boolean): View {
        //设置标题
        editView.findViewById<AppCompatTextView>(R.id.editTitle)
            .text = SpannableLabels.buildRequiredLabel(field.writeFlag == 1, field.fieldName)
        addFilter(editView.findViewById(R.id.editInputText))

        val editInputText: AppCompatEditText = editView.findViewById(R.id.editInputText)

        // Validation runs when the input loses focus, not on each keystroke.
        setOnFocusChanged(editInputText) { hasFocus ->
            if(!hasFocus){
                canSubmit()
            }
        }
        //设置输入内容限制
        setMaxLength(editInputText, getMaxInputLength())
        // Only digits can be typed, plus the dot when decimals are allowed; canSubmit still checks
        // the dot's position and count.
        val chars = if (field.precisions == 0) "0123456789" else "0123456789."
        val digitsKeyListener = DigitsKeyListener.getInstance(chars)
        editInputText.keyListener = digitsKeyListener

        editInputText.isEnabled = isForbid(forbid)

        // An enabled input gets the tips hint and a dark title; a disabled one gets no hint and a
        // grey title.
        if (editInputText.isEnabled) {
            editInputText.hint = orDefault(field.tips,"请输入")
            editView.findViewById<AppCompatTextView>(R.id.editTitle)
                .setTextColor(Color.parseColor("#303542"))
        } else {
            editInputText.hint = ""
            editView.findViewById<AppCompatTextView>(R.id.editTitle)
                .setTextColor(Color.parseColor("#8E959F"))
        }
        editInputText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(editable: Editable?) {
                val input = editable.toString().trim()
                this@MoneyInputField.inputMoney = if (input.isEmpty()) null else input
                // Listeners receive the trimmed text, which may be empty. An exception from one
                // listener is swallowed, so later listeners still run.
                mCallbacks.forEach { callback ->
                    try {
                        callback.invoke(field, input)
                    } catch (e: Exception) {
                    }
                }
            }
        })

        //默认填充内容
        editInputText.setText(field.defaultValue)

        return editView
    }

    open fun formatDisplayStr(str: String): String {
        return str.formatThousands()
    }

    /**
     * 生成默认查看的UI的显示内容
     */
    open fun getDefaultDisplayStr(): String {
        return "-"
    }

    /**
     * Caps the edit box length through setMaxLength; subclasses may override it.
     */
    open fun getMaxInputLength(): Int = 20

    /**
     * 获取子表格里的展示文本
     */
    override fun getChildTableDisplayText(value: Any?): String {
        return orDefault(value.toStringOrDefault(), "-")
    }

    /**
     * 获取当前页面的显示内容
     */

    override fun getEditShowingText(): String {
        return editView.findViewById<AppCompatEditText>(R.id.editInputText).text.toString()
    }

    /**
     * 获取指定数据类型的值
     */
    override fun getInputValue(): Any? {
        // Returns the trimmed text as a String, or null when it is blank, rather than a parsed
        // number.
        return inputMoney
    }

    /**
     * 加载指定数据
     */
    override fun loadHistoryData(inputData: HashMap<String, Any?>) {
        val value = engine.getFieldValue(field, inputData)
        loadData(value)
    }

    private val mCallbacks = mutableListOf<(FieldDefinition, String) -> Unit>()
    /**
     * Listeners accumulate and nothing removes them; a null argument is ignored.
     */
    fun setOnInputValueChangeListener(listener: ((FieldDefinition, String) -> Unit)? = null) {
        listener?.let { callback ->
            mCallbacks.add(callback)
        }
    }

    override fun getDisplayContentView(): TextView? = displayView.findViewById(R.id.displayText)

    override fun getEditContentView(): TextView? = editView.findViewById(R.id.editInputText)
}
