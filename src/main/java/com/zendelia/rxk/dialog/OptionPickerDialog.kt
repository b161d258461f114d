/*
 * A two-column picker dialog that opens at the bottom of the screen. Callers set it up with
 * chained setters before it is shown. initView then fills the title, wires the confirm and cancel
 * buttons and calls updateAdapters. updateAdapters binds each configured adapter to its
 * RecyclerView, using a five-row PickerLayoutManager, and scrolls to the remembered index. On
 * confirm, the position each layout manager reports picks the single selected option per column,
 * and both selections go to the listener before the dialog closes.
 */
package com.zendelia.rxk.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseDialogFragment
import com.zendelia.rxk.widget.MaxHeightRecyclerView
import com.zendelia.rxk.widget.decoration.PickerLayoutManager

class OptionPickerDialog<T : Any> : BaseDialogFragment() {

    /**
     * Both adapters are optional. A column whose adapter is null is never bound, but onConfirm
     * still indexes its option list.
     */
    private var leftAdapter: SelectableTextAdapter2<T>? = null
    private var rightAdapter: SelectableTextAdapter2<T>? = null

    // 左栏选项与选择状态
    private val leftOptions: MutableList<SelectableValue<T>> = mutableListOf()
    private val rightOptions: MutableList<SelectableValue<T>> = mutableListOf()

    // 已选集合
    private val selectedLeft: MutableList<T> = mutableListOf()
    /**
     * Rebuilt by setRightOptions and by each confirm. After confirm it holds at most one value,
     * but setRightOptions may leave several when more than one option matches the initial
     * selection.
     */
    private val selectedRight: MutableList<T> = mutableListOf()

    private var title: String? = null
    private var confirmText: String? = null
    private lateinit var confirmView: TextView
    private lateinit var cancelView: TextView
    /**
     * Stays null until updateAdapters creates it during initView, and onConfirmClick invokes it.
     */
    private var clickListener: View.OnClickListener? = null

    private var selectionListener: OnOptionSelectedListener<T>? = null

    /**
     * Lazy because requireContext only works once the fragment is attached. onConfirm reads the
     * same instance that updateAdapters attached, so its current position reflects the user's
     * scrolling.
     */
    private val leftLayoutManager by lazy {
        PickerLayoutManager.Builder(requireContext())
            .setVisibleCount(5).build()
    }

    private val rightLayoutManager by lazy {
        PickerLayoutManager.Builder(requireContext())
            .setVisibleCount(5).build()
    }

    // 每次设置选项时，记录各自列表中的“当前选中索引”，用于滚动定位
    private var leftSelectedIndex = 0
    /**
     * The last match wins. For options [a, b, c] with initial selection [a, c], leftSelectedIndex
     * ends at 2.
     */
    private var rightSelectedIndex = 0

    override fun getLayoutId2() = 2131558603

    override fun initViews() = true

    override fun initData() = true

    override fun getGravity() = Gravity.BOTTOM

    /**
     * Each column is handled only when its adapter was set: the options are handed over, then the
     * layout manager and adapter are attached, then the list scrolls to the remembered index.
     */
    private fun updateAdapters() {
        leftAdapter?.let {
            it.setNewInstance(leftOptions)
            requireView().findViewById<MaxHeightRecyclerView>(R.id.rvOptionLeft)
                ?.apply {
                    layoutManager = leftLayoutManager
                }
            requireView().findViewById<MaxHeightRecyclerView>(R.id.rvOptionLeft)
                ?.apply {
                    adapter = it
                }
            requireView().findViewById<MaxHeightRecyclerView>(R.id.rvOptionLeft)
                ?.scrollToPosition(leftSelectedIndex)
        }
        rightAdapter?.let {
            it.setNewInstance(rightOptions)
            requireView().findViewById<MaxHeightRecyclerView>(R.id.rvOptionRight)
                ?.apply {
                    layoutManager = rightLayoutManager
                }
            requireView().findViewById<MaxHeightRecyclerView>(R.id.rvOptionRight)
                ?.apply {
                    adapter = it
                }
            requireView().findViewById<MaxHeightRecyclerView>(R.id.rvOptionRight)
                ?.scrollToPosition(rightSelectedIndex)
        }
        // The confirm behaviour is wired only here, so onConfirmClick does nothing through this
        // listener before initView has run.
        clickListener = View.OnClickListener { view ->
            onConfirm(view)
        }
    }

    private fun onConfirm(view: View) {

        // 更新左栏选择：将当前选中项置为选中状态，其它未选
        run {
            // The position is used directly as an index, so a column with no options throws
            // IndexOutOfBoundsException on confirm.
            val pos = leftLayoutManager.getCurrentPosition()
            val selectVM = leftOptions[pos]
            // Clearing first, then resetting every flag, leaves exactly one flagged option and at
            // most one selected value.
            selectedLeft.clear()
            leftOptions.forEach {
                it.isSelected = false
            }
            selectVM.isSelected = true
            // A wrapper with a null value is still flagged as selected but adds nothing to
            // selectedLeft.
            selectVM.value?.let(selectedLeft::add)
        }


        // 更新右栏选择
        run {
            val pos = rightLayoutManager.getCurrentPosition()
            val selectVM = rightOptions[pos]
            selectedRight.clear()
            rightOptions.forEach {
                it.isSelected = false
            }
            selectVM.isSelected = true
            selectVM.value?.let(selectedRight::add)
        }

        // The listener receives the dialog's own mutable lists, so a listener that keeps them sees
        // them cleared and refilled by later setOptions or confirm calls.
        selectionListener?.onSelected(selectedLeft, selectedRight)

        dismiss()
    }

    /**
     * 是否点确认按钮后自动关闭弹窗
     */
    fun isDismissOnConfirm() = true

    /**
     * When clickListener is set, onConfirm has already dismissed the dialog before the
     * isDismissOnConfirm check runs.
     */
    private fun onConfirmClick(view: View) {
        clickListener?.onClick(view)
        if (isDismissOnConfirm()) dismiss()
    }

    private fun onCancelClick(view: View) {
        dismiss()
    }

    /**
     * Adapters are read only in updateAdapters during initView, so they must be set before the
     * dialog's view is built.
     */
    fun setLeftAdapter(adapter: SelectableTextAdapter2<T>): OptionPickerDialog<T> = apply {
        leftAdapter = adapter
    }

    fun setRightAdapter(adapter: SelectableTextAdapter2<T>): OptionPickerDialog<T> = apply {
        rightAdapter = adapter
    }

    fun setSelectionListener(listener: OnOptionSelectedListener<T>?): OptionPickerDialog<T> {
        this.selectionListener = listener
        return this
    }

    /**
     * 设置这个列表的所有选项
     */
    fun setLeftOptions(
        oldOption: List<T>,
        initSelected: List<T>?
    ): OptionPickerDialog<T> = apply {
        // Wraps each value in a SelectableValue and flags those found in initSelected using
        // equals. The earlier selection is dropped first, so repeated calls replace rather than
        // append.
        leftOptions.clear()
        selectedLeft.clear()
        for ((i, v) in oldOption.withIndex()) {
            val sv = SelectableValue<T>()
            sv.value = v
            // A null or empty initSelected leaves every option unflagged and does not reset
            // leftSelectedIndex, which keeps its previous value (0 on first use).
            if (!initSelected.isNullOrEmpty()) {
                if (initSelected.contains(v)) {
                    leftSelectedIndex = i
                    sv.isSelected = true
                    selectedLeft.add(v)
                }
            }
            leftOptions.add(sv)
        }
    }

    /**
     * 设置这个列表的所有选项
     */
    fun setRightOptions(
        oldOption: List<T>,
        initSelected: List<T>?
    ): OptionPickerDialog<T> = apply {
        // Mirrors setLeftOptions for the right column, with the same last-match index rule.
        rightOptions.clear()
        selectedRight.clear()
        for ((i, v) in oldOption.withIndex()) {
            val sv = SelectableValue<T>()
            sv.value = v
            if (!initSelected.isNullOrEmpty()) {
                if (initSelected.contains(v)) {
                    rightSelectedIndex = i
                    sv.isSelected = true
                    selectedRight.add(v)
                }
            }
            rightOptions.add(sv)
        }
    }

    fun setTitle(title: String?): OptionPickerDialog<T> = apply {
        this.title = title
    }

    override fun initView(savedInstanceState: Bundle?) {
        title?.let {
            // Without a title, the layout's own text stays as it is.
            requireView().findViewById<AppCompatTextView>(R.id.title).text = it
        }
        // Both lateinit fields are assigned only here, so reading them before initView throws.
        confirmView = requireView().findViewById(R.id.confirm)
        cancelView = requireView().findViewById(R.id.cancel)
        // The layout's confirm label is replaced only by a non-empty confirmText.
        if (confirmText.isNullOrEmpty()) {
            requireView().findViewById<AppCompatTextView>(R.id.confirm).isVisible = true
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.confirm).isVisible = true
            requireView().findViewById<AppCompatTextView>(R.id.confirm).text = confirmText
        }
        requireView().findViewById<AppCompatTextView>(R.id.confirm).setOnClickListener {
            onConfirmClick(
                it
            )
        }
        requireView().findViewById<AppCompatTextView>(R.id.cancel).setOnClickListener {
            onCancelClick(
                it
            )
        }
        // Runs last, after the button views are set up, and binds both columns and creates
        // clickListener.
        updateAdapters()
    }

}
