/*
 * Turns a money field into a computed one that listens to exactly two related money inputs and
 * shows their combined result. The settings are parsed once from the field's JSON setting into a
 * CalcConfig. calcMode picks add, subtract, multiply or divide for the two inputs, coefficientMode
 * then applies the coefficient to that result, and the value is truncated to the field precision
 * and written into the edit text. Callers must invoke onFindRelatedDecorations before any
 * calculation can happen. For users who are not VIP the calculation is switched off, and the field
 * then shows "-" and is forbidden.
 */
package com.zendelia.rxk.table.decoration

import android.content.Context
import androidx.appcompat.widget.AppCompatEditText
import app.data.FieldDefinition
import app.logging2.LogSink
import app.util.orDefault
import app.util.toPlainNoTrailingZeros
import com.blankj.utilcode.util.GsonUtils
import com.google.gson.reflect.TypeToken
import com.customer.entity.CalcConfig
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseViewModel
import com.zendelia.rxk.table.TableEngine
import com.zendelia.rxk.table.TableMode
import com.zendelia.rxk.util.CallPermissions
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.math.max

class CalcDecoration(context: Context, field: FieldDefinition, engine: TableEngine, viewModel: BaseViewModel) : MoneyInputField(context, field, engine, viewModel) {

    /**
     * A parse failure is swallowed and leaves the setting null, which later counts as auto-calc
     * disabled.
     */
    private val calcSetting: CalcConfig? by lazy {
        var setting: CalcConfig? = null
        try {
            setting = GsonUtils.fromJson(field.setting, TypeToken.get(CalcConfig::class.java).type)
        } catch (_: Exception) {
        }
        // For users who are not VIP, enable is forced to 0 on the parsed object, so
        // getFieldSetting also returns the switched-off config.
        if (!CallPermissions.instance.isVipUser() && setting != null) {
            setting.enable = 0
        }
        return@lazy setting
    }

    /**
     * True unless a config exists with enable exactly 1, so a missing or unparsable setting
     * disables calculation.
     */
    private val disableAutoCalc: Boolean by lazy {
        if (calcSetting != null && calcSetting!!.enable != null && calcSetting!!.enable == 1) {
            return@lazy false
        } else {
            return@lazy true
        }
    }

    /**
     * These hold the latest raw text from the first and second related fields and stay empty until
     * each listener fires.
     */
    private var firstNumber = ""
    private var secondNumber = ""

    override fun getMaxInputLength(): Int {
        return 20
    }

    override fun formatDisplayStr(str: String): String {
        return str
    }

    /**
     * The result is computed only when both operands are present; otherwise the field falls back
     * to its default display.
     */
    private fun checkAndCalc() {
        if (firstNumber.isNotEmpty() && secondNumber.isNotEmpty()) {
            realCalc()
        } else {
            setCalcValue("")
        }
    }

    private fun realCalc() {
        try {
            // A missing coefficient becomes "0", so the default division branch then throws
            // ArithmeticException, which the catch below turns into the default display.
            val coefficient = BigDecimal(orDefault(calcSetting?.coefficientValue, "0"))

            // Non-numeric text makes the BigDecimal constructor throw NumberFormatException, which
            // is handled by the same catch.
            val firstNum = BigDecimal(firstNumber)
            val secondNum = BigDecimal(secondNumber)

            fun fourOperations() : BigDecimal {
                // A null config or any calcMode other than 1 to 3 falls through to division, e.g.
                // 10 and 3 give 3.33333333.
                when(this.calcSetting?.calcMode) {
                    1 -> {
                        return firstNum.add(secondNum)
                    }

                    2 -> {
                        return firstNum.subtract(secondNum)
                    }

                    3 -> {
                        return firstNum.multiply(secondNum)
                    }

                    else -> {
                        // 除法需要指定精度和舍入模式，默认保留8位小数
                        return firstNum.divide(secondNum, 8, RoundingMode.DOWN)
                    }
                }
            }

            // 执行四则运算
            var result = fourOperations()

            // 执行单一运算
            fun singleOperations() {
                // coefficientMode follows the same scheme as calcMode, with division as the
                // fallback; e.g. with mode 3 and coefficient 2, 3.33333333 becomes 6.66666666.
                when(this.calcSetting?.coefficientMode) {
                    1 -> {
                        result = result.add(coefficient)
                    }

                    2 -> {
                        result = result.subtract(coefficient)
                    }

                    3 -> {
                        result = result.multiply(coefficient)
                    }

                    else -> {
                        // 除法需要指定精度和舍入模式，默认保留8位小数
                        result = result.divide(coefficient, 8, RoundingMode.DOWN)
                    }
                }
            }

            singleOperations()

            // A negative precision is clamped to 0. DOWN truncates rather than rounds, so with
            // precision 2 the value 6.66666666 becomes 6.66.
            result = result.setScale(max(field.precisions, 0), RoundingMode.DOWN)
            setCalcValue(result.toPlainNoTrailingZeros())
        } catch (e: Exception) {
            // Any calculation error resets the display and logs the field name with the exception
            // message.
            setCalcValue("")
            LogSink.instance.logEvent("${field.fieldName} 计算错误：${e.message}")
        }
    }

    /**
     * An empty value shows the default string instead of leaving the edit text blank.
     */
    private fun setCalcValue(value:String) {
        if (value.isEmpty()) {
            this.editView.findViewById<AppCompatEditText>(R.id.editInputText).setText(getDefaultDisplayStr())
        }else{
            this.editView.findViewById<AppCompatEditText>(R.id.editInputText).setText(value)
        }
    }

    /**
     * "-" marks a field that will never calculate, while "0" is the placeholder for an active one.
     */
    override fun getDefaultDisplayStr(): String {
        return if (disableAutoCalc) "-" else "0"
    }

    fun getFieldSetting(): CalcConfig? {
        return calcSetting
    }

    /**
     * The result ignores isNew and is based only on whether auto-calc is off.
     */
    override fun isForbid(isNew: Boolean): Boolean {
        return disableAutoCalc
    }

    override fun loadHistoryData(inputData: HashMap<String, Any?>) {
        // When calculation is active in non-display modes, stored history is skipped, so the value
        // comes only from recalculation.
        if (engine.getTableType() === TableMode.DISPLAY || disableAutoCalc) {
            super.loadHistoryData(inputData)
        }
    }

    /**
     * The default is shown first. Listeners are wired only when exactly two fields are passed: the
     * first supplies firstNumber and the last supplies secondNumber. Any other count leaves the
     * field at its default.
     */
    fun onFindRelatedDecorations(decorations: List<MoneyInputField>) {
        setCalcValue(getDefaultDisplayStr())
        if (decorations.size == 2) {
            decorations.firstOrNull()?.setOnInputValueChangeListener { _, newValue ->
                this.firstNumber = newValue
                checkAndCalc()
            }
            decorations.lastOrNull()?.setOnInputValueChangeListener { _, newValue ->
                this.secondNumber = newValue
                checkAndCalc()
            }
        }
    }
}
