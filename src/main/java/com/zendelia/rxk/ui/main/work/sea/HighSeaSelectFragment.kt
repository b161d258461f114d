/*
 * Shows a searchable single-choice list of high-sea entries and reports the chosen entry's value
 * to a listener. The host passes the full list and a preselected value through setItems.
 * filterItems wraps the matching entries in SelectableValue rows, marks the one whose value equals
 * selectedValue and hands the rows to the adapter. setItems only fills allItems, so rows first
 * appear when filterItems runs in initViews. A tap moves the selection and records it in
 * selectedValue, which is kept across later searches.
 */
package com.zendelia.rxk.ui.main.work.sea

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.setOnClickDebounced
import com.blankj.utilcode.util.ToastUtils
import com.zendelia.rxk.R
import com.zendelia.rxk.adapter.TitleTextAdapter
import com.zendelia.rxk.base.BaseFragment
import com.zendelia.rxk.dialog.SelectableValue
import com.customer.entity.SimpleChooseBean
import com.zendelia.rxk.widget.SearchEditView

/**
 * 选择公海页面fragment
 */
class HighSeaSelectFragment : BaseFragment() {
    // 私有成员变量（组件委托）
    private val adapter: TitleTextAdapter by lazy { TitleTextAdapter() }
    /**
     * Rows currently given to the adapter; each filterItems call rebuilds them, and the click
     * handler scans them to clear old selections.
     */
    private val selectableItems = mutableListOf<SelectableValue<SimpleChooseBean>>()
    private val allItems = mutableListOf<SimpleChooseBean>()
    /**
     * Value of the chosen entry, kept across searches so a re-shown entry comes back checked; null
     * means nothing is chosen.
     */
    private var selectedValue: Int? = null
    private var onSelectedListener: ((Int?) -> Unit)? = null

    override fun getLayoutId(): Int = R.layout.fragment_highsea_select

    // 公开API
    fun setOnSelectedListener(listener: ((Int?) -> Unit)?) {
        onSelectedListener = listener
    }

    fun setItems(items: List<SimpleChooseBean>?, selectedValue: Int?) {
        this.selectedValue = selectedValue
        allItems.clear()
        items?.let { allItems.addAll(it) }
    }

    // 生命周期方法
    override fun onDestroyView() {
        super.onDestroyView()
    }

    // 初始化UI
    override fun initViews() {
        requireView().findViewById<RecyclerView>(R.id.recyclerView).run {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = this@HighSeaSelectFragment.adapter
        }

        // 初始化数据
        filterItems() // 初始化时不过滤

        // 注册单选回调
        adapter.setOnItemClickListener { a, _, position ->
            val selectable = a.getItem(position) as? SelectableValue<*>
            // Clearing every row's flag before setting the tapped one keeps at most one row
            // selected; notifyDataSetChanged then redraws both the old and the new row.
            if (selectable != null) {
                // 取消其他选中的
                selectableItems.forEach { it.selected = false }
                // 设置当前选中
                val value = selectable.value
                if (value is SimpleChooseBean) {
                    selectedValue = value.value
                }
                selectable.selected = true
                // 刷新
                a.notifyDataSetChanged()
            }
        }

        // 输入框
        requireView().findViewById<SearchEditView>(R.id.searchLayout)
            .configure("公海名称") { name ->
                filterItems(name)
            }

        // 重置
        var resetBtn = requireView().findViewById<AppCompatTextView>(R.id.tv_reset)
        resetBtn.setOnClickDebounced {
            // Reset only reports null to the listener; selectedValue and the row flags stay as
            // they are.
            onSelectedListener?.invoke(null)
        }
        // 确认
        var confirmBtn = requireView().findViewById<AppCompatTextView>(R.id.tv_sure)
        confirmBtn.setOnClickDebounced {
            // The choice is read from the rows now shown, so a chosen entry hidden by the search
            // text counts as none and the toast appears.
            val value = adapter.data.firstOrNull { it.selected }?.value?.value
            if (value == null) {
                ToastUtils.showShort("请选择公海名称")
            } else {
                onSelectedListener?.invoke(value)
            }
        }
    }

    /**
     * 过滤数据
     */
    private fun filterItems(searchText: String? = null) {
        selectableItems.clear()
        val filteredList = if (searchText.isNullOrEmpty()) {
            allItems
        } else {
            // String.contains is case-sensitive and matches anywhere in content; e.g. the text ab
            // keeps xabc but drops XAB.
            allItems.filter { item ->
                item.content.contains(searchText)
            }
        }
        filteredList.forEach { item ->
            val selectable = SelectableValue<SimpleChooseBean>()
            selectable.value = item
            // 设置选中状态
            selectable.selected = item.value == selectedValue
            selectableItems.add(selectable)
        }
        // 列表数据
        adapter.setNewInstance(selectableItems)
        adapter.notifyDataSetChanged()
    }
}
