/*
 * A bottom-anchored single-choice picker over values of any type T, set up in a chain of calls.
 * withOptions or one of its aliases wraps each value in a SelectableValue and pre-marks the values
 * that equal a given selection. setAdapter supplies the row binder, and setTitle and the listener
 * setters attach text and callbacks. initView reads these, so they must be set before it runs. A
 * tap clears every mark, marks the tapped row, reports to both listener kinds and closes the
 * dialog.
 */
package com.zendelia.rxk.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseDialogFragment
import com.zendelia.rxk.widget.MaxHeightRecyclerView
import app.decoration.DividerDecoration

class OptionSelectDialog<T> : BaseDialogFragment() {

    /**
     * These are the wrapped rows; selectedOptions holds the raw values that are marked at the
     * moment.
     */
    private val options: MutableList<SelectableValue<T>> = mutableListOf()
    private val selectedOptions: MutableList<T> = mutableListOf()

    private var title: String = ""

    private var listener: OnOptionSelectedListener<T>? = null

    private var itemListener: Listener<T>? = null

    private var adapter: TextItemAdapter<T>? = null

    private var cancelAction: (() -> Unit)? = null


    fun setAdapter(adapter: TextItemAdapter<T>): OptionSelectDialog<T> {
        this.adapter = adapter
        return this
    }

    fun setListener(listener: OnOptionSelectedListener<T>?): OptionSelectDialog<T> {
        this.listener = listener
        return this
    }

    fun setOnSelectedListener(listener: OnOptionSelectedListener<T>?) = setListener(listener)
    fun setOnOptionSelectedListener(listener: OnOptionSelectedListener<T>?) = setListener(listener)
    fun setBinder(adapter: TextItemAdapter<T>) = setAdapter(adapter)

    /** Told of the tapped row, with this dialog, before it closes. */
    interface Listener<T> {
        fun onItemClick(selectDialog: OptionSelectDialog<T>, data: T, position: Int)
    }

    /**
     * Overload for the per-row callback; the two listener kinds are stored apart, setting one
     * leaves the other in place, and both fire on a tap.
     */
    fun setListener(listener: Listener<T>): OptionSelectDialog<T> {
        this.itemListener = listener
        return this
    }

    /**
     * A null selectedOption becomes an empty list, so no row is marked.
     */
    fun withSelected(
        oldOption: List<T>,
        selectedOption: T?
    ): OptionSelectDialog<T> {
        return withOptions(
            oldOption,
            listOfNotNull(selectedOption)
        )
    }

    /**
     * Matching uses ==, so T needs a meaningful equals; a null or empty selection leaves every row
     * unmarked, and a value listed twice is marked and recorded twice. Example: options [a, b, c]
     * with selection [b] marks only the middle row.
     */
    fun withOptions(oldOption: List<T>, selectedOptions: List<T>? = null): OptionSelectDialog<T> {
        this.options.clear()
        this.selectedOptions.clear()

        oldOption.forEach { option ->
            val item = SelectableValue<T>().apply {
                value = option
                if (!selectedOptions.isNullOrEmpty()) {
                    if (selectedOptions.any { it == option }) {
                        isSelected = true
                        this@OptionSelectDialog.selectedOptions.add(option)
                    }
                }
            }
            this.options.add(item)
        }
        return this
    }

    fun withData(oldOption: List<T>, selectedOption: T?) = withSelected(oldOption, selectedOption)
    fun setData(oldOption: List<T>) = withOptions(oldOption)
    fun setOptions(oldOption: List<T>) = withOptions(oldOption)
    fun withItems(oldOption: List<T>) = withOptions(oldOption)

    fun setTitle(title: String): OptionSelectDialog<T> {
        this.title = title
        return this
    }


    override fun getLayoutId2(): Int {
        return 2131558617
    }

    override fun initView(bundle: Bundle?) {
        // 设置dialog标题
        if (title.isBlank()) {
            requireView().findViewById<Group>(R.id.titleGroup).visibility = View.GONE
        } else {
            requireView().findViewById<Group>(R.id.titleGroup).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.dialogTitleText).text = title
        }

        requireView().findViewById<AppCompatTextView>(R.id.cancel).setOnClickListener { onCancelClicked() }

        // 初始化RecyclerView
        setupRecyclerView()
    }

    private fun setupRecyclerView() {
        // Without an adapter set beforehand, the list stays empty and taps do nothing.
        val adapter = this.adapter ?: return
        adapter.setNewInstance(options)

        val recyclerView = view?.findViewById<MaxHeightRecyclerView>(R.id.optionRecyclerView)
        recyclerView?.layoutManager = LinearLayoutManager(context)
        recyclerView?.adapter = adapter

        val decorationSize =
            recyclerView?.itemDecorationCount
        // A missing RecyclerView gives null here, which is not 0; the divider is added only when
        // none exists yet, so a repeat call on the same view does not stack dividers.
        if (decorationSize == 0) {
            recyclerView?.addItemDecoration(
                DividerDecoration(
                    2131099743,
                    0.5f,
                )
            )
        }

        // 设置点击监听器
        adapter.setOnItemClickListener { _, _, position ->
            onOptionClicked(adapter, position)
        }
    }

    private fun onOptionClicked(adapter: TextItemAdapter<T>, position: Int) {
        // The rows were loaded from options in setupRecyclerView, so position points at the same
        // entry.
        val item = options[position]

        // 取消选择其他所有选项
        selectedOptions.clear()
        // Selection is single, so marks preset by withOptions are dropped as well.
        options.forEach {
            it.isSelected = false
        }

        // 选择当前选项
        item.isSelected = true
        item.value?.let {
            selectedOptions.add(it)
        }

        adapter.notifyDataSetChanged()

        // 通知监听者
        listener?.onSelected(selectedOptions)
        // Runs after the list callback and before dismissal, so it can still use the dialog it is
        // given.
        item.value?.let { itemListener?.onItemClick(this, it, position) }
        dismissDialog()
    }

    private fun onCancelClicked() {
        cancelAction?.invoke()
        dismissDialog()
    }


    override fun initViews(): Boolean {
        return false
    }

    override fun initData(): Boolean {
        return false
    }

    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }

}
