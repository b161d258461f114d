/*
 * Shows a bottom-sheet list in which one OptionItem can be highlighted and then returned through a
 * callback. Callers set the title, items and listener through the chained setters before the view
 * is built, because initView(Bundle) reads title and items when it builds the list. Tapping a row
 * moves the selection flag in the items list. Submit passes the first selected item to the
 * listener and dismisses.
 */
package com.zendelia.rxk.dialog

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import app.decoration.SpaceItemDecoration
import app.util.setOnClickDebounced
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseDialogFragment
import com.zendelia.rxk.widget.MaxHeightRecyclerView

/**
 * 单选列表弹框：标题、列表（支持单选高亮）、返回/提交
 */
class SingleChoiceDialog : BaseDialogFragment() {

    /**
     * Holds the same OptionItem objects that the rows are bound from, so flags changed here show
     * after a data-set refresh.
     */
    private val items = mutableListOf<OptionItem>()
    private var onItemSelected: ((OptionItem) -> Unit)? = null
    private var title: String? = null

    fun setItemsWithSelection(data: List<OptionItem>, selectedId: Int?): SingleChoiceDialog = apply {
        items.clear()
        items.addAll(data)
        // Only the first item whose id equals selectedId is marked; with no match, nothing is
        // marked by this call.
        items.find { it.id == selectedId }?.isSelected = true
    }

    fun setOnItemSelected(listener: ((OptionItem) -> Unit)?): SingleChoiceDialog = apply {
        onItemSelected = listener
    }

    fun setTitle(title: String): SingleChoiceDialog = apply {
        this.title = title
    }

    override fun initView() {
        super.initView()
        requireView().findViewById<TextView>(R.id.backText).setOnClickDebounced {
            dismissDialog()
        }

        requireView().findViewById<TextView>(R.id.submitText).setOnClickDebounced {
            // If no item is selected, submit just dismisses without calling the listener.
            items.firstOrNull { it.isSelected }?.let {
                onItemSelected?.invoke(it)
            }
            dismissDialog()
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun initView(bundle: Bundle?) {
        requireView().findViewById<TextView>(R.id.dialogTitleText).text = title

        val adapter = SelectItemAdapter().apply {
            setNewInstance(items)
            setOnItemClickListener { _, _, position ->
                items.forEach { it.isSelected = false }
                items[position].isSelected = true
                // A full refresh is needed because both the old and the new row change their
                // selected state.
                notifyDataSetChanged()
            }
        }

        requireView().findViewById<MaxHeightRecyclerView>(R.id.recyclerView).apply {
            this.adapter = adapter
            this.layoutManager = LinearLayoutManager(this@SingleChoiceDialog.context)
            addItemDecoration(SpaceItemDecoration(0, 20, true))
        }
    }

    override fun getLayoutId2(): Int = R.layout.base_dialog_single_choice

    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }

    override fun getDialogHeight(): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

    override fun getDialogWidth(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun getWindowAnimations(): Int {
        return 2131951860
    }

    override fun initViews(): Boolean {
        return true
    }

    override fun initData(): Boolean {
        return true
    }
}
