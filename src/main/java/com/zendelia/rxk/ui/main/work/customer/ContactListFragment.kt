/*
 * Shows the contact people of one customer record as a list and handles the actions on each row.
 * initViews reads the arguments written by newInstance, and onFirstVisible makes the first load
 * through the activity-scoped WorkVM. Every reload goes through loadContacts, and its results come
 * back through the contactEnterprises LiveData into updateContacts. A row tap can start a call,
 * open the edit page, delete the contact, or save it again as the primary contact through a
 * fragment-scoped EditContactVM. The list reloads on pull-to-refresh, on the "UPDATE_CONTACT" bus
 * event and after a successful EditContactVM save.
 */
package com.zendelia.rxk.ui.main.work.customer

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.zendelia.rxk.databinding.FragmentEnterpriseContactBinding
import app.message.AccessChecker
import app.util.getInt
import app.util.parseIntOrDefault
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zendelia.rxk.R
import com.customer.entity.ContactPerson
import com.zendelia.rxk.adapter.ContactDetailAdapter
import com.zendelia.rxk.base.LazyLoadFragment
import com.zendelia.rxk.table.FieldViewModel
import com.zendelia.rxk.ui.main.work.CallFragment
import com.zendelia.rxk.ui.main.work.CustomerType
import com.zendelia.rxk.ui.main.work.WorkVM
import com.zendelia.rxk.ui.main.work.customer.contact.EditContactActivity
import com.zendelia.rxk.ui.main.work.customer.contact.EditContactVM
import com.zendelia.rxk.util.DialogUtils
import com.zendelia.rxk.util.CustomerCallHelper
import com.zendelia.rxk.util.FragmentBindingDelegate
import com.zendelia.rxk.util.OrderPermissions
import com.zendelia.rxk.util.SpacingItemDecoration
import event.EventMessage
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemChildLongClickListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

class ContactListFragment : LazyLoadFragment<WorkVM>(), OnItemChildLongClickListener,
    OnItemChildClickListener, OnRefreshListener {
    private var customerId: String = ""
    /**
     * Both flags default to 0 and are filled from the arguments in initViews. They feed
     * AccessChecker for editing, and moveFlag also decides the call type in onItemChildClick.
     */
    private var delFlag: Int = 0
    private var moveFlag: Int = 0
    /**
     * Read once, on first use. The value 2 takes the enterprise branch everywhere, and any other
     * value is passed on as a clue or shop order.
     */
    private val orderTypeLazy by lazy { arguments?.getInt("ORDER_TYPE", 2) ?: 2 }
    private val mBinding: FragmentEnterpriseContactBinding by FragmentBindingDelegate {
        FragmentEnterpriseContactBinding.bind(requireView())
    }
    /**
     * Built on first access in setupRecyclerView, which runs after initViews has parsed the flags,
     * so restrictedLazy sees the real delFlag and moveFlag. Touching it earlier would freeze a
     * restriction computed from the 0 defaults.
     */
    private val adapterLazy by lazy {
        ContactDetailAdapter(restrictedLazy)
    }
    /**
     * True only when the edit-phone permission for this order kind is granted and AccessChecker
     * does not block the record. It is computed once, so later flag changes are not reflected.
     */
    private val restrictedLazy by lazy {
        if (orderTypeLazy == 2) {
            OrderPermissions.canLinkPhoneEditEnterprise(false) && !AccessChecker.checkAccess(
                delFlag,
                moveFlag,
                isShowToast = false
            )
        } else {
            OrderPermissions.canLinkPhoneEditShop(false) && !AccessChecker.checkAccess(
                delFlag,
                moveFlag,
                isShowToast = false
            )
        }
    }

    /** 行上的删除与设为首要：同编辑页的删除与保存，成功后重载 */
    private val contactVM by lazy {
        // The saveResult observer is attached only when contactVM is first used, which is the
        // first delete or set-default action. It is bound to the fragment's lifecycle.
        ViewModelProvider(this)[EditContactVM::class.java].also { vm ->
            vm.saveResult.observe(this) { if (it.isSuccess) { ToastUtils.showShort("操作成功"); loadContacts() } }
        }
    }

    /**
     * Falls back to an empty map when the host activity does not implement FilterParamsProvider,
     * so callers get no filter keys instead of a cast failure.
     */
    private fun getFilterParams(): HashMap<String, Any?> {
        return (activity as? FilterParamsProvider)?.getFilterParams() ?: hashMapOf()
    }




    companion object {
        /**
         * Every key written here is read back later: ORDER_TYPE lazily by orderTypeLazy, and the
         * rest in initViews. A missing key makes the reader use its default of 2, 0 or "".
         */
        fun newInstance(
            customerId: String,
            delFlag: Int,
            moveFlag: Int,
            orderType: Int = 2
        ): ContactListFragment {
            return ContactListFragment().apply {
                arguments = Bundle().apply {
                    putString("CUSTOMER_ID", customerId)
                    putInt("DEL_FLAG", delFlag)
                    putInt("MOVE_FLAG", moveFlag)
                    putInt("ORDER_TYPE", orderType)
                }
            }
        }
    }

    /**
     * Only sends the request. The list changes when WorkVM posts contactEnterprises, which the
     * observer in onViewModelReady hands to updateContacts.
     */
    private fun loadContacts() {
        var clueId = customerId.parseIntOrDefault()
        viewModel.getContactEnterprise(clueId)
    }

    private fun setupRecyclerView() {
        mBinding.recyclerList.setHasFixedSize(true)
        mBinding.recyclerList.layoutManager = LinearLayoutManager(activity).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        // 添加 item 间距
        mBinding.recyclerList.addItemDecoration(
            SpacingItemDecoration(
                bottom = 16f
            )
        )

        mBinding.recyclerList.adapter = adapterLazy
        adapterLazy.setEmptyView(R.layout.layout_empty)

    }

    /**
     * Stops the pull-to-refresh spinner and replaces all adapter data with a mutable copy, so an
     * empty list shows the layout_empty view set in setupRecyclerView.
     */
    private fun updateContacts(list: List<ContactPerson>) {
        mBinding.refreshLayout.finishRefresh()
        adapterLazy.setNewInstance(list.toMutableList())
    }

    override fun onFirstVisible() {
        super.onFirstVisible()
        loadContacts()
    }


    override fun getLayoutId(): Int = R.layout.fragment_enterprise_contact

    @SuppressLint("MissingPermission")
    override fun onViewModelReady() {
        super.onViewModelReady()

        // Observe the contact list
        viewModel.contactEnterprises.observe(this) {
            // WorkVM is shared with the activity, so a contactEnterprises update requested by any
            // other holder of the same WorkVM also replaces this list.
            updateContacts(it)
        }
    }

    /**
     * Scoped to the host activity, so this fragment shares one WorkVM with other fragments that
     * obtain it the same way.
     */
    override fun createViewModel() = ViewModelProvider(requireActivity()).get(WorkVM::class.java)

    override fun onItemChildLongClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ): Boolean {
        // The position indexes the adapter's own data, so the copied phone is the one shown on the
        // pressed row. Returning true consumes the long press.
        ClipboardUtils.copyText(adapterLazy.data[position].phone)
        ToastUtils.showShort("已复制到剪贴板")
        return true
    }

    override fun initViews() {
        arguments?.let {
            customerId = it.getString("CUSTOMER_ID", "")
            delFlag = it.getInt("DEL_FLAG", 0)
            moveFlag = it.getInt("MOVE_FLAG", 0)
        }
        setupRecyclerView()
    }

    override fun initData() {
        super.initData()
        mBinding.refreshLayout.setOnRefreshListener(this)
        adapterLazy.setOnItemChildClickListener(this)
        adapterLazy.setOnItemChildLongClickListener(this)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        loadContacts()
    }

    override fun usesEventBus(): Boolean = true

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handlerEventMessage(message: EventMessage) {
        when (message.tag) {
            "UPDATE_CONTACT" -> {
                loadContacts()
            }
        }
    }

    override fun onItemChildClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        val item = adapterLazy.data[position]
        when (view.id) {
            R.id.imgCall -> {
                CustomerCallHelper.callCustomers(
                    childFragmentManager,
                    customerId,
                    true,
                    orderTypeLazy != 2,
                    item.id
                )
            }

            R.id.tvEdit -> {
                // A true result from checkAccess means the record is blocked, which is the same
                // meaning restrictedLazy negates, so editing stops here.
                if (AccessChecker.checkAccess(delFlag, moveFlag)) return
                val customerId=customerId.parseIntOrDefault()
                EditContactActivity.start(
                    requireContext(),
                    customerId,
                    item,
                    isClue =orderTypeLazy != 2
                )
            }

            // The delete runs only after the user confirms, and its outcome comes back through the
            // saveResult observer attached in contactVM.
            R.id.delTv -> DialogUtils.createDialog(requireContext(), message = "是否确定删除联系人?", positiveBtnName = "确定", listener = { contactVM.requestDeleteContact(item.id) }, cancelListener = { })

            // Copies every field of the row into the edit view model and sets order to 1, then
            // submitContact saves this same contact again as the primary one.
            R.id.setDefault -> contactVM.apply {
                shopEnterpriseFlowId.value = customerId.parseIntOrDefault()
                linkName.value = item.linkName; linkPhone.value = item.phone; duty.value = item.duty; remark.value = item.remark
                keyDecisionMaker.value = item.keyDecisionMaker; order.value = 1; phoneCheckResult.value = item.id
            }.submitContact(item.phoneCheckResult)

            R.id.tvCall, R.id.callView -> {
                val processStatus = getFilterParams().getInt("processStatus", 0)
                // callMark is sent only while isOrderEditable accepts the host's processStatus;
                // otherwise it is null. Without a FilterParamsProvider, both lookups read the
                // empty map.
                val callMark=if(OrderPermissions.isOrderEditable(processStatus, false)) getFilterParams().getInt("callMark", 0) else null
                // moveFlag is checked first, so a moveFlag of 0 or below gives SEA whatever the
                // order type. For example, moveFlag 1 with order type 2 gives CUSTOMER, and
                // moveFlag 1 with order type 3 gives CLUE.
                val customerType = when {
                    moveFlag <= 0 -> CustomerType.SEA
                    orderTypeLazy == 2 -> CustomerType.CUSTOMER
                    else -> CustomerType.CLUE
                }
                CallFragment.startCallFragment(
                    childFragmentManager,
                    customerId.parseIntOrDefault(),
                    true,
                    customerType,
                    item.id,
                    item.phone,
                    callMark = callMark,
                    phoneCheckResult =item.phoneCheckResult
                ) {
                    // The completion callback posts a refresh tag on the default EventBus. This
                    // fragment's own handler reacts only to "UPDATE_CONTACT", so it ignores this
                    // tag.
                    val eventMessage = EventMessage()
                    eventMessage.tag = "REFERESH_CALL_TAG"
                    EventBus.getDefault().post(eventMessage)
                }
            }
        }

    }
}
