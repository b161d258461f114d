/*
 * A FrameLayout, built only from XML attributes, whose setError tints the background a faint red
 * at alpha 26 of 255 on true and clears it to transparent on false.
 */
package com.zendelia.rxk.table

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.FrameLayout

class EditErrorFrameLayout : FrameLayout {

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    fun setError(error: Boolean) {
        setBackgroundColor(
            if (error) {
                Color.argb(26, 255, 0, 0)
            } else {
                Color.TRANSPARENT
            }
        )
    }
}
