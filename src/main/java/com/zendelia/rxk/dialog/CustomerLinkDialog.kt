/*
 * Lets the user link a call record's phone number to one of several matching customers, or confirm
 * without choosing one. newInstance stores the phone and the customer list in the fragment
 * arguments. initView(savedInstanceState) copies the list back, dismisses at once if it is empty,
 * and fills the adapter. Tapping a customer opens a confirmation dialog whose confirm action hands
 * the phone and that customer to the callback set through setOnItemSelected. The bottom confirm
 * button instead hands over the phone with a null customer. Each path that calls the callback then
 * dismisses this dialog.
 */
package com.zendelia.rxk.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseDialogFragment
import com.zendelia.rxk.base.BaseVmDialogFragment
import com.customer.entity.CallCustomerInfo
import com.zendelia.rxk.ui.main.home.MessageParentVM
import com.zendelia.rxk.widget.DinTextView
import com.zendelia.rxk.widget.layoutmanager.FixedLinearLayoutManager
import app.decoration.SpaceItemDecoration
import app.util.dpToPx
import app.util.orDefault
import app.util.orEmpty

/**
 * Dialog for linking a call record's phone number to one of the matching customers.
 */
class CustomerLinkDialog : BaseVmDialogFragment<MessageParentVM>() {

    companion object {
        fun newInstance(
            phone: String,
            customers: ArrayList<CallCustomerInfo>,
        ): CustomerLinkDialog {
            // Both values go into the fragment arguments, so they are kept when the fragment is
            // re-created.
            val args = Bundle().apply {
                putSerializable(Args.customers, customers)
                putString(Args.phone, phone)
            }
            return CustomerLinkDialog().apply { arguments = args }
        }
    }

    private object Args {
        const val customers = "customers"
        const val phone = "phone"
    }

    private var onItemSelected: ((String?, CallCustomerInfo?) -> Unit)? = null
    private val customers: ArrayList<CallCustomerInfo> = arrayListOf()
    /**
     * Read lazily from the arguments, and null when newInstance was not used; confirm skips the
     * callback in that case.
     */
    private val phone: String? by lazy { arguments?.getString(Args.phone) }

    fun setOnItemSelected(onItemSelected: ((String?, CallCustomerInfo?) -> Unit)?) =
        apply {
            this.onItemSelected = onItemSelected
        }

    override fun getLayoutId2(): Int = R.layout.dialog_customer_link
    override fun initViews(): Boolean = false

    override fun initView() {
        super.initView()
        onViewModelReady()
        requireView().findViewById<TextView>(R.id.confirmText).setOnClickListener { confirm() }
        requireView().findViewById<TextView>(R.id.cancelText).setOnClickListener { cancel() }
        adapter.setOnItemClickListener { _, _, position -> selectItem(position) }
    }

    override fun createViewModel(): MessageParentVM = ViewModelProvider(this)[MessageParentVM::class.java]
    override fun getDialogWidth(): Int = resources.displayMetrics.widthPixels - dpToPx(64)
    override fun initData(): Boolean = true
    override fun getGravity(): Int = Gravity.CENTER

    override fun initView(savedInstanceState: Bundle?) {
        // Cleared first so a repeated call does not duplicate rows.
        this.customers.clear()
        (arguments?.getSerializable(Args.customers) as? ArrayList<CallCustomerInfo>)?.let {
            customers.addAll(it)
        }
        // With no customers to choose from, the dialog closes before any view is filled.
        if (customers.isEmpty()) {
            cancel()
            return
        }
        // The header shows the first customer's plaintext phone, not the phone argument.
        requireView().findViewById<DinTextView>(R.id.tv_phone).text = customers.firstOrNull()?.plaintextPhone.orEmpty()
        requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = FixedLinearLayoutManager(requireContext(), 3)
            addItemDecoration(SpaceItemDecoration(0, 8, false))
            adapter = this@CustomerLinkDialog.adapter
        }
        adapter.setList(customers)
    }

    private class CustomerAdapter :
        BaseQuickAdapter<CallCustomerInfo, BaseViewHolder>(R.layout.item_customer_detail) {

        override fun convert(holder: BaseViewHolder, item: CallCustomerInfo) {
            // E.g. the enterprise name "Acme" shows as "(Acme)", while a null or blank name shows
            // nothing. The name column is given "-" as its default.
            val ename = if (item.enterpriseName.isNullOrBlank()) {
                ""
            } else {
                "(" + item.enterpriseName + ")"
            }
            holder.setText(R.id.tvName, orDefault(item.linkName, "-"))
                .setText(R.id.tv_ename, ename)
        }
    }

    /**
     * Created on first use, whichever setup method touches it first.
     */
    private val adapter: CustomerAdapter by lazy { CustomerAdapter() }

    private fun confirm() {
        if (phone != null) {
            onItemSelected()
        }
        cancel()
    }

    private fun cancel() {
        dismiss()
    }

    private fun selectItem(position: Int) {
        val customerInfo = adapter.getItem(position)
        // The confirmation dialog is shown in this fragment's child fragment manager and warns
        // that the link cannot be changed later; its confirm action calls linkCustomer.
        confirmCustomerLinkDialog { linkCustomer(customerInfo) }.showDialog(childFragmentManager)
    }

    private fun linkCustomer(customerInfo: CallCustomerInfo) {
        onItemSelected(customerInfo)
    }

    /**
     * The default null customer is what the bottom confirm button sends; the linking path passes
     * the chosen customer.
     */
    private fun onItemSelected(customerInfo: CallCustomerInfo? = null) {
        onItemSelected?.invoke(phone, customerInfo)
        cancel()
    }

    private fun confirmCustomerLinkDialog(onConfirm: View.OnClickListener): BaseDialogFragment =
        ConfirmDialog().setTitle("关联客户确认")
            .setMessage("通话记录关联客户后不支持修改，请谨慎操作，确定关联该客户吗？")
            .setConfirmText("确定", onConfirm)
}
