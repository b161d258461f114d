/*
 * Hosts a product-management filter panel with a three-column grid of range options, a mine/all
 * radio group, and organ and city pickers whose rows show or hide depending on the loaded data.
 * newInstance stores the starting choices in arguments, and initViews restores them before calling
 * loadOrgans. The identityOrgans observer settles on an organ, and applyOrganLabel then asks the
 * view model for cities, whose fieldInfoList result refills the city list. Changing the range or
 * the radio therefore reruns the organ-then-city chain. Confirm passes the four current values to
 * the callback set through setOnConfirm.
 */
package com.zendelia.rxk.ui.public_

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import app.util.dpToPx
import app.util.orEmpty
import app.util.setOnClickDebounced
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseVmFragment
import com.zendelia.rxk.dialog.OnOptionSelectedListener
import com.zendelia.rxk.dialog.OptionSelectDialog
import com.zendelia.rxk.dialog.TextItemAdapter
import com.zendelia.rxk.dialog.TitleTextAdapter
import com.customer.entity.ScopeRecord
import com.customer.entity.SimpleChooseBean
import com.customer.entity.TableTemplate
import com.zendelia.rxk.ui.main.work.product.ProductManageVM
import kotlinx.android.synthetic.main.fragment_product_filter.*
import app.decoration.SpaceItemDecoration

/**
 *
 名称：ProductFilterFragment
 描述：产品管理筛选弹窗FG
 */
@SuppressLint("NotifyDataSetChanged")
class ProductFilterFragment : BaseVmFragment<ProductManageVM>() {
    companion object {
        fun newInstance(
            range: ArrayList<TableTemplate>?,
            selectedRangeId: Int?,
            selectedSelf: Boolean,
            selectedOrganId: Int?,
            selectedCity: String?,
            productName: String?
        ): ProductFilterFragment {
            val fragment = ProductFilterFragment()
            val bundle = Bundle()
            // Each nullable value is put only when it is non-null, so a missing key is later read
            // back with the default given in initViews.
            range?.let { bundle.putSerializable("range", it) }
            selectedRangeId?.let { bundle.putInt("selectedRange", it) }
            bundle.putBoolean("selectedSelf", selectedSelf)
            selectedOrganId?.let { bundle.putInt("selectedOrgan", it) }
            selectedCity?.let { bundle.putString("selectedCity", it) }
            productName?.let { bundle.putString("productName", it) }
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * The cast is unchecked, and a missing or mismatched argument yields an empty list, which
     * leaves the grid empty.
     */
    private val rangeItems: List<TableTemplate> by lazy {
        arguments?.getSerializable("range") as? ArrayList<TableTemplate> ?: ArrayList()
    }
    private var selectedRangeId: Int? = null
    private val productName by lazy { arguments?.getString("productName") }
    private var selfOnly = false
    private var selectedOrganId: Int? = null
    private var selectedCity: String? = null

    /**
     * Parameters in order: range id, mine-only flag, organ id, city content.
     */
    private var onConfirm: ((Int?, Boolean, Int?, String?) -> Unit)? = null
    private val adapter by lazy { RangeAdapter() }
    private val organs = arrayListOf<ScopeRecord>()
    private val cities = arrayListOf<SimpleChooseBean>()


    override fun createViewModel(): ProductManageVM {
        return ViewModelProvider(this).get(ProductManageVM::class.java)
    }

    override fun onViewModelReady() {
        super.onViewModelReady()
        // cities keeps the full list, including the 全部城市 entry, but visibility counts only the
        // other entries. For ["全部城市", "A"] showList has size 1, so the row is hidden and
        // selectedCity becomes the first entry's content.
        viewModel.fieldInfoList.observe(this) { list ->
            cities.clear()
            cities.addAll(list.orEmpty())
            //如果只有一个城市就隐藏控件
            val showList = list.filter {
                it.content != "全部城市"
            }
            if (showList.size > 1) {
                //首先尝试之前的记录中存不存在，不存在就置空
                val jilu = list.firstOrNull { selectedCity == it.content }
                selectedCity = jilu?.content
                cityTitleText.visibility = View.VISIBLE
                cityText.visibility = View.VISIBLE
                cityText.text = orEmpty(selectedCity)
            } else {
                val one = list.firstOrNull()
                selectedCity = one?.content
                cityTitleText.visibility = View.GONE
                cityText.visibility = View.GONE
            }
        }

        // With more than one organ, the previous id is kept only if it is still present. With one
        // organ it is chosen automatically, and with none the id becomes null; in both of these
        // cases the row is hidden. applyOrganLabel then continues to the city load.
        viewModel.identityOrgans.observe(this) { list ->
            organs.clear()
            organs.addAll(list.orEmpty())
            val organ: ScopeRecord?
            //如果只有一个机构就隐藏控件
            if (organs.size > 1) {
                //首先尝试之前的记录中存不存在，不存在就置空
                organ = organs.firstOrNull { selectedOrganId == it.id }
                selectedOrganId = organ?.id
                principalTitleText.visibility = View.VISIBLE
                principalText.visibility = View.VISIBLE
            } else {
                organ = organs.firstOrNull()
                selectedOrganId = organ?.id
                principalTitleText.visibility = View.GONE
                principalText.visibility = View.GONE
            }
            applyOrganLabel(organ)
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_product_filter

    fun setOnConfirm(onConfirm: ((Int?, Boolean, Int?, String?) -> Unit)?): ProductFilterFragment {
        this.onConfirm = onConfirm
        return this
    }

    override fun initViews() {
        // getInt returns -1 when the key is absent, so this is -1 rather than null when no range
        // was passed; the organ id below behaves the same way.
        selectedRangeId = arguments?.getInt("selectedRange", -1)
        selfOnly = arguments?.getBoolean("selectedSelf", false) ?: false
        selectedOrganId = arguments?.getInt("selectedOrgan", -1)
        selectedCity = arguments?.getString("selectedCity")
        rvPopup.layoutManager = GridLayoutManager(context, 3)
        rvPopup.addItemDecoration(SpaceItemDecoration(8.dpToPx(), 8.dpToPx()))
        rvPopup.adapter = adapter
        rangeItems.forEach {
            it.isSelect = it.id == selectedRangeId
        }
        // When no item matches, for example with -1, the first item is selected and its id is
        // used. An empty list leaves selectedRangeId null.
        if (rangeItems.firstOrNull { it.isSelect } == null) {
            val firstOrNull = rangeItems.firstOrNull()
            firstOrNull?.isSelect = true
            selectedRangeId = firstOrNull?.id
        }
        adapter.setList(rangeItems)
        if (selfOnly) {
            mineProductBtn.isChecked = true
        } else {
            allProductBtn.isChecked = true
        }
        // Starts the organ load, which in turn triggers the city load through the observers.
        loadOrgans()
    }

    override fun initData() {
        super.initData()
        // Each radio change reloads organs for the new mine/all scope.
        createTypeRadio.setOnCheckedChangeListener { _, checkedId ->
            selfOnly = checkedId == R.id.mineProductBtn
            loadOrgans()
        }
        // Single selection: every flag is cleared before the tapped item is marked and its id
        // becomes the range used for the reload.
        adapter.setOnItemClickListener { _, _, position ->
            adapter.data.forEach {
                it.isSelect = false
            }
            selectedRangeId = adapter.data[position].id
            adapter.data[position].isSelect = true
            adapter.notifyDataSetChanged()
            loadOrgans()
        }
        principalText?.setOnClickDebounced { showOrganPicker() }
        cityText?.setOnClickDebounced { showCityPicker() }
        // Resets to the first range, all products, and no organ or city.
        tv_reset?.setOnClickDebounced {
            rangeItems.forEachIndexed { index, item ->
                item.isSelect = index == 0
            }
            selectedRangeId = rangeItems.firstOrNull()?.id
            adapter.notifyDataSetChanged()
            selfOnly = false
            val wasAllChecked = allProductBtn.isChecked
            allProductBtn.isChecked = true
            principalText.text = ""
            selectedOrganId = null
            cityText.text = ""
            selectedCity = null
            // Checking a button that is already checked does not fire the group's change listener,
            // so the reload is called here. Otherwise the listener performs it.
            if (wasAllChecked) {
                loadOrgans()
            }
        }
        // Only the callback runs here; this class does not close the panel.
        tv_sure?.setOnClickDebounced {
            onConfirm?.invoke(
                selectedRangeId,
                selfOnly,
                selectedOrganId,
                selectedCity
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun loadOrgans() {
        viewModel.productIdentityOrgan(
            selfOnly,
            selectedRangeId,
            productName
        )
    }

    private fun submitRange() {
        // The mine-only flag is read from the radio group's current state rather than from the
        // field.
        val selfOnly: Boolean = createTypeRadio.checkedRadioButtonId == R.id.mineProductBtn
        //产品状态
        val status = selectedRangeId
        // Without a range, no city request is made.
        if (status != null) {
            viewModel.loadProductCity(
                selfOnly,
                status,
                selectedOrganId
            )
        }
    }

    private fun applyOrganLabel(organ: ScopeRecord?) {
        principalText.text = orEmpty(organ?.name)
        // The label is updated first. Without a range, a toast is shown and the city load is
        // skipped.
        if (selectedRangeId == null) {
            ToastUtils.showShort("请选择产品状态")
            return
        }
        submitRange()
    }

    private fun showCityPicker() {
        if (cities.isEmpty()) {
            ToastUtils.showShort("暂无可选项")
            return
        }
        val dialog = OptionSelectDialog<SimpleChooseBean>()
            .withOptions(cities)
            .setAdapter(LabelFormatter())
            .setListener(object : OnOptionSelectedListener<SimpleChooseBean> {
                override fun onSelected(items: List<SimpleChooseBean>?) {
                    // A null or empty selection leaves the current city unchanged.
                    val option = items?.firstOrNull() ?: return
                    selectedCity = option.content
                    cityText.text = option.content
                }
            })
        dialog.showDialog(childFragmentManager)
    }

    private fun showOrganPicker() {
        val options = organs.map {
            // A null organ id is mapped to 0, so such an option matches no organ in the lookup
            // below and selecting it clears selectedOrganId.
            SimpleChooseBean(it.id ?: 0, orEmpty(it.name))
        }
        if (options.isEmpty()) {
            ToastUtils.showShort("暂无可选项")
            return
        }
        val dialog = OptionSelectDialog<SimpleChooseBean>()
            .withOptions(options)
            .setAdapter(TitleTextAdapter())
            .setListener(object : OnOptionSelectedListener<SimpleChooseBean> {
                override fun onSelected(items: List<SimpleChooseBean>?) {
                    val option = items?.firstOrNull() ?: return
                    // The organ is found again by id so that applyOrganLabel receives the full
                    // record and reloads cities.
                    val organ = organs.find { it.id == option.value }
                    selectedOrganId = organ?.id
                    applyOrganLabel(organ)
                }
            })
        dialog.showDialog(childFragmentManager)
    }

    private class LabelFormatter : TextItemAdapter<SimpleChooseBean>() {
        override fun bindText(titleTextView: TextView, item: SimpleChooseBean?) {
            // Shows the content followed by the value in parentheses, for example content A with
            // value 3 gives "A(3)".
            titleTextView.text = "${item?.content}(${item?.value})"
        }
    }

    private class RangeAdapter : BaseQuickAdapter<TableTemplate, BaseViewHolder>(
        R.layout.item_range
    ) {
        override fun convert(holder: BaseViewHolder, item: TableTemplate) {
            holder.setText(R.id.nameText, item.tmpName)
            // The item's isSelect flag drives the text view's selected state, which is kept in
            // step by the click handler and the reset.
            holder.getView<TextView>(R.id.nameText).isSelected = item.isSelect
        }
    }


}
