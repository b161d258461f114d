/*
 * Shows a customer's contacts as a list of field maps and routes row actions to editing, deleting
 * and calling. loadData asks a fragment-scoped EditContactVM for the customer's contacts, and its
 * records LiveData fills the list. A separate table-columns request supplies relation option
 * labels to AccessChecker before the adapter is redrawn. Deletion goes through a confirmation
 * dialog and a view-model request; a successful saveResult shows a toast and refreshes the list,
 * and an UPDATE_CONTACT EventBus message also triggers a refresh. Customer state used when calling
 * comes from the host activity when it implements FilterParamsProvider.
 */
package com.zendelia.rxk.ui.main.work.customer

import android.os.Bundle
import android.view.View

import androidx.lifecycle.ViewModelProvider

import app.config.TableFieldConfig
import app.message.AccessChecker
import app.util.dpToPx
import app.util.getInt
import app.util.parseIntOrDefault
import app.util.toStringOrDefault

import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zendelia.rxk.R
import com.zendelia.rxk.adapter.ContactAdapter
import com.zendelia.rxk.ui.main.work.BaseListFragment
import com.zendelia.rxk.ui.main.work.CallFragment
import com.zendelia.rxk.ui.main.work.CallStats
import com.zendelia.rxk.ui.main.work.CustomerType
import com.zendelia.rxk.ui.main.work.customer.contact.CustomerEditContactActivity
import com.zendelia.rxk.ui.main.work.customer.contact.EditContactVM
import com.zendelia.rxk.util.CustomerCallHelper
import com.zendelia.rxk.util.DialogUtils
import com.zendelia.rxk.util.OrderPermissions

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import event.EventMessage

import org.greenrobot.eventbus.ThreadMode

/**
 * 客户联系人列表 Fragment
 * 展示客户的联系人信息，支持编辑、删除、呼叫等操作
 */
class CustomerContactFragment : BaseListFragment<EditContactVM, HashMap<String, Any?>>() {

    /**
     * Read lazily from the arguments. The missing flags default to 0, and a missing order type
     * defaults to 1.
     */
    private val delFlag: Int by lazy { arguments?.getInt("DEL_FLAG", 0) ?: 0 }
    private val moveFlag: Int by lazy { arguments?.getInt("MOVE_FLAG", 0) ?: 0 }
    private val customerId: String? by lazy { arguments?.getString("CUSTOMER_ID") }
    private val orderType: Int by lazy { arguments?.getInt("ORDER_TYPE", 1) ?: 1 }

    // 宿主 Activity 提供的客户数据，取不到时返回空表
    private fun customerInfo(): HashMap<String, Any?> {
        // Evaluated again on each call, so it reflects the activity's current parameters. If the
        // host does not implement the interface or returns null, the map is empty and later
        // lookups fall back to their defaults.
        return (activity as? FilterParamsProvider)?.getFilterParams() ?: HashMap()
    }

    /**
     * Order type 1 defers to the shop permission check, 3 always allows phone editing, and any
     * other value disallows it.
     */
    private val canEditLinkPhone: Boolean by lazy {
        when (orderType) {
            1 -> OrderPermissions.canLinkPhoneEditShop(false)
            3 -> true
            else -> false
        }
    }

    override fun createViewModel(): EditContactVM {
        // Scoped to this fragment, so each instance has its own EditContactVM and LiveData.
        return ViewModelProvider(this)[EditContactVM::class.java]
    }

    /**
     * Returning true opts into EventBus delivery, which handlerEventMessage relies on.
     */
    override fun usesEventBus() = true

    override fun createAdapter(): BaseQuickAdapter<HashMap<String, Any?>, *> {
        return ContactAdapter(canEditLinkPhone)
    }

    override fun onViewModelReady() {
        super.onViewModelReady()
        viewModel.records.observe(this) { list ->
            showListResult(list)
        }
        // 关系的名称来自联系人表单（1010）的 relation 字段
        viewModel.getCustomers().observe(this) { form ->
            AccessChecker.relationOptions = form.flatMap { it.arrayArrayFieldTableList.orEmpty().flatten() }.firstOrNull { it.fieldCode == "relation" }?.dataList.orEmpty()
            adapter?.notifyDataSetChanged()
        }
        // Requested here rather than in loadData, so paging or refreshing does not fetch the
        // column definitions again.
        viewModel.requestTableColumns(TableFieldConfig.TableType.CUSTOM_CONTACT_CUSTOMER.code, TableFieldConfig.PageKind.LIST_PAGE.type, false)
        // Failed responses are ignored here. Only a success shows the toast and reloads the list.
        viewModel.saveResult.observe(this) { response ->
            if (response.isSuccess) {
                ToastUtils.showShort("操作成功")
                triggerRefresh()
            }
        }
    }

    override fun getLayoutStyle(): CallStats? {
        // Values are given in dp and converted to pixels. lastId is a drawable resource and
        // selectedId is zero.
        return CallStats().apply {
            busyCount = 10.dpToPx
            pageIndex = 16.dpToPx
            dialCount = 16.dpToPx
            pageSize = 3.dpToPx
            answerCount = 5.dpToPx
            lastId = R.drawable.shape_dialog_bg
            selectedId = 0
        }
    }

    override fun loadData(page: Int) {
        // The page number is not forwarded, so the whole contact list is requested each time. The
        // nullable customer id is converted with parseIntOrDefault.
        viewModel.requestOrderCallInfo(customerId.parseIntOrDefault(), false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handlerEventMessage(eventMessage: EventMessage) {
        // Messages with any other tag are ignored.
        if (eventMessage.tag == "UPDATE_CONTACT") {
            triggerRefresh()
        }
    }

    override fun onItemChildClick(item: HashMap<String, Any?>, view: View, pos: Int) {
        when (view.id) {
            R.id.tvEdit -> {
                // When checkAccess returns true, the action stops before the editor opens. The
                // same gate guards deletion below.
                if (AccessChecker.checkAccess(delFlag, moveFlag)) return
                // Passes false as the last argument here, while a plain row tap passes true to the
                // same start call.
                CustomerEditContactActivity.start(
                    requireContext(),
                    customerId.parseIntOrDefault(),
                    item.getInt("id"),
                    false
                )
            }
            R.id.tvDelete -> {
                if (AccessChecker.checkAccess(delFlag, moveFlag)) return
                DialogUtils.createDialog(
                    context = requireContext(),
                    message = "是否确定删除联系人?",
                    positiveBtnName = "确定",
                    listener = { _ -> onDeleteConfirmed(item) },
                    cancelListener = {}
                )
            }
            R.id.tvCall -> {
                // processStatus decides whether callMark is forwarded. When the order is not
                // editable, callMarkValue is null.
                val processStatus = customerInfo().getInt("processStatus", 0)
                val callMarkValue = if (OrderPermissions.isOrderEditable(processStatus, false))
                    customerInfo().getInt("callMark", 0) else null
                // For example, moveFlag 2 with orderType 1 gives CUSTOMER, and with orderType 3
                // gives CLUE. A moveFlag of 0 or below gives SEA whatever the order type.
                val customerType = when {
                    moveFlag > 0 -> if (orderType == 1) CustomerType.CUSTOMER else CustomerType.CLUE
                    else -> CustomerType.SEA
                }
                // phoneCheckResult defaults to -1 when the row lacks it. The trailing lambda posts
                // a tagged EventMessage so that other subscribers can react after the call.
                CallFragment.startCallFragment(
                    childFragmentManager,
                    customerId.parseIntOrDefault(),
                    false,
                    customerType,
                    item.getInt("id"),
                    item["noDescPhone"].toStringOrDefault(),
                    callMarkValue,
                    phoneCheckResult = item.getInt("phoneCheckResult", -1)
                ) {
                    val eventMessage = EventMessage().apply { tag = "REFERESH_CALL_TAG" }
                    EventBus.getDefault().post(eventMessage)
                }
            }
            R.id.tv_contact_phone_item -> {
                // The fourth argument is true for every order type other than 1.
                CustomerCallHelper.callCustomers(
                    childFragmentManager,
                    customerId.toString(),
                    false,
                    orderType != 1,
                    item.getInt("id")
                )
            }
        }
    }

    private fun onDeleteConfirmed(item: HashMap<String, Any?>) {
        // The id is turned into a string and parsed back to an Int before the delete request.
        val id = item["id"].toStringOrDefault()
        viewModel.requestDeleteContact(id.parseIntOrDefault(), false)
    }

    override fun onItemClick(item: HashMap<String, Any?>, view: View, position: Int) {
        // A plain row tap opens the editor without the access check that guards the edit button.
        CustomerEditContactActivity.start(
            requireContext(),
            customerId.parseIntOrDefault(),
            item.getInt("id"),
            true
        )
    }

    companion object {
        /**
         * 创建 Fragment
         * @param customerId 客户ID
         * @param delFlag 删除标记
         */
        fun newInstance(customerId: String, delFlag: Int, moveFlag: Int, orderType: Int = 1): CustomerContactFragment {
            // orderType defaults to 1, the same value used when the key is missing from the
            // arguments.
            return CustomerContactFragment().apply {
                arguments = Bundle().apply {
                    putString("CUSTOMER_ID", customerId)
                    putInt("DEL_FLAG", delFlag)
                    putInt("MOVE_FLAG", moveFlag)
                    putInt("ORDER_TYPE", orderType)
                }
            }
        }
    }
}
