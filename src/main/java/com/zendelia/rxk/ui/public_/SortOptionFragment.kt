/*
 * Shows a list of sortable fields, where each row has an ascending and a descending control, and
 * reports the chosen field through a listener. A caller fills options with refreshOptions, and
 * initViews hands that list to one lazily built SortAdapter. The adapter draws each row from its
 * sortFlag: 0 means none, 1 is set by the ascend control and 2 by the descend control. Tapping a
 * control clears every flag, marks that one row and reports it at once. Reset restores the
 * time-field defaults, and confirm reports the first flagged row. Views are looked up through a
 * cache that is emptied when the fragment's view is destroyed.
 */
package com.zendelia.rxk.ui.public_

import android.view.View
import androidx.annotation.IdRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.data.FieldDefinition
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseFragment
import app.util.setOnClickDebounced
import com.zendelia.rxk.util.ResourceUtils

class SortOptionFragment : BaseFragment() {
    override fun getLayoutId(): Int = R.layout.fragment_sort
    /**
     * Holds the caller's own FieldDefinition objects, not copies, so flag changes made here are
     * visible to whoever passed them in.
     */
    private val options: MutableList<FieldDefinition> = arrayListOf()
    /**
     * Last field reported to the listener; confirm sets it to null when no row is flagged.
     */
    private var selectedItem: FieldDefinition? = null
    private var itemSelectedListener: ((FieldDefinition) -> Unit)? = null

    fun setItemSelectedListener(itemSelectedListener: ((FieldDefinition) -> Unit)?) {
        this.itemSelectedListener = itemSelectedListener
    }

    fun refreshOptions(
        oldOption: MutableList<FieldDefinition>,
        selectedOption: FieldDefinition?,
    ) {
        // Rebuilds options in the given order, and a row equal to selectedOption takes its
        // sortFlag so the earlier choice shows again. Nothing is pushed to the adapter here; only
        // initViews does that.
        options.clear()
        oldOption.forEach {
            if (it == selectedOption) {
                it.sortFlag = selectedOption.sortFlag
            }
            options.add(it)
        }
    }

    /**
     * Built on first use and kept for the fragment's lifetime, so the same adapter is reattached
     * when the view is recreated.
     */
    private val adapterLazy = lazy { SortAdapter() }
    private fun requireAdapter(): SortAdapter {
        return adapterLazy.value
    }

    inner class SortAdapter :
        BaseQuickAdapter<FieldDefinition, BaseViewHolder>(R.layout.item_sort) {

        init {
            // Registers only the two sort controls for child clicks, which are the two ids the
            // listener in initData handles.
            addChildClickViewIds(R.id.iv_ascend, R.id.iv_descend)
        }

        override fun convert(holder: BaseViewHolder, item: FieldDefinition) {
            holder.setText(R.id.sort_type, item.fieldName)
                .setBackgroundResource(
                    R.id.iv_ascend,
                    R.drawable.ic_sort_descend
                )
            // Each branch sets background and text color on both controls, because rows are
            // recycled and would otherwise keep an earlier row's styling. Flag 1 highlights the
            // ascend control, flag 2 the descend control, and any other value draws both as plain
            // bordered controls.
            when (item.sortFlag) {
                1 -> {
                    holder.setBackgroundResource(
                        R.id.iv_descend,
                        R.drawable.shape_sort_border
                    )
                        .setTextColor(
                            R.id.iv_descend,
                            ResourceUtils.getColor(R.color.cff9800)
                        )
                        .setBackgroundResource(
                            R.id.iv_ascend,
                            R.drawable.ic_sort_descend
                        )
                        .setTextColor(
                            R.id.iv_ascend,
                            ResourceUtils.getColor(R.color.color_FF3B30)
                        )
                }

                2 -> {
                    holder.setBackgroundResource(
                        R.id.iv_ascend,
                        R.drawable.shape_sort_border
                    )
                        .setTextColor(
                            R.id.iv_ascend,
                            ResourceUtils.getColor(R.color.cff9800)
                        )
                        .setBackgroundResource(
                            R.id.iv_descend,
                            R.drawable.ic_sort_descend
                        )
                        .setTextColor(
                            R.id.iv_descend,
                            ResourceUtils.getColor(R.color.color_FF3B30)
                        )
                }

                else -> {
                    holder.setBackgroundResource(
                        R.id.iv_ascend,
                        R.drawable.shape_sort_border
                    )
                        .setTextColor(
                            R.id.iv_ascend,
                            ResourceUtils.getColor(R.color.cff9800)
                        )
                        .setBackgroundResource(
                            R.id.iv_descend,
                            R.drawable.shape_sort_border
                        )
                        .setTextColor(
                            R.id.iv_descend,
                            ResourceUtils.getColor(R.color.cff9800)
                        )
                }
            }
        }
    }

    override fun initData() {
        super.initData()
        // Clearing every flag before setting one keeps at most one row flagged, so tapping a
        // second field drops the first field's sort.
        requireAdapter().setOnItemChildClickListener { adapter, view, position ->
            requireAdapter().data.forEach {
                it.sortFlag = 0
            }
            val item = requireAdapter().getItem(position)
            when (view.id) {
                // For example, tapping the descend control of row 3 sets only that row's flag to 2
                // and reports it immediately, without waiting for confirm.
                R.id.iv_ascend -> item.sortFlag = 1
                R.id.iv_descend -> item.sortFlag = 2
                else -> {}
            }
            selectedItem = item
            itemSelectedListener?.invoke(item)
            adapter.notifyDataSetChanged()
        }
        findViewCached<AppCompatTextView>(R.id.tv_reset).setOnClickDebounced {
            // Reset clears all flags, then sets flag 1 on the create_time and collection_time
            // fields. If both are present, both end up flagged and confirm picks whichever comes
            // first. Reset itself reports nothing.
            options.forEach {
                it.sortFlag = 0
                if (it.tableField == "create_time" || it.tableField == "collection_time") {
                    it.sortFlag = 1
                }
            }
            requireAdapter().notifyDataSetChanged()
        }
        findViewCached<AppCompatTextView>(R.id.tv_sure).setOnClickDebounced {
            // Picks the first flagged row in list order; if none is flagged, the listener is not
            // called.
            selectedItem = options.firstOrNull { it.sortFlag != 0 }
            selectedItem?.let {
                itemSelectedListener?.invoke(it)
            }
        }
    }

    override fun initViews() {
        findViewCached<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(requireContext())
        findViewCached<RecyclerView>(R.id.recyclerView).adapter = requireAdapter()
        requireAdapter().setList(options)
    }

    private val viewCache = mutableMapOf<Int, View>()

    fun <T : View> findViewCached(@IdRes id: Int): T {
        // Returns the cached view when present; otherwise it searches the current view and caches
        // only a hit, so a miss is retried on the next call.
        var cachedView = viewCache[id]
        if (cachedView == null) {
            cachedView = view?.findViewById(id)
            cachedView?.let { viewCache[id] = it }
        }
        @Suppress("UNCHECKED_CAST")
        return cachedView as T
    }

    override fun clearViews() {
        viewCache.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The cache must be emptied here, or calls after the view is recreated would return
        // children of the old view.
        clearViews()
    }
}
