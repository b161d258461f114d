/*
 * A dialog that lists options in a RecyclerView and lets the user pick one or several of them.
 * Callers configure it through the setters before it is shown, because createContentView2 inflates
 * the layout and runs setupViews only at that point. items holds every option with its selected
 * flag, and selected mirrors the chosen values. onItemClick rebuilds selected on every tap. The
 * result reaches selectListener at once in single mode, or through the confirm button in multi
 * mode.
 */
package com.zendelia.rxk.dialog

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.decoration.SpaceItemDecoration
import app.util.dpToPx
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zendelia.rxk.R

/**
 * 多选弹出框
 */
class MultiSelectDialog<T> : ConfirmDialog3() {

    private var recyclerView: RecyclerView? = null

    private var adapter: TextSelectAdapter<T>? = null

    private var selectListener: OnOptionSelectedListener<T>? = null

    //是否多选
    private var multiSelect: Boolean = false
    /**
     * One entry per option passed to setOptions, in the same order, duplicates included.
     */
    private val items = mutableListOf<SelectableValue<T>>()
    /**
     * Rebuilt from items on each tap; this same list object is what selectListener receives.
     */
    private val selected = mutableListOf<T>()
    private var gravity = Gravity.CENTER
    private var height = 300.dpToPx()

    private fun setupViews() {
        // Single mode hides the confirm button because a tap already delivers the result. Multi
        // mode shows the count chosen so far; for example, two preselected values give 已选中2个.
        if (multiSelect) {
            positiveButton?.visibility = View.VISIBLE
            positiveButton?.text = "确定(已选中${selected.size}个)"
        } else {
            positiveButton?.visibility = View.GONE
        }

        // If setAdapter was never called, nothing is bound and the list stays empty, while the
        // confirm button still works.
        adapter?.let {
            it.setNewInstance(items)
            recyclerView?.layoutManager = LinearLayoutManager(context)
            recyclerView?.adapter = it
            // Adds the spacing only when the RecyclerView has none, so it is not stacked if setup
            // runs again.
            if (recyclerView?.itemDecorationCount == 0) {
                recyclerView?.addItemDecoration(SpaceItemDecoration(0, 10, true))
            }
            it.setOnItemClickListener { adp, view, position ->
                onItemClick(it, adp, view, position)
            }
        }
        positiveListener = View.OnClickListener { onConfirmClick(it) }
    }

    private fun onItemClick(
        adapter: TextSelectAdapter<T>,
        adp: BaseQuickAdapter<*, *>,
        view: View,
        position: Int,
    ) {
        // position indexes items directly, so the adapter must show items in the same order.
        val item = items[position]
        // selected is rebuilt from scratch rather than patched, which keeps it equal to the flags
        // in items. An option whose value is null can be flagged but never enters selected.
        selected.clear()
        if (multiSelect) {
            item.selected = !item.selected
            // 收集所有选中项
            items.forEach {
                if (it.selected) it.value?.let { value -> selected.add(value) }
            }
        } else {
            // 🔥 单选逻辑：取消其他选中项
            items.forEach { it.selected = false }
            item.selected = true
            item.value?.let { selected.add(it) }

        }
        adapter.notifyDataSetChanged()
        if (multiSelect) {
            positiveButton?.text = "确定(已选中${selected.size}个)"
        } else {
            // In single mode the choice is final: the listener gets a one-element list (empty if
            // the value is null) and the dialog closes.
            selectListener?.onSelected(selected)
            dismiss()
        }
    }

    private fun onConfirmClick(view: View) {
        selectListener?.onSelected(selected)
        dismiss()
    }

    override fun getDialogWidth(): Int {
        return height
    }

    override fun createContentView2(): View {
        val inflate = LayoutInflater.from(context).inflate(R.layout.pop_select, null)
        recyclerView = inflate.findViewById(R.id.recyclerView)
        setupViews()
        return inflate
    }

    fun setAdapter(adapter: TextSelectAdapter<T>): MultiSelectDialog<T> {
        this.adapter = adapter
        return this@MultiSelectDialog
    }

    fun setSelectListener(listener: OnOptionSelectedListener<T>?): MultiSelectDialog<T> {
        selectListener = listener
        return this@MultiSelectDialog
    }

    override fun getGravity(): Int {
        return gravity
    }

    fun setGravity(gravity: Int) {
        this.gravity = gravity
    }

    fun setMultiSelect(multiSelect: Boolean = true) {
        this.multiSelect = multiSelect
    }

    /**
     * oldOption supplies every option and newOption the ones to preselect, matched by equals. For
     * example, [A, B, C] with [B] yields three items with only B flagged, and selected = [B]. A
     * null or empty newOption selects nothing. Call this before showing, since the list is read
     * when the view is created.
     */
    fun setOptions(
        oldOption: List<T>,
        newOption: List<T>?,
    ): MultiSelectDialog<T> {
        items.clear()
        selected.clear()
        for (item in oldOption) {
            val selection = SelectableValue<T>()
            selection.value = item
            if (!newOption.isNullOrEmpty() && newOption.any { it == item }) {
                selection.selected = true
                selected.add(item)
            }
            items.add(selection)
        }
        return this@MultiSelectDialog
    }

    fun setHeight(height: Int) {
        this.height = height
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
