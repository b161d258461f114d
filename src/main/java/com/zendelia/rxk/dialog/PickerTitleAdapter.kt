/*
 * Binds each ConditionOption's name as the row title and leaves the view untouched for null items.
 */
package com.zendelia.rxk.dialog

import android.widget.TextView
import com.customer.entity.ConditionOption

/**
 * 列表 Title 适配器
 */
class PickerTitleAdapter : ImageSelectAdapter<ConditionOption>() {
    override fun bindText(titleTextView: TextView, item: ConditionOption?) {
        item ?: return
        titleTextView.text = item.name
    }

}
