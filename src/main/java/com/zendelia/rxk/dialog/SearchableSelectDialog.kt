/*
 * Bottom dialog that loads a sea list through MessageParentVM, lets the user filter it by text and
 * pick one entry, and returns the chosen SimpleChooseBean on confirm. newInstance stores the flags
 * and the optional preselected id in arguments. initView(savedInstanceState) reads them, shows the
 * empty list and starts the load, and the observer in onViewModelReady fills allItems and rebuilds
 * the rows. The choice lives in lastSelectedId rather than in the row wrappers, so it survives
 * every re-filter and is resolved against allItems when sureText is tapped.
 */
package com.zendelia.rxk.dialog

import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zendelia.rxk.R
import com.zendelia.rxk.adapter.TitleTextAdapter
import com.zendelia.rxk.base.BaseVmDialogFragment
import com.customer.entity.SimpleChooseBean
import com.zendelia.rxk.ui.main.home.MessageParentVM
import com.zendelia.rxk.widget.SearchEditView
import app.util.setOnClickDebounced

class SearchableSelectDialog : BaseVmDialogFragment<MessageParentVM>() {

    private var onSelectListener: ((SimpleChooseBean?) -> Unit)? = null
    private var lastSelectedId: Int? = null
    private val items = mutableListOf<SelectableValue<SimpleChooseBean>>()
    private val adapter: TitleTextAdapter by lazy { TitleTextAdapter() }
    private val allItems = mutableListOf<SimpleChooseBean>()
    private val enterpriseFlag: Boolean by lazy {
        arguments?.getBoolean("enterprise") == true
    }
    private val transferFlag: Boolean by lazy {
        arguments?.getBoolean("transfer") == true
    }

    /**
     * Two thirds of the display height in pixels, e.g. 1500 on a screen 2250 pixels high.
     */
    override fun usesEventBus(): Int = resources.displayMetrics.heightPixels * 2 / 3
    override fun getLayoutId2(): Int = R.layout.dialog_searchable_select
    override fun getGravity() = Gravity.BOTTOM
    override fun isDialogCancelable(): Boolean = false
    override fun isCanceledOnTouchOutside(): Boolean = false

    override fun initView(savedInstanceState: Bundle?) {
        // Bundle.getInt yields 0 when the key was never put, so the key is checked first and an
        // omitted id stays null.
        lastSelectedId = arguments?.takeIf { it.containsKey("lastSelectedId") }?.getInt("lastSelectedId")

        requireView().findViewById<SearchEditView>(R.id.searchLayout).configure(
            hint = "公海名称",
            listener = { query -> applyFilter(query) }
        )

        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        adapter.setEmptyView(R.layout.view_empty)
        // allItems is still empty at this point, so this first pass shows the empty view until the
        // observer refills the list.
        applyFilter(null)

        // A tap clears every row's flag, records the bean's value as lastSelectedId and marks only
        // the tapped row, so at most one row is selected at a time.
        adapter.setOnItemClickListener { baseAdapter, _, position ->
            val item = baseAdapter.getItem(position)
            if (item is SelectableValue<*>) {
                items.forEach { it.selected = false }
                val bean = item.value
                if (bean is SimpleChooseBean) {
                    lastSelectedId = bean.value
                }
                item.selected = true
                baseAdapter.notifyDataSetChanged()
            }
        }

        val filType = if (transferFlag) 2 else 3
        viewModel.loadSeaList(enterpriseFlag, filType)
    }

    override fun initView() {
        super.initView()
        requireView().findViewById<TextView>(R.id.cancelText).setOnClickDebounced {
            dismissDialog()
        }
        requireView().findViewById<TextView>(R.id.sureText).setOnClickDebounced {
            // The lookup uses allItems, not the filtered rows, so a choice hidden by the current
            // search is still returned; with no id, or with an id absent from the list, the
            // listener gets null.
            val bean = allItems.firstOrNull { lastSelectedId != null && it.value == lastSelectedId }
            onSelectListener?.invoke(bean)
            dismissDialog()
        }
    }

    /**
     * Rebuilds items in the same list object from allItems. A null or empty keyword keeps
     * everything; otherwise only beans whose content contains the keyword (case-sensitive) stay.
     * Each row is preselected when its value equals lastSelectedId, so narrowing the search and
     * then clearing it keeps the earlier pick checked.
     */
    private fun applyFilter(keyword: String?) {
        items.clear()
        val filtered = if (keyword.isNullOrEmpty()) allItems else allItems.filter {
            it.content.contains(keyword)
        }
        filtered.forEach {
            val selectable = SelectableValue<SimpleChooseBean>()
            selectable.value = it
            selectable.selected = lastSelectedId != null && it.value == lastSelectedId
            items.add(selectable)
        }
        adapter.setNewInstance(items)
        adapter.notifyDataSetChanged()
    }

    override fun createViewModel(): MessageParentVM =
        ViewModelProvider(this)[MessageParentVM::class.java]

    override fun onViewModelReady() {
        super.onViewModelReady()
        // Each emission replaces allItems wholesale and resets the rows to the unfiltered list,
        // even if a search term is still typed.
        viewModel.getSeaListData().observe(this) { list ->
            allItems.clear()
            list.forEach { allItems.add(it) }
            applyFilter(null)
        }
    }

    fun setOnSelectListener(listener: ((SimpleChooseBean?) -> Unit)?): SearchableSelectDialog {
        onSelectListener = listener
        return this
    }

    /**
     * Both aliases delegate to setOnSelectListener and return the same dialog for chaining.
     */
    fun setOnSeaSelected(listener: ((SimpleChooseBean?) -> Unit)?) = setOnSelectListener(listener)
    fun onSeaSelected(listener: ((SimpleChooseBean?) -> Unit)?) = setOnSelectListener(listener)

    companion object {
        // lastSelectedId is stored only when non-null, which pairs with the containsKey check when
        // the arguments are read back.
        fun newInstance(enterprise: Boolean, lastSelectedId: Int? = null, transfer: Boolean = false) =
            SearchableSelectDialog().apply {
                arguments = Bundle().apply {
                    putBoolean("enterprise", enterprise)
                    putBoolean("transfer", transfer)
                    lastSelectedId?.let { putInt("lastSelectedId", it) }
                }
            }
    }
}

/**
 * The sea picker under the name the move-to-sea callers use.
 */
typealias SeaSelectDialog = SearchableSelectDialog
