/*
 * Bottom dialog that lists MultiItemEntity nodes in a divided RecyclerView and, on submit, returns
 * the names of checked child nodes as one comma-separated string. Callers chain setDataProvider
 * and setListener before the view is created. initView(savedInstanceState) then hands dataList to
 * the adapter, and initView() wires the back and submit texts. On submit the dialog reads
 * adapter.data, casting every top-level node and each of its children to ProvinceNode, passes the
 * joined string to the listener and dismisses.
 */
package com.zendelia.rxk.dialog

import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import c2.m_2
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseDialogFragment
import app.toggle.MultiItemEntity
import app.util.setOnClickDebounced

class RegionPickerDialog : BaseDialogFragment() {
    override fun usesEventBus(): Int = m_2.c() * 1 / 2
    override fun getLayoutId2(): Int = R.layout.dialog_region_picker

    override fun getDialogWidth(): Int = m_2.d()
    override fun getHostActivity() = R.style.AppTheme_BottomDialog
    override fun getGravity() = Gravity.BOTTOM

    override fun initView(savedInstanceState: Bundle?) {
        setupRecyclerView()
    }


    override fun initView() {
        super.initView()
        requireView().findViewById<TextView>(R.id.backText).setOnClickDebounced{
            dismissDialog()
        }
        requireView().findViewById<TextView>(R.id.submitText).setOnClickDebounced{
            listener?.onSelected(buildCityString())
            dismissDialog()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private val adapter by lazy { MultiItemAdapter() }
    private var dataList: MutableList<MultiItemEntity> = mutableListOf()
    private var listener: OnOptionSelectedListener<String>? = null


    private fun setupRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // The divider is added only when a context exists and the bg_divider_line drawable
        // resolves; otherwise the list shows without separators.
        context?.let { ContextCompat.getDrawable(it, R.drawable.bg_divider_line) }?.let {
            context?.let { it1 ->
                DividerItemDecoration(it1, DividerItemDecoration.VERTICAL).apply {
                    setDrawable(it)
                    requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(this)
                }
            }
        }
        // The adapter takes whatever dataList holds at this moment; a later setDataProvider call
        // reassigns the field but does not reach the adapter.
        adapter.setNewInstance(dataList)
    }


    /**
     * Only children whose checkState equals 4 are collected, with a comma before every name but
     * the first: children A (4), B (2), C (4) give "A,C", and with none matching the listener gets
     * an empty string.
     */
    private fun buildCityString(): String {
        val builder = StringBuilder()
        adapter.data.forEach { provinceNode ->
            (provinceNode as ProvinceNode)?.childNode?.forEach { cityNode ->
                cityNode as ProvinceNode
                if (cityNode.checkState == 4) {
                    if (builder.isEmpty()) {
                        builder.append(cityNode.getProvinceName())
                    } else {
                        builder.append(",").append(cityNode.getProvinceName())
                    }
                }
            }
        }
        return builder.toString()
    }

    fun setDataProvider(dataProvider: List<MultiItemEntity>): RegionPickerDialog {
        dataList = dataProvider as MutableList<MultiItemEntity>
        return this
    }

    fun setListener(f: OnOptionSelectedListener<String>?): RegionPickerDialog {
        this.listener = f
        return this
    }
}
