/*
 * Trims typed text in an EditText so it keeps at most integerLimit digits before the decimal point
 * and decimalLimit after it. Each edit runs through afterTextChanged, which cuts the integer part,
 * then the fractional part, then rewrites a lone "." as "0." and a leading zero followed by a
 * digit as "0". The watcher detaches itself while it rewrites the Editable and reattaches at the
 * end. It also replaces the field's length filter based on whether a point is present.
 */
package com.zendelia.rxk.widget

import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.widget.EditText

class DecimalTextWatcher(
  editText: EditText, integerLimit: Int,
  decimalLimit: Int
) : TextWatcher {
  private val editText: EditText
  private var decimalLimit: Int
  private val integerLimit: Int
  override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
  override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
  override fun afterTextChanged(editable: Editable) {
    var temp = editable.toString()
    editText.removeTextChangedListener(this)
    // 注意：以下逻辑中的字符是指：char类型或者可以转换为char的类型
    // 如果是小数
    if (temp.contains(".")) {
      if (integerLimit > 0) {
        // The extra 1 in the length is for the point, e.g. 3 + 2 + 1 = 6 characters for "123.45".
        editText.filters =
          arrayOf<InputFilter>(InputFilter.LengthFilter(integerLimit + decimalLimit + 1))
        // Example with integerLimit 3: in "12345.6" the point is at index 5, so the text becomes
        // "123" + ".6" = "123.6".
        if (temp.indexOf(".") > integerLimit) {
          temp = temp.substring(0, integerLimit) + temp.substring(temp.indexOf("."))
          editable.replace(0, editable.length, temp.trim { it <= ' ' })
        }
      }
      // Counts the digits after the point. "1.234" gives 5 - 1 - 1 = 3, which is more than
      // decimalLimit 2, so it is cut to substring(0, 4) = "1.23".
      if (temp.length - 1 - temp.indexOf(".") > decimalLimit) {
        temp = temp.substring(0, temp.indexOf(".") + decimalLimit + 1)
        editable.replace(0, editable.length, temp.trim { it <= ' ' })
      }
    } else {
      if (integerLimit > 0) {
        // The limit leaves room for one character beyond integerLimit, such as the point.
        editText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(integerLimit + 1))
        if (temp.length > integerLimit) {
          temp = temp.substring(0, integerLimit)
          editable.replace(0, editable.length, temp.trim { it <= ' ' })
        }
      }
    }
    // A bare point becomes "0.".
    if (temp.trim { it <= ' ' } == ".") {
      temp = "0$temp"
      editable.replace(0, editable.length, temp.trim { it <= ' ' })
    }
    if (temp.startsWith("0")) {
      // "05" is replaced by "0", while "0.5" is left alone.
      if (temp.trim { it <= ' ' }.length > 1 && temp[1] != '.') {
        editable.replace(0, editable.length, "0")
      }
    }
    editText.addTextChangedListener(this)
  }

  init {
    this.editText = editText
    this.integerLimit = integerLimit
    this.decimalLimit = decimalLimit
  }
}
