/*
 * Lists back-pay records in enterprise or shop mode, set by the flag given to newInstance. The
 * base list fragment calls loadData for each page, which sends keyword, selected option, sort and
 * filters to the view model. The view model's list LiveData then feeds onDataLoaded, which passes
 * rows and total to showListResult. The same flag picks the add permission, table type, adapter
 * mode and byName search flag.
 */
package com.zendelia.rxk.ui.main.work.backpay

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.zendelia.rxk.R
import com.zendelia.rxk.adapter.PaymentAdapter
import com.customer.entity.PageBean
import com.zendelia.rxk.ui.main.home.MessageParentVM
import com.zendelia.rxk.ui.main.work.BaseWorkListFragment
import com.zendelia.rxk.ui.main.work.CodedTitle
import com.zendelia.rxk.util.OrderPermissions
import app.config.TableFieldConfig
import event.EventMessage
import app.util.getInt
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BackPayListFragment : BaseWorkListFragment<MessageParentVM, HashMap<String, Any>>() {

    companion object {
        fun newInstance(enterprise: Boolean): BackPayListFragment {
            return BackPayListFragment().apply {
                arguments = Bundle().apply {
                    putBoolean("ENTERPRISE", enterprise)
                }
            }
        }
    }

    override fun getFlowName() = "create_time,update_time"

    override fun hasAddPermission(): Boolean {
        // Exactly one of the two permission checks applies, picked by the mode.
        return (isEnterprise && OrderPermissions.canAddPaybackEnterprise()) ||
            (!isEnterprise && OrderPermissions.canAddPaybackShopOrder())
    }

    /**
     * Lazy so the mode flag is read on first use, not during construction, which runs before
     * newInstance assigns the arguments; the value then stays fixed.
     */
    private val tableTypeLazy = lazy {
        if (isEnterprise) {
            TableFieldConfig.TableType.COLLECTION_MANAGEMENT_ENTERPRISE.code
        } else {
            TableFieldConfig.TableType.COLLECTION_MANAGEMENT.code
        }
    }

    /**
     * Built once, so every createAdapter call returns the same adapter.
     */
    private val adapterLazy = lazy { PaymentAdapter(isEnterprise) }
    override fun createAdapter(): PaymentAdapter = adapterLazy.value
    override fun getWorkType(): Int = tableTypeLazy.value

    override fun onViewModelReady() {
        super.onViewModelReady()
        viewModel.getListData().observe(this) { onDataLoaded(it) }
    }

    /**
     * A null page passes null rows and a null total on to showListResult.
     */
    private fun onDataLoaded(data: PageBean<HashMap<String, Any>>?) = showListResult(
        data?.datas,
        data?.meta?.total
    )

    override fun onAddClick() {
        AddBackPayActivity.start(requireContext(), null, isEnterprise, true)
    }

    override fun onItemClick(item: HashMap<String, Any>, view: View, position: Int) {
        BackPayDetailActivity.start(requireContext(), item.getInt("id"), isEnterprise)
    }

    override fun loadData(page: Int) {
        // With no sort chosen, the request goes out with a null field id and direction 1; a sort
        // with id 5 and flag 2 sends 5 and 2.
        val sortInfo = sortField
        val defaultId = sortInfo?.id?.toInt()
        val defaultDirection = sortInfo?.sortFlag ?: 1
        viewModel.requestCustomerSearch(
            keyword,
            selectedOption?.id,
            selectedOption?.systemWithType,
            defaultId,
            defaultDirection,
            pageNum = page,
            fieldCodeJsonStr = filterDataList as ArrayList<HashMap<String, Any?>>?,
            conditionType = currentTab,
            byName = isEnterprise
        )
    }

    /**
     * Scoped to this fragment, so each list instance gets its own view model and LiveData.
     */
    override fun createViewModel(): MessageParentVM {
        return ViewModelProvider(this).get(MessageParentVM::class.java)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handlerEventMessage(eventMessage: EventMessage) {
        // Either refresh type reloads the list; any other event type is ignored.
        when (eventMessage.type) {
            "REFERESH_CUSTOMER",
            "REFERESH_BACKPAY" -> triggerRefresh()
        }
    }

    override fun createFilterItems(): List<CodedTitle> = listOf(
        CodedTitle.Primary("排序", R.drawable.filtericon_shape_blue),
        CodedTitle.Tertiary("筛选", R.drawable.screenbuttonnor),
    )
}
