/*
 * Shows a two-pane province and city multi-select dialog and reports the chosen entries as one
 * comma-separated string. setData resets every selection flag and fills both adapters. Tapping a
 * province row shows its cities in the second list. Tick taps on either list update the choiceFlag
 * values inside the Department objects themselves. Two local variables captured by both click
 * listeners track which province is open and how many of its cities are ticked, so the city
 * listener relies on the province listener having run for the open province. On submit,
 * getSelectedText reads the flags back from the province adapter's data.
 */
package com.zendelia.rxk.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseDialogFragment
import app.data.Department
import app.util.setOnClickDebounced

class CityPickerDialog : BaseDialogFragment() {

    private val provinceItems: MutableList<Department> = mutableListOf()
    private val provinceAdapter: ProvinceAdapter by lazy { ProvinceAdapter() }
    private val cityAdapter: CityAdapter by lazy { CityAdapter() }
    /**
     * Placeholder for the city list when the open province has no cities; its image is hidden so
     * only the rest of the layout shows.
     */
    private val emptyView: View by lazy {
        val view = LayoutInflater.from(requireContext())
            .inflate(R.layout.layout_empty_area, null)
        view.findViewById<ImageView>(R.id.ivEmpty).visibility = View.GONE
        view
    }
    private var selectListener: OnOptionSelectedListener<String>? = null
    private var title: String? = null

    override fun getLayoutId2(): Int = R.layout.dialog_city_picker

    override fun getDialogWidth(): Int {
        // The dialog is 100 pixels narrower than the screen, e.g. 980 on a 1080-pixel-wide
        // display.
        return resources.displayMetrics.widthPixels - 100
    }

    override fun initView() {
        super.initView()

        // Shared by both listeners below: the number of ticked cities in the open province, and
        // that province's adapter position.
        var cityItemCount = 0
        var provincePos = 0
        // Any of the three child views opens the province, but only the tick box toggles it. A
        // toggle gives the province and all its cities the same state, so a partly selected
        // province (1) becomes fully selected (2).
        provinceAdapter.setOnItemChildClickListener { adapter, view, position ->
            cityItemCount = 0
            provincePos = position
            val province = adapter.getItem(position) as Department
            if (view.id == R.id.ivChoice) {
                if (province.choiceFlag == 2) {
                    province.choiceFlag = 0
                    province.children.forEach { it.choiceFlag = 0 }
                } else {
                    province.choiceFlag = 2
                    province.children.forEach { it.choiceFlag = 2 }
                }
                provinceAdapter.notifyItemChanged(position)
            }
            // Recounting from the flags gives the city listener the right starting total for the
            // newly opened province.
            province.children.forEach { if (it.choiceFlag == 2) cityItemCount++ }
            cityAdapter.setList(province.children)
        }
        cityAdapter.setOnItemChildClickListener { adapter, view, position ->
            val city = adapter.getItem(position) as Department
            if (view.id == R.id.ivChoice) {
                // The running count is adjusted here rather than recounted, relying on the recount
                // done when this province was opened.
                if (city.choiceFlag == 2) {
                    city.choiceFlag = 0
                    cityItemCount--
                } else {
                    city.choiceFlag = 2
                    cityItemCount++
                }
                val province = provinceAdapter.getItem(provincePos)
                val total = cityItemCount
                // The province state follows its cities: with 3 cities, 3 ticked gives 2, none
                // gives 0, and 1 or 2 gives 1.
                when (total) {
                    province.children.size -> province.choiceFlag = 2
                    0 -> province.choiceFlag = 0
                    else -> province.choiceFlag = 1
                }
                provinceAdapter.notifyItemChanged(provincePos)
                cityAdapter.notifyItemChanged(position)
            }
        }

        requireView().findViewById<AppCompatTextView>(R.id.ivCancel).setOnClickDebounced {
            dismiss()
        }
        requireView().findViewById<AppCompatTextView>(R.id.tvSubmit).setOnClickDebounced {
            selectListener?.onSelected(getSelectedText())
            dismiss()
        }
    }

    /**
     * Clears every province and city flag in the given objects and opens the first province, so
     * the list needs at least one entry. The cleared flags match the zero starting values of
     * cityItemCount and provincePos.
     */
    fun setData(dataProvider: ArrayList<Department>): CityPickerDialog = apply {
        dataProvider.forEach {
            it.choiceFlag = 0
            it.children.forEach { city -> city.choiceFlag = 0 }
        }
        provinceAdapter.setList(dataProvider)
        cityAdapter.setList(dataProvider[0].children)
    }

    /**
     * These setters return the dialog so calls can be chained. Call them before the dialog is
     * shown: the listener is read on submit and the title when the views are set up.
     */
    fun setSelectListener(selectListener: OnOptionSelectedListener<String>?): CityPickerDialog = apply {
        this.selectListener = selectListener
    }

    fun setTitle(title: String): CityPickerDialog = apply {
        this.title = title
    }

    override fun initView(savedInstanceState: Bundle?) {
        title?.let {
            requireView().findViewById<AppCompatTextView>(R.id.tvTitle).text = it
        }
        setupRecyclers()
    }

    // choiceFlag: 0 = not selected, 1 = partly selected, 2 = fully selected
    private fun getSelectedText(): String {
        val provinceData = provinceAdapter.data
        val selectedText = StringBuilder()
        // A province without cities contributes its own name. Otherwise only its fully selected
        // cities count, each as "province-city". E.g. a ticked province A with no cities, plus
        // province B with cities C (2) and D (0), gives "A,B-C".
        provinceData.forEach { province ->
            if (province.choiceFlag != 0) {
                if (province.children.isEmpty()) {
                    if (selectedText.isNotEmpty()) selectedText.append(",")
                    selectedText.append(province.name)
                } else province.children.forEach { city ->
                    if (city.choiceFlag == 2) {
                        if (selectedText.isNotEmpty()) selectedText.append(",")
                        selectedText.append(province.name).append("-").append(city.name)
                    }
                }
            }
        }
        return selectedText.toString()
    }

    private fun setupRecyclers() {
        requireView().findViewById<RecyclerView>(R.id.rvProvince).apply {
            layoutManager = LinearLayoutManager(this@CityPickerDialog.context)
            adapter = provinceAdapter
        }
        requireView().findViewById<RecyclerView>(R.id.rvCity).apply {
            layoutManager = LinearLayoutManager(this@CityPickerDialog.context)
            adapter = cityAdapter
        }
        // The empty view is enabled so an empty city list shows the placeholder.
        cityAdapter.setEmptyView(emptyView)
        cityAdapter.isUseEmpty = true
    }

    private class ProvinceAdapter :
        BaseQuickAdapter<Department, BaseViewHolder>(R.layout.item_city) {
        init {
            // tvRight is clickable in province rows only; city rows hide it.
            addChildClickViewIds(R.id.ivChoice, R.id.tvName, R.id.tvRight)
        }

        override fun convert(holder: BaseViewHolder, item: Department) {
            val ivChoice = holder.getView<ImageView>(R.id.ivChoice)
            holder.setText(R.id.tvName, item.name)
            // Three icons for the tri-state flag; any value other than 1 or 2 shows as unticked.
            when (item.choiceFlag) {
                2 -> ivChoice.setImageResource(R.drawable.ic_choice_select)
                1 -> ivChoice.setImageResource(R.drawable.ic_choice_partial_selected)
                else -> ivChoice.setImageResource(R.drawable.ic_choice_unselect)
            }
        }
    }

    private class CityAdapter : BaseQuickAdapter<Department, BaseViewHolder>(R.layout.item_city) {
        init {
            addChildClickViewIds(R.id.ivChoice, R.id.tvName)
        }

        override fun convert(holder: BaseViewHolder, item: Department) {
            val ivChoice = holder.getView<ImageView>(R.id.ivChoice)
            holder.setText(R.id.tvName, item.name)
                .setGone(R.id.tvRight, true)
            // This dialog only sets city flags to 0 or 2, so two icons are enough.
            if (item.choiceFlag == 2)
                ivChoice.setImageResource(R.drawable.ic_choice_select)
            else
                ivChoice.setImageResource(R.drawable.ic_choice_unselect)
        }

    }
}
