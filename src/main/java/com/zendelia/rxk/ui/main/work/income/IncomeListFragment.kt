/*
 * Lists enterprise or personal income records in a paged work list. For each page, loadData turns
 * the keyword, template, sort, system type and filters into a parameter map and sends it through
 * the fragment-scoped view model. getSeaData results then go to showListResult along with their
 * total. Tapping an item opens the detail screen for that record id. The add action opens
 * AddIncomeActivity in add mode, and customer or income refresh events trigger a reload.
 */
package com.zendelia.rxk.ui.main.work.income

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.zendelia.rxk.adapter.IntoRecordAdapter
import com.customer.entity.ContractImport
import com.zendelia.rxk.ui.main.home.MessageParentVM
import com.zendelia.rxk.ui.main.work.BaseWorkListFragment
import com.zendelia.rxk.ui.main.work.CodedTitle
import com.zendelia.rxk.util.OrderPermissions
import app.config.TableFieldConfig
import app.config.TableFieldConfig.TableType
import com.blankj.utilcode.util.GsonUtils
import com.customer.entity.ConditionGroup
import com.zendelia.rxk.ui.main.home.requestImportBlock
import com.zendelia.rxk.util.CallPermissions
import event.EventMessage
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class IncomeListFragment : BaseWorkListFragment<MessageParentVM, ContractImport>() {

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handlerEventMessage(eventMessage: EventMessage) {
        when (eventMessage.action) {
            "REFERESH_CUSTOMER", "REFERESH_ADDINCOME" -> {
                triggerRefresh()
            }
        }
    }

    /**
     * Lazy, so isEnterprise() is read once, on first use; the same code is returned by
     * getWorkType.
     */
    private val typeCode by lazy {
        if (isEnterprise()) TableType.INTO_MANAGEMENT_ENTERPRISE.code else TableType.INTO_MANAGEMENT.code
    }

    /**
     * Held lazily so every createAdapter call returns the same adapter instance instead of
     * building a new one.
     */
    private val adapterInstance by lazy {
        IntoRecordAdapter(isEnterprise())
    }

    override fun createViewModel(): MessageParentVM {
        return ViewModelProvider(this).get(MessageParentVM::class.java)
    }

    companion object {
        fun newInstance(enterprise: Boolean): IncomeListFragment {
            return IncomeListFragment().apply {
                arguments = Bundle().apply {
                    putBoolean("ENTERPRISE", enterprise)
                }
            }
        }
    }


    override fun getFlowName(): String = "create_time,update_time"

    override fun getWorkType(): Int {
        return typeCode
    }

    // 企业和个人分别校验对应权限
    override fun hasAddPermission(): Boolean {
        // && binds tighter than ||, so the enterprise permission decides for enterprise lists and
        // the personal permission decides otherwise.
        return isEnterprise() && OrderPermissions.canAddEnterpriseInto() ||
            !isEnterprise() && OrderPermissions.canAddIntoList()
    }

    override fun createAdapter(): IntoRecordAdapter {
        return adapterInstance
    }

    override fun onItemClick(item: ContractImport, view: View, position: Int) {
        IncomeDetailActivity.start(
            requireContext(),
            item.id,
            isEnterprise()
        )
    }

    override fun onAddClick() {
        val bundle = Bundle().apply {
            // Only the add flag and the enterprise flag are passed; no record id goes with them.
            putBoolean("ADD_OR_EDIT", true)
            putBoolean("ENTERPRISE", isEnterprise())
        }

        navigateTo(AddIncomeActivity::class.java, bundle)

    }

    override fun onViewModelReady() {
        super.onViewModelReady()

        viewModel.getSeaData().observe(this){
            // Null data or null meta pass through to showListResult as null datas and total.
            showListResult(it?.datas,it?.meta?.total)
        }
    }

    override fun createFilterItems(): List<CodedTitle> {
        return listOf(
            CodedTitle.Primary("排序", 2131231170),
            CodedTitle.Tertiary("筛选", 2131231166)
        )
    }


    /**
     * Without a chosen sort field the flag defaults to 1, but loadPage drops it anyway, because
     * sortId is then null.
     */
    override fun loadData(page: Int) {
        loadPage(
            keyword,
            selectedOption?.id,
            sortId = sortField?.id?.toInt(),
            sortFlag = sortField?.sortFlag?:1,
            systemWithType = selectedOption?.systemWithType,
            filters = filterDataList,
            page = page,
            tab = currentTab,
            enterprise = isEnterprise()
        )

    }

    /**
     * Builds the loan-application list query the way the other business lists do and posts the
     * page to the view model's sea data, which onViewModelReady shows. The search text goes out
     * as name for enterprises and realName otherwise; sortFlag only travels with a positive sortId.
     */
    private fun loadPage(
        keyword: String, templateId: Int?, sortId: Int?, sortFlag: Int, systemWithType: Int?,
        filters: ArrayList<HashMap<String, Any>>?, page: Int, tab: Int, enterprise: Boolean
    ) {
        val params = HashMap<String, Any>()
        if (keyword.isNotEmpty()) params[if (enterprise) "name" else "realName"] = keyword
        // Zero, negative and null ids are all left out; for example, templateId 0 adds nothing.
        if (templateId != null && templateId > 0) params["templateId"] = templateId
        // For example, sortId 7 with flag 2 adds sortColumnId 7 and sortType 2, while a sortId of
        // 0 or null adds neither key.
        if (sortId != null && sortId > 0) {
            params["sortColumnId"] = sortId
            params["sortType"] = sortFlag
        }
        if (systemWithType != null && systemWithType > 0) params["systemWithType"] = systemWithType
        // VIP users send the filters wrapped in a ConditionGroup together with the current tab.
        // Other users send only the filters as a JSON string, and the tab is not sent at all.
        if (CallPermissions.isVipUser()) {
            // Unchecked cast of the filter list to allow nullable values; a null list becomes a
            // ConditionGroup with null filters.
            params["conditionSearch"] = ConditionGroup(tab, filters as ArrayList<HashMap<String, Any?>>?)
        } else {
            filters?.let { params["fieldCodeJsonStr"] = GsonUtils.toJson(it) }
        }
        // The page size is fixed at 20, and pageNum is the caller's page.
        params["pageSize"] = 20
        params["pageNum"] = page
        params["desensitizationRange"] = TableFieldConfig.PageType.BUSINESS_LIST.code
        // loadPage returns nothing; the list changes only through view-model data observed in
        // onViewModelReady.
        viewModel.launchOnUI { viewModel.requestImportBlock(enterprise, params) }
    }
}
