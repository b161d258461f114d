/*
 * Builds a table row with a title, a single value TextView, a tip and a divider. showTip shows or
 * hides the tip and then reapplies the row's current enabled state. That enabled state, set
 * through setEnabledWithDivider, also controls whether the divider is shown.
 */
package com.zendelia.rxk.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.zendelia.rxk.R
import app.util.toStringOrDefault

class SimpleTableListEditView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
  private var titleView: TextView? = null
  /**
   * This is public so callers can reach the value view directly.
   */
  var inputAbleText: TextView? = null
  private var tipView: TextView? = null
  private var dividerView: View? = null

  init {
    LayoutInflater.from(context).inflate(R.layout.view_simple_table_list_edit, this, true)
    titleView = findViewById(R.id.tvTitle)
    inputAbleText = findViewById(R.id.tvValue)
    tipView = findViewById(R.id.tvTip)
    dividerView = findViewById(R.id.view_divider)
  }

  fun setFormattedText(title: Any?, required: Boolean) {
    titleView?.text = SpannableLabels.buildRequiredLabel(required, title.toStringOrDefault())
  }

  /**
   * With forceShow and a blank message the tip shows just "*". A blank message without forceShow
   * hides it.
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
      }
    }
    // Reapplies the current enabled state, so the divider stays in step with it.
    setEnabledWithDivider(isEnabled, forceShow)
  }

  fun setHint(hint: String?) {
    inputAbleText?.apply {
      if (visibility == VISIBLE) {
        // A null hint is written as an empty string, and only while the value view is visible.
        setHint(if (hint == null) "" else hint)
      }
    }
  }

  fun setNewInstance(data: String) {
    inputAbleText?.text = data
  }

  fun setEnabledWithDivider(enable: Boolean, tipShowing: Boolean = false) {
    isEnabled = enable
    // The divider is shown only while the row is enabled.
    dividerView?.visibility = if (enable) VISIBLE else GONE
  }
}
