/*
 * Shows a single-choice list and reports the value the user picks. The host must call setAdapter2,
 * setOptions and setOnSelected before the view is built. initViews hands items to the adapter and
 * initData wires clicks, both only when an adapter has been set, so without one the list stays
 * empty. Selection state lives on each SelectableValue in items, which the adapter displays.
 */
package com.zendelia.rxk.ui.public_

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zendelia.rxk.R
import com.zendelia.rxk.adapter.SelectableAdapter
import com.zendelia.rxk.base.BaseFragment
import com.zendelia.rxk.dialog.SelectableValue

class OptionPickerFragment<T>:BaseFragment(){



    /**
     * Handed to the adapter through setNewInstance; click handling indexes it by adapter position.
     */
    private val items = mutableListOf<SelectableValue<T>>()

    private var onSelected: ((T) -> Unit)? = null

    private var adapter: SelectableAdapter<T>?=null



    private fun handleItemClick(
        adapter: SelectableAdapter<T>,
        baseAdapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {

        // Every item is deselected before the clicked one is marked, so after a click exactly one
        // item is selected and the whole list is redrawn.
        val selectedItem = items[position]
        items.forEach { it.isSelected = false }
        selectedItem.isSelected = true
        adapter.notifyDataSetChanged()
        val value = selectedItem.value
        // A null value still moves the selection but fires no callback.
        if (value != null) {
            onSelected?.invoke(value)
        }

    }


    fun setAdapter2(adapter: SelectableAdapter<T>?) {
        this.adapter = adapter;
    }

    fun setOnSelected(onSelected: ((T) -> Unit)?) {
        this.onSelected = onSelected;
    }


    /**
     * Rebuilds items without notifying the adapter. Matching uses ==, so every item equal to
     * selectedValue is marked: options [1, 2, 1] with 1 selects the first and third, and a null
     * selectedValue marks any null entries.
     */
    fun setOptions(oldOption: List<T>, selectedValue: T?) {
        items.clear()
        oldOption.forEach { value ->
            val item = SelectableValue<T>()
            item.value = value
            if (value == selectedValue) {
                item.isSelected = true
            }
            items.add(item)
        }


    }







    override fun getLayoutId() = R.layout.fragment_option_picker


    override fun initViews() {
                // The local copy lets the null check smart-cast, which a mutable property does not
                // allow.
                val adapter = adapter
                if (adapter != null){
                    adapter.setNewInstance(items)
                    val recyclerView=requireView().findViewById<RecyclerView>(R.id.recyclerView)
                    recyclerView.layoutManager= LinearLayoutManager(requireContext())
                    recyclerView.adapter=adapter
                }


    }

    override fun initData() {
        super.initData()
        val adapter =adapter
        if (adapter != null) {
            adapter.setOnItemClickListener{baseAdapter,view,position->
                handleItemClick(
                    adapter = adapter,
                    baseAdapter = baseAdapter,
                    view = view,
                    position = position
                )
            }
        }
    }





    override fun onDestroyView() {
        super.onDestroyView()
    }




}
