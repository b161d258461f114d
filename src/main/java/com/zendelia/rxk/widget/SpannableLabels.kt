/*
 * Builds title labels. A required label gets " *" appended, with the asterisk colored through
 * SpanUtils; any other label comes back as plain text.
 */
package com.zendelia.rxk.widget

import android.graphics.Color
import android.text.SpannableString
import androidx.annotation.ColorInt
import com.zendelia.rxk.util.SpanUtils
import app.util.toStringOrDefault

class SpannableLabels {
  companion object RequiredLabelFactory {
    /**
     * A null label goes through toStringOrDefault in both branches.
     */
    fun buildRequiredLabel(
      isRequired: Boolean,
      label: String?,
      @ColorInt color: Int = Color.parseColor("#EF6F7B")
    ): SpannableString {
      return if (isRequired) {
        val text = "${label.toStringOrDefault()} *"
        SpanUtils.colorSpan(text, color, text.length - 1, 1)
      } else {
        SpannableString(label.toStringOrDefault())
      }
    }

    /**
     * Returns the companion object itself.
     */
    val instance: RequiredLabelFactory
      get() = this
  }
}
