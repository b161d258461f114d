/*
 * Bottom-anchored wheel picker. Callers chain setAdapter, setOptions, setTitle and
 * setSelectionListener before showing it, and initView then binds the options into a five-row
 * PickerLayoutManager scrolled to the preselected index. Confirming reads the row centred by the
 * layout manager and marks it as the only selected option. It then reports that option to the
 * selection listener as a one-element list and dismisses the dialog; cancel just dismisses.
 */
package com.zendelia.rxk.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseDialogFragment
import com.zendelia.rxk.widget.decoration.PickerLayoutManager
import kotlinx.android.synthetic.main.dialog_picker.*

class PickerDialog<T> : BaseDialogFragment() {
    // Index the picker scrolls to when it opens. It starts at 0 and keeps its previous value when
    // setOptions finds no matching item.
    private var selectedIndex: Int = 0
    private var dialogTitle: String? = null
    private val options: ArrayList<SelectableValue<T>> = arrayListOf()
    private var adapter: SelectableTextAdapter2<T>? = null
    private var confirmText: String? = null
    private var confirmListener: View.OnClickListener? = null
    private var selectionListener: OnOptionSelectedListener<T>? = null
    // Values currently selected; rebuilt by setOptions and again on confirm.
    private val selectedItems = arrayListOf<T>()
    private lateinit var confirmView: TextView
    private lateinit var cancelView: TextView
    private val pickerLayoutManager by lazy {
        PickerLayoutManager.Builder(requireContext())
            .setVisibleCount(5)
            .build()
    }

    fun setAdapter(adapter: SelectableTextAdapter2<T>): PickerDialog<T> {
        this.adapter = adapter
        return this
    }

    fun setSelectionListener(listener: OnOptionSelectedListener<T>?): PickerDialog<T> {
        this.selectionListener = listener
        return this
    }

    // Wraps each value in a SelectableValue and marks every value that equals an entry in
    // selectedItems. For options [a, b, c] and selected [c, a], both a and c are marked.
    // selectedItems becomes [a, c], in option order, and selectedIndex ends at 2, the last match.
    fun setOptions(
        oldOption: List<T>, selectedItems: List<T>? = null
    ): PickerDialog<T> {
        this.options.clear()
        this.selectedItems.clear()
        oldOption.forEachIndexed { index, item ->
            val option = SelectableValue<T>().apply { value = item }
            if (selectedItems != null && selectedItems.isNotEmpty()) {
                for (selectedItem in selectedItems) {
                    if (item == selectedItem) {
                        selectedIndex = index
                        option.selected = true
                        this.selectedItems.add(item)
                        break
                    }
                }
            }
            this.options.add(option)
        }
        return this
    }

    fun setConfirmButton(
        text: String?, listener: View.OnClickListener? = null
    ): PickerDialog<T> {
        this.confirmText = text
        this.confirmListener = listener
        return this
    }

    fun setTitle(title: String?): PickerDialog<T> {
        this.dialogTitle = title
        return this
    }

    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }

    override fun initViews(): Boolean {
        return true
    }

    override fun initData(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_picker
    }

    override fun initView(savedInstanceState: Bundle?) {
        this.dialogTitle?.let {
            title.text = it
        }
        confirmView = confirm
        cancelView = cancel
        if (confirmText.isNullOrEmpty()) {
            confirm.visibility = View.VISIBLE
        } else {
            confirm.visibility = View.VISIBLE
            confirm.text = confirmText
        }
        confirm.setOnClickListener {
            onConfirmClick(it)
        }
        cancel.setOnClickListener {
            onCancelClick(it)
        }
        bindOptions()
    }

    private fun bindOptions() {
        adapter?.let {
            val adapter = it
            // The adapter receives this same options list, so selection flags changed on confirm
            // are visible through it.
            adapter.setNewInstance(this.options)
            optionRecyclerView?.layoutManager = pickerLayoutManager
            optionRecyclerView?.adapter = adapter
            optionRecyclerView?.scrollToPosition(selectedIndex)
        }
        // Confirming commits the option currently centred in the picker
        confirmListener = View.OnClickListener { onOptionConfirm(it) }
    }

    private fun onOptionConfirm(view: View) {
        // The position comes from the row the layout manager has centred, not from the stored
        // selection flags.
        val selectedOption = options[pickerLayoutManager.getCurrentPosition()]
        selectedItems.clear()
        options.forEach { it.selected = false }
        selectedOption.selected = true
        selectedOption.value?.let { selectedItems.add(it) }
        selectionListener?.onSelected(selectedItems)
        dismissDialog()
    }

    private fun onCancelClick(view: View) {
        dismissDialog()
    }

    private fun onConfirmClick(view: View) {
        // Invokes the current confirm listener before the optional dismissal.
        confirmListener?.onClick(view)
        if (shouldDismissOnConfirm()) {
            dismissDialog()
        }
    }

    open fun shouldDismissOnConfirm(): Boolean {
        return true
    }
}
