/*
 * Presents a bottom-anchored list of options of any type, picked in single-select or multi-select
 * mode, and returns the chosen values through OnOptionSelectedListener. The chainable setters
 * store the adapter, options, limit, title and confirm text. initView reads those values, so the
 * setters take effect only if they run first; it then calls setupRecyclerView. Each option is
 * wrapped in a SelectableValue whose selected flag the adapter also sees. Every tap rewrites those
 * flags and rebuilds selectedOptions from them.
 */
package com.zendelia.rxk.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseDialogFragment
import com.zendelia.rxk.widget.MaxHeightRecyclerView

class OptionDialog<T> : BaseDialogFragment() {
    private var title: String? = null
    private var confirmText: String? = null
    private var confirmView: TextView? = null
    private var cancelView: TextView? = null
    private var confirmClickListener: View.OnClickListener? = null
    private var multiSelect: Boolean = false
    private var adapter: ImageSelectAdapter<T>? = null
    private var callback: OnOptionSelectedListener<T>? = null
    /**
     * In multi-select mode this is rebuilt from options on every tap, so it holds the chosen
     * non-null values in list order, not tap order.
     */
    private val selectedOptions = mutableListOf<T>()
    private val options = mutableListOf<SelectableValue<T>>()
    /**
     * When positive, this caps how many non-null options can be selected at the same time.
     */
    private var maxSelect = 0

    override fun getLayoutId2(): Int = R.layout.dialog_choice_option

    fun setAdapter(adapter: ImageSelectAdapter<T>): OptionDialog<T> {
        this.adapter = adapter
        return this
    }

    private fun setupRecyclerView() {
        adapter?.apply {
            // The adapter receives the dialog's options list. The click handler changes the
            // selected flags on its items and then calls notifyDataSetChanged to redraw.
            setNewInstance(this@OptionDialog.options)
            view?.findViewById<MaxHeightRecyclerView>(R.id.optionRecyclerView)?.apply {
                layoutManager = LinearLayoutManager(this@OptionDialog.context)
            }
            view?.findViewById<MaxHeightRecyclerView>(R.id.optionRecyclerView)?.adapter = this
            setOnItemClickListener { _, _, position ->
                val option = options[position]
                selectedOptions.clear()
                // A tap on an unselected option is refused with a toast once the cap is met. For
                // example, with maxSelect 2 and two options already selected, tapping a third
                // changes nothing, while tapping a selected option still clears it.
                if (multiSelect) {
                    // 多选逻辑
                    if (!option.selected && option.value != null && maxSelect != 0 &&
                        options.count { it.selected && it.value != null } >= maxSelect
                    ) {
                        ToastUtils.showLong("最多选择${maxSelect}个")
                    } else {
                        option.selected = !option.selected
                    }
                    options.forEach {
                        if (it.selected) {
                            it.value?.apply {
                                // A maxSelect of 0 means no cap. Once the cap is reached, any
                                // further marked option is unmarked. return@forEach only skips
                                // this element, like continue.
                                if (maxSelect != 0 && selectedOptions.size >= maxSelect) {
                                    ToastUtils.showLong("最多选择${maxSelect}个")
                                    it.selected = false
                                    return@forEach
                                }
                                selectedOptions.add(this)
                            }
                        }
                    }
                } else {
                    // Single select clears every flag and marks only the tapped option; if that
                    // option's value is null, selectedOptions stays empty.
                    options.forEach {
                        it.selected = false
                    }
                    option.selected = true
                    option.value?.apply {
                        selectedOptions.add(this)
                    }
                }
                notifyDataSetChanged()
            }
        }
        // This runs inside initView, after the setters, so it replaces any listener passed to
        // setConfirm and reports selectedOptions to the callback before dismissing.
        confirmClickListener = View.OnClickListener {
            callback?.onSelected(selectedOptions)
            dismissDialog()
        }
    }

    fun setMaxSelect(maxSelect: Int): OptionDialog<T> {
        this.maxSelect = maxSelect
        return this
    }

    fun setMultiSelect(multiSelect: Boolean = true): OptionDialog<T> {
        this.multiSelect = multiSelect
        return this
    }

    fun setCallback(callback: OnOptionSelectedListener<T>?): OptionDialog<T> {
        this.callback = callback
        return this
    }

    /**
     * Preselection goes through contains, so it follows equals. A null selectOption preselects
     * nothing, and a value listed twice in oldOption becomes two rows, each preselected if it
     * matches.
     */
    fun setOptions(oldOption: List<T>, selectOption: List<T>?): OptionDialog<T> {
        this.options.clear()
        selectedOptions.clear()
        oldOption.forEach {
            options.add(SelectableValue<T>().apply {
                this.value = it
                if (selectOption?.contains(it) == true) {
                    selected = true
                    selectedOptions.add(it)
                }
            })
        }
        return this
    }

    fun setConfirm(text: String?, listener: View.OnClickListener? = null): OptionDialog<T> {
        this.confirmText = text
        confirmClickListener = listener
        return this
    }

    fun setTitle(title: String?): OptionDialog<T> {
        this.title = title
        return this
    }

    override fun initView(savedInstanceState: Bundle?) {
        title?.let {
            view?.findViewById<AppCompatTextView>(R.id.title)?.text = it
        }
        confirmView = view?.findViewById<AppCompatTextView>(R.id.confirm)
        cancelView = view?.findViewById<AppCompatTextView>(R.id.cancel)

        // A null or empty confirm text hides the button, but the click handler below is still
        // attached.
        if (confirmText.isNullOrEmpty()) {
            view?.findViewById<AppCompatTextView>(R.id.confirm)?.visibility = View.GONE
        } else {
            view?.findViewById<AppCompatTextView>(R.id.confirm)?.visibility = View.VISIBLE
            view?.findViewById<AppCompatTextView>(R.id.confirm)?.text = confirmText
        }
        // After the stored listener runs, the dialog closes only when shouldDismissOnConfirm
        // returns true.
        view?.findViewById<AppCompatTextView>(R.id.confirm)?.setOnClickListener {
            confirmClickListener?.onClick(it)
            if (shouldDismissOnConfirm()) {
                dismissDialog()
            }
        }
        view?.findViewById<AppCompatTextView>(R.id.cancel)?.setOnClickListener {
            dismissDialog()
        }
        setupRecyclerView()
    }

    /**
     * 返回true点击确认按钮后关闭对话框，返回false关闭对话框由外部统一处理
     */
    open fun shouldDismissOnConfirm() = true

    override fun isCanceledOnTouchOutside(): Boolean {
        return true
    }

    override fun isDialogCancelable(): Boolean {
        return true
    }

    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }
}
