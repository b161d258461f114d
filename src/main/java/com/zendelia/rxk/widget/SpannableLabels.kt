package com.zendelia.rxk.widget

import android.graphics.Color
import android.text.SpannableString
import androidx.annotation.ColorInt
import com.zendelia.rxk.util.SpanUtils
import app.util.toStringOrDefault

class SpannableLabels {
  companion object RequiredLabelFactory {
    /**
     * A null content goes through toStringOrDefault in both branches.
     */
    fun buildRequiredLabel(
      required: Boolean,
      content: String?,
      @ColorInt color: Int = Color.parseColor("#EF6F7B")
    ): SpannableString {
      return if (required) {
        val text = "${content.toStringOrDefault()} *"
        // The asterisk is the last character, at index text.length - 1, with length 1.
        SpanUtils.colorSpan(text, color, text.length - 1, 1)
      } else {
        SpannableString(content.toStringOrDefault())
      }
    }
  }
}
