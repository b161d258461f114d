package com.zendelia.rxk.adapter

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.customer.entity.CostItem
import com.zendelia.rxk.R

/**
 * 可编辑的费用项列表：每行输入费用项与金额，输入即写回对应的 CostItem
 */
class CostItemAdapter : BaseQuickAdapter<CostItem, BaseViewHolder>(R.layout.item_cost_edit) {

    override fun convert(holder: BaseViewHolder, item: CostItem) {
        bindEdit(holder.getView(R.id.item_ed_name), item.costTerm) { item.costTerm = it }
        bindEdit(holder.getView(R.id.item_ed_money), item.costAmount?.toString().orEmpty()) {
            item.costAmount = it.toDoubleOrNull()
        }
    }

    /** 复用的行先移除旧监听再填值，避免把上一行的输入写到本行 */
    private fun bindEdit(edit: EditText, value: String, onChanged: (String) -> Unit) {
        (edit.tag as? TextWatcher)?.let { edit.removeTextChangedListener(it) }
        edit.setText(value)
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) = onChanged(s?.toString().orEmpty())
        }
        edit.addTextChangedListener(watcher)
        edit.tag = watcher
    }
}
