package com.zendelia.rxk.ui.main.work.customer

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import app.decoration.DividerDecoration
import app.util.dpToPx
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zendelia.rxk.R
import com.zendelia.rxk.adapter.LinkRecordAdapter
import com.zendelia.rxk.ui.main.work.BaseListFragment
import com.zendelia.rxk.ui.main.work.CallStats
import com.zendelia.rxk.ui.main.work.WorkVM

class CustomerListFragment2 : BaseListFragment<WorkVM, HashMap<String, Any?>>() {

    /**
     * Missing arguments mean a non-enterprise record list.
     */
    private val enterpriseLazy by lazy {
        arguments?.getBoolean("ENTERPRISE") ?: false
    }
    private val mCustomerId by lazy {
        arguments?.getString("CUSTOMER_ID") ?: ""
    }
    private val adapterLazy by lazy {
        // Bundle.getString returns the default "" both for a missing key and for a null name
        // stored by newInstance. The result stays nullable only because arguments may be null.
        val customerName = arguments?.getString("NAME", "")
        LinkRecordAdapter(customerName)
    }

    companion object {
        fun newInstance(
            customerId: String,
            enterprise: Boolean,
            name: String?
        ): CustomerListFragment2 {
            return CustomerListFragment2().apply {
                arguments = Bundle().apply {
                    putString("CUSTOMER_ID", customerId)
                    putString("NAME", name)
                    putBoolean("ENTERPRISE", enterprise)
                }
            }
        }
    }

    private fun updateList(list: List<HashMap<String, Any?>>) {
        setListData(list)
    }

    /**
     * Activity-scoped, so localRecords is shared with other fragments using the same WorkVM.
     */
    override fun createViewModel() = ViewModelProvider(requireActivity())[WorkVM::class.java]
    override fun onViewModelReady() {
        super.onViewModelReady()
        // Observe the record list
        viewModel.localRecords.observe(this) { updateList(it) }
    }

    override fun createAdapter(): BaseQuickAdapter<HashMap<String, Any?>, *> {
        return adapterLazy
    }

    override fun createItemDecorations(): List<DividerDecoration> {
        return listOf(
            DividerDecoration(
                color = R.color.bg,
                height = 8f,
                marginStart = 0f
            )
        )
    }

    override fun getLayoutStyle(): CallStats {
        return CallStats().apply {
            // Both values are 16dp converted to pixels for the current screen density.
            this.pageIndex = dpToPx(16)
            this.dialCount = dpToPx(16)
        }
    }

    /**
     * The page number comes straight from the base list, with the id and enterprise flag taken
     * from the arguments.
     */
    override fun loadData(page: Int) {
        viewModel.localCallRecordsList(
            customerId = mCustomerId ,
            isEnterprise = enterpriseLazy,
            page = page
        )
    }

    override fun isRefreshEnabled(): Boolean = true
}
