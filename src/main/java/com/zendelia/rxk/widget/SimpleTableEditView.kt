/*
 * Builds a table row that shows a title, an optional tip and either an EditText or a read-only
 * value TextView. setShowStyle picks which of the two is visible and then calls refresh. refresh
 * writes the cached hint, text and multiline flag back into the views. The setters write only to
 * views that are currently visible, so this replay is what carries values across a style change.
 * The value and textView getters read from whichever view matches the current style.
 */
package com.zendelia.rxk.widget

import android.content.Context
import android.text.InputFilter
import android.text.method.DigitsKeyListener
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.zendelia.rxk.R
import app.util.addFilter
import app.util.dpToPx
import app.util.setRightDrawable
import app.util.setRightDrawableRes
import app.util.toStringOrDefault

class SimpleTableEditView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
  private var titleView: TextView? = null
  private var editText: EditText? = null
  private var valueView: TextView? = null
  private var tipView: TextView? = null
  /**
   * Holds 0 to 3 as listed above setShowStyle; any other value behaves like 0 in textView.
   */
  private var showStyle = 0
  private var hint: String? = null
  /**
   * Kept together with hint and multiline so that refresh can apply them again once visibility
   * changes.
   */
  private var text: String? = null
  private var multiline = false

  init {
    LayoutInflater.from(context).inflate(R.layout.view_simple_table_edit, this, true)
    titleView = findViewById(R.id.tvTitle)
    editText = findViewById(R.id.etInput)
    valueView = findViewById(R.id.tvValue)
    tipView = findViewById(R.id.tvTip)
    editText?.let { addFilter(it) }
    valueView?.let { addFilter(it) }
  }

  /**
   * This must run after visibility is set, because setHint, setText and setMultiline skip hidden
   * views.
   */
  private fun refresh() {
    setHint(hint)
    setText(text)
    setMultiline(multiline)
  }

  private fun updateLayout() {

  }

  /**
   * This only watches the EditText, so it never fires in styles 1 to 3, where that field is
   * hidden.
   */
  fun setOnLoseFocusChangeListener(listener: () -> Unit) {
    editText?.setOnFocusChangeListener { _, hasFocus -> if (!hasFocus) listener() }
  }

  fun setFormattedText(title: Any?, required: Boolean) {
    titleView?.text = SpannableLabels.buildRequiredLabel(required, title.toStringOrDefault())
  }

  /**
   * With forceShow and a blank message the tip shows just "*". Without forceShow, a blank message
   * hides the tip.
   */
  fun showTip(forceShow: Boolean = false, tipMsg: String = "") {
    if (forceShow) {
      tipView?.text = "*$tipMsg"
      tipView?.visibility = VISIBLE
    } else {
      if (tipMsg.isNotBlank()) {
        tipView?.text = "*$tipMsg"
        tipView?.visibility = VISIBLE
      } else {
        tipView?.visibility = GONE
        updateLayout()
      }
    }
  }

  // 0: editable input, 1: selectable value, 2: read-only value, 3: touchable value
  fun setShowStyle(showStyle: Int) {
    this.showStyle = showStyle
    // Every style starts out enabled; only style 2 switches the row off again.
    isEnabled = true
    // textView already resolves through the new showStyle because of the assignment just above.
    textView?.let { addFilter(it) }
    when (showStyle) {
      0 -> {
        editText?.visibility = VISIBLE
        valueView?.visibility = GONE
      }

      1 -> {
        editText?.visibility = GONE
        valueView?.visibility = VISIBLE
        valueView?.isEnabled = true
        valueView?.setRightDrawableRes(R.drawable.arrow_right_gray)
      }

      2 -> {
        isEnabled = false
        editText?.visibility = GONE
        valueView?.visibility = VISIBLE
        valueView?.isEnabled = false
        valueView?.setRightDrawable(null)
      }

      3 -> {
        editText?.visibility = GONE
        valueView?.visibility = VISIBLE
        valueView?.isEnabled = true
        valueView?.setRightDrawableRes(R.drawable.yellow_arrow_right)
      }
    }
    updateLayout()
    // Copies the cached hint, text and multiline flag into whichever view has just become visible.
    refresh()
  }

  val textView: TextView?
    get() = when (showStyle) {
      0 -> editText
      2 -> valueView
      1 -> valueView
      3 -> valueView
      else -> editText
    }
  /**
   * If textView is null, Kotlin's toString on null gives the string "null".
   */
  val value: String get() = textView?.text.toString()

  fun setInputMaxLength(maxLength: Int) {
    // This replaces the whole filter array on the EditText with one length filter.
    editText?.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
  }

  fun setDigits(accepted: String) {
    // Only the characters in accepted can then be typed.
    editText?.keyListener = DigitsKeyListener.getInstance(accepted)
  }

  fun setMultiline(multiline: Boolean) {
    this.multiline = multiline
    editText?.apply {
      // The setting is still cached when the field is hidden, and refresh applies it later.
      if (visibility == VISIBLE) {
        val lp = layoutParams
        if (multiline) {
          lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
          // Multiline lets the field grow but never shorter than 54dp; single line fixes it at
          // 54dp.
          minHeight = dpToPx(54)
          maxLines = Int.MAX_VALUE
        } else {
          lp.height = dpToPx(54)
          maxLines = 1
        }
        layoutParams = lp
      }
    }
  }

  fun setText(text: String?) {
    this.text = text
    textView?.apply {
      if (visibility == VISIBLE) {
        setText(text ?: "")
      }
    }
  }

  fun setDivider(visible: Boolean) {
    if (visible) {
      findViewById<View>(R.id.dividerLine)?.visibility = VISIBLE
    } else {
      findViewById<View>(R.id.dividerLine)?.visibility = GONE
    }
  }

  /**
   * Both views get the hint, but only the visible one is updated.
   */
  fun setHint(hint: String?) {
    this.hint = hint
    editText?.apply {
      if (visibility == VISIBLE) {
        setHint(hint ?: "")
      }
    }
    valueView?.apply {
      if (visibility == VISIBLE) {
        setHint(if (hint == null) "" else hint)
      }
    }
  }
}
