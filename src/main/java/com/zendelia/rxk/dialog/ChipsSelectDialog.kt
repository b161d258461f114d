/*
 * Shows a bottom-anchored single-choice dialog whose options appear as wrapping chips in a
 * height-limited RecyclerView. Callers chain setTitle, setAdapter, setOptions and
 * setOnSelectListener before the view is built. setOptions wraps each value in a SelectableValue
 * and pre-marks the values found in the given selection. initView fills the header and buttons,
 * then setupOptions attaches the adapter to the options list and routes the confirm button to
 * onConfirmClick. A tap keeps one option marked, confirm reports the marked values and dismisses,
 * and views come from findCachedView, whose cache is emptied in onDestroyView.
 */
package com.zendelia.rxk.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import app.util.dpToPx
import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager
import com.zendelia.rxk.R
import com.zendelia.rxk.adapter.SpacingItemDecoration
import com.zendelia.rxk.base.BaseDialogFragment
import com.zendelia.rxk.widget.MaxHeightRecyclerView

/**
 *@描述        流式布局单选弹窗
 */

class ChipsSelectDialog<T : Any> : BaseDialogFragment() {

    //已查找过的控件缓存
    private val viewCache: MutableMap<Int, View> = LinkedHashMap()

    private var title: String? = null

    /**
     * Label for the confirm button; when it is null or empty, initView keeps the label from the
     * layout.
     */
    private var emptyText: String? = null

    private var confirmView: TextView? = null

    private var cancelView: TextView? = null

    /**
     * Run by the confirm button through onEmptyClick. setupOptions overwrites it with
     * onConfirmClick, so a listener passed to setEmptyText is replaced once the view is built.
     */
    private var emptyListener: View.OnClickListener? = null


    /**
     * Supplied through setAdapter; if it stays null, setupOptions attaches no adapter and no click
     * handler, and no chips appear.
     */
    private var adapter: SelectableTextAdapter<T>? = null
    private var selectListener: OnOptionSelectedListener<T>? = null

    //当前选择的index
    private var selectedIndex = 0

    /**
     * Each wrapper holds one value and its isSelected flag. The adapter is given this list, and
     * clicks and confirm index into it by position.
     */
    private val options: MutableList<SelectableValue<T>> = mutableListOf()
    /**
     * Reused output list: setOptions fills it with the preselected values, and onConfirmClick
     * rebuilds it from the isSelected flags before passing it to the listener.
     */
    private val selectedOptions: MutableList<T> = mutableListOf()

    //流式布局
    private val chipsLayoutManager: ChipsLayoutManager by lazy {
        // Created on first access, which happens in setupOptions, so requireContext runs only once
        // the fragment has a view.
        ChipsLayoutManager
            .I(requireContext())
            .b(Gravity.TOP)
            .f(true)
            .c {
                Gravity.CENTER
            }
            .d(1)
            .e(1)
            .g(true)
            .a()
    }

    override fun getLayoutId(): Int {
        return 2131558621
    }

    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }

    override fun initViews(): Boolean {
        return false
    }

    override fun initData(): Boolean {
        return true
    }

    //初始化选项
    private fun setupOptions() {
        findCachedView<MaxHeightRecyclerView>(R.id.optionRecyclerView)?.addItemDecoration(
            SpacingItemDecoration(dpToPx(8), dpToPx(12))
        )
        // The click position is used directly as an index into options.
        adapter?.setOnItemClickListener { _, _, position ->
            onOptionClick(position)
        }
        adapter?.apply {
            setNewInstance(options)
            findCachedView<MaxHeightRecyclerView>(R.id.optionRecyclerView)?.layoutManager =
                chipsLayoutManager
            findCachedView<MaxHeightRecyclerView>(R.id.optionRecyclerView)?.adapter = this
        }
        // This replaces any listener given to setEmptyText, so from here on the confirm button
        // runs onConfirmClick.
        emptyListener = View.OnClickListener { onConfirmClick(it) }
    }

    private fun onOptionClick(position: Int) {
        // Every flag is cleared first, so at most one option stays marked: with options [A, B, C]
        // and A marked, tapping position 2 leaves only C marked.
        options.forEach { it.isSelected = false }
        options[position].isSelected = true
        // A full refresh is used because both the previously marked row and the newly marked row
        // change.
        adapter?.notifyDataSetChanged()
    }

    private fun onConfirmClick(clickView: View) {
        // Cleared first so that repeated confirms do not pile up values.
        selectedOptions.clear()
        options.forEach { option ->
            if (option.isSelected) {
                // Options whose value is null are skipped, so the reported list can be shorter
                // than the number of marked options.
                option.value?.let { option ->
                    selectedOptions.add(option)
                }
            }
        }
        // The listener receives the dialog's own list, which a later confirm or setOptions clears
        // in place.
        selectListener?.onSelected(selectedOptions)
        dismissDialog()
    }

    private fun onEmptyClick(clickView: View) {
        emptyListener?.onClick(clickView)
        if (shouldConfirmWhenEmpty()) dismissDialog()
    }


    private fun onCancelClick(clickView: View) {
        dismissDialog()
    }

    /**
     * 设置确认按钮的文字及点击回调
     */
    fun setEmptyText(
        text: String?,
        listener: View.OnClickListener? = null
    ): ChipsSelectDialog<T> {
        emptyText = text
        emptyListener = listener
        return this
    }

    /**
     * Fixed to true, so onEmptyClick always calls dismissDialog after the listener.
     */
    fun shouldConfirmWhenEmpty(): Boolean = true

    fun setTitle(text: String?): ChipsSelectDialog<T> {
        title = text
        return this
    }

    fun setAdapter(ad: SelectableTextAdapter<T>): ChipsSelectDialog<T> {
        adapter = ad
        return this
    }

    fun setOnSelectListener(k: OnOptionSelectedListener<T>?): ChipsSelectDialog<T> {
        selectListener = k
        return this
    }

    /**
     * Call this before the view is built: setupOptions hands options to the adapter only once, and
     * later changes here are not announced to the adapter.
     */
    fun setOptions(oldOption: List<T>, selectedOptions: List<T>? = null): ChipsSelectDialog<T> {
        options.clear()
        this.selectedOptions.clear()
        oldOption.forEachIndexed { index, o ->
            val selectableValue = SelectableValue<T>()
            selectableValue.value = o
            // Matching uses contains, which compares with equals, and a null selection marks
            // nothing. A value that appears twice in oldOption is marked at both positions and
            // added to selectedOptions twice.
            if (selectedOptions?.contains(o) == true) {
                selectedIndex = index
                selectableValue.isSelected = true
                this.selectedOptions.add(o)
            }
            options.add(selectableValue)
        }
        return this
    }

    override fun initView(savedInstanceState: Bundle?) {
        title?.let {
            // With the title "城市" the header reads "选择城市（单选）"; with no title the layout's own text
            // is kept.
            findCachedView<AppCompatTextView>(R.id.title)!!.text = "选择" + it + "（单选）"
        }
        confirmView = findCachedView<AppCompatTextView>(R.id.confirm)
        cancelView = findCachedView<AppCompatTextView>(R.id.cancel)
        // Both branches show the confirm button; only the non-empty branch replaces its text.
        if (emptyText.isNullOrEmpty()) {
            findCachedView<AppCompatTextView>(R.id.confirm)!!.visibility = View.VISIBLE
        } else {
            findCachedView<AppCompatTextView>(R.id.confirm)!!.apply {
                visibility = View.VISIBLE
                text = emptyText
            }
        }
        // The confirm tap goes through onEmptyClick, which runs emptyListener; that listener is
        // onConfirmClick once setupOptions below has run.
        findCachedView<AppCompatTextView>(R.id.confirm)!!.setOnClickListener {
            onEmptyClick(it)
        }
        findCachedView<AppCompatTextView>(R.id.cancel)!!.setOnClickListener {
            onCancelClick(it)
        }
        setupOptions()
    }

    /**
     * Checks the cache first, then searches the fragment's view. It returns null before the view
     * exists or when the id is absent, and such misses are not cached. The cast is unchecked, so a
     * wrong type parameter fails only where the caller uses the result.
     */
    @Suppress("UNCHECKED_CAST")
    fun <V : View> findCachedView(id: Int): V? {
        var cached = viewCache[id]
        if (cached == null) {
            cached = view?.findViewById(id) ?: return null
            viewCache[id] = cached
        }
        return cached as V
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Emptied once the view is torn down, so a rebuilt view is never served views from the old
        // hierarchy.
        viewCache.clear()
    }


}
