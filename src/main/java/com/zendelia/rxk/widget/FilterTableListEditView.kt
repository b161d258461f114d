/*
 * Compound field that inflates a label, a value text, a hint and a horizontal list of strings into
 * this LinearLayout, and shows either the list or the hint depending on whether any items are set.
 * Callers push items with setNewInstance and read them back through getAdapterData. Taps on the
 * edit target reach callers through the lambda click listener, which reports this whole view.
 */
package com.zendelia.rxk.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zendelia.rxk.R
import app.decoration.SpaceItemDecoration
import app.util.setOnClickDebounced
import app.util.toStringOrDefault

class FilterTableListEditView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val adapter by lazy { ItemAdapter() }

    var recyclerView: RecyclerView?
    private var valueText: TextView?
    private var hintText: TextView?
    private var labelText: TextView?
    private var clickTarget: View?
    private var extraView: View?

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.edit_filter_table_list, this, true)
        valueText = view.findViewById(R.id.valueText)
        recyclerView = view.findViewById(R.id.recyclerView)
        hintText = view.findViewById(R.id.hintText)
        labelText = view.findViewById(R.id.labelText)
        clickTarget = view.findViewById(R.id.editText)
        extraView = view.findViewById(R.id.extraView)

        recyclerView?.layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        recyclerView?.adapter = adapter
        recyclerView?.addItemDecoration(SpaceItemDecoration(6, 0, false, true))
    }

    fun setValueText(value: Any?, required: Boolean) {
        valueText?.text =
            SpannableLabels.buildRequiredLabel(required, toStringOrDefault(value, ""))
    }

    fun getAdapterData(): MutableList<String> {
        return adapter.data
    }


    fun setHint(hint: String?) {
        // Only a visible hint is updated. Inside apply, setHint resolves to the TextView's own
        // setter, not to this method, so there is no recursion.
        hintText?.takeIf { it.isVisible }?.apply {
            setHint(hint ?: "")
        }
    }

    /**
     * A null or empty list leaves the adapter's previous items in place and only switches
     * visibility.
     */
    fun setNewInstance(list: MutableList<String>? = null) {
        // 列表为空时隐藏列表并显示提示文字
        if (list.isNullOrEmpty()) {
            recyclerView?.visibility = View.GONE
            hintText?.visibility = View.VISIBLE
        } else {
            recyclerView?.visibility = View.VISIBLE
            hintText?.visibility = View.GONE
            adapter.setNewInstance(list)
        }
        requestLayout()
    }

    /** Empties the list and shows the hint again. */
    fun clearValue() {
        // The adapter is cleared first because setNewInstance() with no items only swaps
        // visibility and keeps the old data.
        adapter.setNewInstance(null)
        setNewInstance()
    }

    /**
     * Overloads View.setOnClickListener with a lambda. Only the edit target listens, with
     * debouncing, and the callback receives this view rather than the tapped child.
     */
    fun setOnClickListener(click: (View) -> Unit) {
        clickTarget?.setOnClickDebounced {
            click.invoke(this@FilterTableListEditView)
        }
    }

    private class ItemAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_text_simple) {
        override fun convert(holder: BaseViewHolder, item: String) {
            holder.setText(R.id.tv_content, item)
        }
    }
}
