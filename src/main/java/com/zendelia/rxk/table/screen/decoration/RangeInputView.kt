/*
 * Shows a two-box range filter field with a lower and an upper bound. Text-change listeners copy
 * each box's text into downText and upText. createView restores a saved "low,high" default into
 * the two boxes. getInputValue reports a range only when both ends are non-blank, and reset clears
 * the default, the tracked texts and both boxes.
 */
package com.zendelia.rxk.table.screen.decoration

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import app.data.FieldDefinition
import app.util.addAfterTextChanged
import app.util.addFilter
import com.zendelia.rxk.R
import com.zendelia.rxk.table.screen.ScreenEngine

class RangeInputView(context: Context, field: FieldDefinition,engine: ScreenEngine) :
    BaseFieldDecoration(context, field ,engine) {

    private val editView by lazy {
        LayoutInflater.from(context).inflate(R.layout.item_screen_range_input, null)
    }

    /**
     * Set by the lower box's text listener and cleared by reset; getInputValue reads this, not the
     * box itself.
     */
    private var downText: String? = null

    private var upText: String? = null


    override fun createView(): View {
        editView.findViewById<AppCompatTextView>(R.id.title).text = field.fieldName
        editView.findViewById<AppCompatEditText>(R.id.editDown).addFilter()
        editView.findViewById<AppCompatEditText>(R.id.editUp).addFilter()
        editView.findViewById<AppCompatEditText>(R.id.editDown).addAfterTextChanged {
            downText = it
        }
        editView.findViewById<AppCompatEditText>(R.id.editUp).addAfterTextChanged {
            upText = it
        }

        if (field.defaultValue.length > 0) {
            // A default such as "10,20" puts "10" into the lower box and "20" into the upper box.
            val datas = field.defaultValue.split(",")
            editView.findViewById<AppCompatEditText>(R.id.editDown).setText(datas[0])
            editView.findViewById<AppCompatEditText>(R.id.editUp).setText(datas[1])
        }

        return editView
    }

    /**
     * With "5" and a blank upper box the result is null and the saved default stays unchanged;
     * with "5" and "9" both the result and the new default are "5,9".
     */
    override fun getInputValue(): Any? {

        if (downText != null && !downText!!.isBlank()) {
            if (upText != null && !upText!!.isBlank()) {
                field.defaultValue = "$downText,$upText"
                return "$downText,$upText"
            }
        }
        return null
    }

    /**
     * Clears the tracked texts as well as the boxes, so no stale range is reported afterwards.
     */
    override fun reset() {
        field.defaultValue = ""
        downText = null
        upText = null
        editView.findViewById<AppCompatEditText>(R.id.editDown).setText("")
        editView.findViewById<AppCompatEditText>(R.id.editUp).setText("")
    }

    fun getMaxLength(): Int {
        return 50
    }
}
