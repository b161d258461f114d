/*
 * Shows a paged list of contract ("sign") records on top of BaseWorkListFragment. isEnterprise
 * decides the table type, the add permission, the adapter mode and which fields are used for
 * editing. loadData passes the current keyword, filter choice, sort field and tab to
 * requestCustomerPage. Each page emitted by getInfoData goes to showListResult along with its
 * total. The two refresh events call triggerRefresh, a tap on an item opens SignDetailActivity,
 * and a tap on the progress area may open AddIncomeActivity for editing.
 */
package com.zendelia.rxk.ui.main.work.sign

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import event.EventMessage
import app.config.TableFieldConfig
import app.message.AccessChecker
import com.zendelia.rxk.R
import com.customer.entity.CustomerContractBean
import com.customer.entity.CustomerContractData
import com.zendelia.rxk.adapter.ContractAdapter
import com.zendelia.rxk.ui.main.home.MessageParentVM
import com.zendelia.rxk.ui.main.work.BaseWorkListFragment
import com.zendelia.rxk.ui.main.work.CodedTitle
import com.zendelia.rxk.ui.main.work.income.AddIncomeActivity
import com.zendelia.rxk.util.OrderPermissions
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SignListFragment : BaseWorkListFragment<MessageParentVM, CustomerContractData>() {
    /**
     * The code is worked out once on first access, so isEnterprise must already hold its final
     * value by then.
     */
    private val typeLazy = lazy {
        if (isEnterprise) {
            TableFieldConfig.TableType.CONTRACT_MANAGEMENT_ENTERPRISE.code
        } else {
            TableFieldConfig.TableType.CONTRACT_MANAGEMENT.code
        }
    }
    override fun hasAddPermission(): Boolean {
        return if (isEnterprise) {
            OrderPermissions.canAddEnterpriseSign()
        } else {
            OrderPermissions.canAddSignList()
        }
    }
    private fun getContractType(): Int {
        return typeLazy.value
    }
    /**
     * Like typeLazy, the adapter keeps the isEnterprise value seen on first access.
     */
    private val adapterLazy = lazy { ContractAdapter(isEnterprise) }
    override fun onAddClick() {
        val intent = Intent(requireContext(), AddSignActivity::class.java)
        intent.putExtra("ENTERPRISE", isEnterprise)
        // ADD_OR_EDIT is true here for adding and also in onEditSign for editing.
        intent.putExtra("ADD_OR_EDIT", true)
        startActivity(intent)
    }
    override fun loadData(page: Int) {
        val mapClue = selectedOption
        // With no sort field chosen, sortId is null and sortFlag falls back to 1.
        val sortId = sortField?.id?.toInt()
        val sortFlag = sortField?.sortFlag ?: 1
        // The arguments are positional, so any change to the order of requestCustomerPage's
        // parameters must be mirrored here.
        viewModel.requestCustomerPage(
            keyword,
            mapClue?.id,
            "create_time",
            sortId,
            sortFlag,
            mapClue?.systemWithType,
            filterDataList as ArrayList<HashMap<String, Any?>>?,
            0,
            page,
            null,
            currentTab,
            isEnterprise
        )
    }
    override fun onViewModelReady() {
        super.onViewModelReady()
        viewModel.getInfoData().observe(this) { data ->
            onPageLoaded(data)
        }
    }
    private fun onPageLoaded(data: CustomerContractBean?) {
        // Null data, or data with a null meta, passes null items or a null total straight to
        // showListResult.
        showListResult(data?.datas, data?.meta?.total)
    }
    override fun getWorkType(): Int = getContractType()
    /**
     * Two flow field names are sent together as one comma-separated string.
     */
    override fun getFlowName(): String = "create_time,update_time"
    override fun createViewModel(): MessageParentVM {
        return ViewModelProvider(this).get(MessageParentVM::class.java)
    }
    override fun createAdapter(): ContractAdapter = adapterLazy.value
    override fun createFilterItems(): List<CodedTitle> = listOf(
        CodedTitle.Primary("排序", R.drawable.ic_sort),
        CodedTitle.Tertiary("筛选", R.drawable.ic_screening)
    )
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handlerEventMessage(eventMessage: EventMessage) {
        // Both tags run the same refresh. The tag strings must match exactly, spelling included,
        // the ones used by whoever posts these events.
        when (eventMessage.tag) {
            "REFERESH_CUSTOMER",
            "REFERESH_ADDSIGN" -> {
                triggerRefresh()
            }
        }
    }
    override fun onItemClick(item: CustomerContractData, view: View, position: Int) {
        SignDetailActivity.start(requireContext(),item.id,isEnterprise)

    }
    override fun onItemChildClick(item: CustomerContractData, view: View, position: Int) {
        // Only the layoutSignProgress child is handled; clicks on any other child id do nothing.
        when (view.id) {
            R.id.layoutSignProgress -> {
                // Editing continues only when AccessChecker.checkAccess returns false for this item's
                // delFlag and followUserId.
                if(AccessChecker.checkAccess(item.delFlag,item.followUserId)){return}
                onEditSign(item)
            }
        }

    }
    /**
     * 处理收入编辑跳转
     */
    private fun onEditSign(contract: CustomerContractData) {
        // The bundle is built before the permission checks and is simply dropped if those checks
        // fail, with nothing shown to the user.
        val bundle = Bundle()
        bundle.putBoolean("ADD_OR_EDIT", true)
        bundle.putInt("SIGN_ID", contract.id)
        bundle.putBoolean("ENTERPRISE", isEnterprise)
        // Enterprise contracts send name and quoteShopEnterpriseOrderId, while other contracts
        // send realName and quoteShopProductOrderId. Each branch opens the editor only when its
        // own permission check and isOrderEditable(processStatus) both pass.
        if (isEnterprise){
            if (OrderPermissions.canIntoEnterpriseSign() && OrderPermissions.isOrderEditable(contract.processStatus)){
                bundle.putString("NAME", contract.name)
                bundle.putInt("QUOTE_ID", contract.quoteShopEnterpriseOrderId)
                navigateTo(AddIncomeActivity::class.java,bundle)
            }
        }else{
            if (OrderPermissions.canSignListInto() && OrderPermissions.isOrderEditable(contract.processStatus)){
                bundle.putString("NAME", contract.realName)
                bundle.putInt("QUOTE_ID", contract.quoteShopProductOrderId)
                navigateTo(AddIncomeActivity::class.java,bundle)
            }
        }
    }
    companion object {
        fun newInstance(isEnterprise: Boolean): SignListFragment = SignListFragment().apply {
            arguments = Bundle().apply {
                putBoolean("ENTERPRISE", isEnterprise)
            }
        }
    }

    private val viewCache = mutableMapOf<Int, View>()
    /**
     * Overrides the base lookup with a per-view cache. A miss falls back to findViewById and
     * caches only non-null results.
     */
    override fun findCachedView(resId: Int): View? {
        return viewCache[resId] ?: view?.findViewById<View>(resId)?.also {
            viewCache[resId] = it
        }
    }
    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }
    /**
     * Emptied in onDestroyView so that views from a destroyed layout are never handed back.
     */
    override fun clearViews() {
        viewCache.clear()
    }
}
