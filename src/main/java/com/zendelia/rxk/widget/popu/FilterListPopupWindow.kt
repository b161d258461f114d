/*
 * Full-width popup built from the public_filter_list_view layout. Being focusable and
 * outside-touchable, it closes on a tap outside it or on bottom_view, and it starts with an empty
 * items list.
 */
package com.zendelia.rxk.widget.popu

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.zendelia.rxk.R
import com.zendelia.rxk.dialog.SelectableValue

class FilterListPopupWindow<T>(private val context: Context) : PopupWindow() {

    private val items: MutableList<SelectableValue<T>>

    init {

        contentView = LayoutInflater.from(context).inflate(R.layout.public_filter_list_view, null)

        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT

        // 0x00000000 is fully transparent, so only the layout's own drawing shows.
        setBackgroundDrawable(ColorDrawable(0x00000000))

        isFocusable = true
        isTouchable = true
        isOutsideTouchable = true

        val view = contentView.findViewById<View>(R.id.bottom_view)
        view.setOnClickListener { dismiss() }

        items = ArrayList()
    }

}
