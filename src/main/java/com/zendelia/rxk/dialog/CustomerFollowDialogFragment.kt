/*
 * A bottom dialog lets the user pick one call-mark tag from a three-column grid, optionally type a
 * follow-up note, and save both through FieldViewModel. Arguments written by newInstance are read
 * lazily. initView(savedInstanceState) creates the view model, sets up the grid from the stored
 * contact list and asks for the contact config. initView() wires the taps, the save button and the
 * LiveData observers. Two flags record when the call-mark result and the follow-up result arrive,
 * and only when both are set does the dialog post a refresh event and close.
 */
package com.zendelia.rxk.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseDialogFragment
import com.customer.entity.SimpleChooseBean
import com.zendelia.rxk.table.FieldViewModel
import com.zendelia.rxk.util.OrderPermissions
import app.decoration.SpaceItemDecoration
import event.EventMessage
import org.greenrobot.eventbus.EventBus
import app.message.AppPrefs
import app.util.dpToPx
import app.util.setOnClickDebounced

class CustomerFollowDialogFragment : BaseDialogFragment() {
    /**
     * Every use goes through a safe call, so calls made before ViewModelProvider assigns it are
     * skipped.
     */
    private var viewModel: FieldViewModel? = null
    /**
     * This is the tag that Save submits; while it is null, Save only shows a prompt.
     */
    private var selectedItem: SimpleChooseBean? = null
    /**
     * This flag is set only when callMarkResult emits.
     */
    private var customerAdded = false
    /**
     * This flag is set when lastResult emits, or at save time when the note is blank, so an empty
     * note does not hold back completion.
     */
    private var followAdded = false
    private val viewCache: MutableMap<Int, View> = LinkedHashMap()
    /**
     * A missing argument gives 0, and an order type of 0 makes the dialog dismiss itself during
     * setup.
     */
    private val customerIdLazy = lazy { arguments?.getInt("CUSTOMER_ID") ?: 0 }
    private val enterpriseLazy = lazy { arguments?.getBoolean("ENTERPRISE") ?: false }
    private val orderTypeLazy = lazy { arguments?.getInt("ORDER_TYPE") ?: 0 }
    /**
     * Unlike the other arguments this one has no default, so with no arguments it is null.
     */
    private val typeLazy = lazy { arguments?.getInt("TYPE") }
    /**
     * Marks the first entry whose value equals TYPE as selected. This writes status into the list
     * returned by AppPrefs.getContactList().
     */
    private val itemsLazy = lazy { AppPrefs.getContactList().apply { firstOrNull { it.value == typeValue }?.status = true } }
    /**
     * A single lazy instance is shared by the grid setup, the click listener and the contact-list
     * observer.
     */
    private val adapterLazy = lazy { TagPopupAdapter() }

    override fun getLayoutId(): Int = R.layout.dialog_customer_follow
    override fun initViews(): Boolean = false
    override fun initData(): Boolean = false
    override fun getGravity(): Int = Gravity.BOTTOM

    /**
     * 添加完成回调
     */
    private fun refreshIfBothAdded() {
        // Neither flag is reset in this class, so once both are true, any later emission runs this
        // block again.
        if (customerAdded && followAdded) {
            ToastUtils.showShort("添加成功")
            EventBus.getDefault().post(EventMessage().apply { setType("REFERESH_CUSTOMER") })
            dismissDialog()
        }
    }
    override fun initView() {
        super.initView()
        // Single choice: every status is cleared, then the tapped item is marked and the whole
        // list is redrawn. For example, tapping position 2 after position 0 leaves only item 2
        // with status true.
        adapter.setOnItemClickListener { _, _, position ->
            adapter.data.forEach {
                it.status = false
            }
            selectedItem = adapter.data[position]
            adapter.data[position].status = true
            adapter.notifyDataSetChanged()
        }
        (getCachedView(R.id.tv_cancel) as AppCompatTextView).setOnClickDebounced { dismissDialog() }
        (getCachedView(R.id.tv_save) as AppCompatTextView?)?.setOnClickDebounced {
            if (selectedItem == null) {
                ToastUtils.showShort("请选择通话标记情况")
                return@setOnClickDebounced
            }
            selectedItem?.let {
                // Only order types 3 and 4 send true as the order-detail flag to both view-model
                // calls.
                val isOrderDetailR = orderType == 3 || orderType == 4
                viewModel?.updateCallMark(customerId, it.value, isEnterprise, isOrderDetailR)
                // The call-mark request has already gone out at this point. A note made only of
                // whitespace counts as blank, so only the call-mark result is then awaited.
                if ((getCachedView(R.id.et_follow) as AppCompatEditText).text.toString().isNotBlank()) {
                    viewModel?.addFollow(customerId, (getCachedView(R.id.et_follow) as AppCompatEditText).text.toString(), "", isEnterprise, 1, isOrderDetailR)
                } else {
                    followAdded = true
                }
            }
        }

        // 通话标记保存完成
        viewModel?.callMarkResult?.observeSafely(this) {
            customerAdded = true
            refreshIfBothAdded()
        }
        viewModel?.lastResult?.observeSafely(this) {
            followAdded = true
            refreshIfBothAdded()
        }

        // The server list is applied only when the locally stored list was empty. If stored
        // entries existed, this response is ignored and the current selection is kept.
        viewModel?.contactList?.observeSafely(this) { newResult ->
            if (items.isEmpty()) {
                selectedItem = newResult.firstOrNull { t -> t.status }
                adapter.setList(newResult)
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        viewModel = ViewModelProvider(this).get(FieldViewModel::class.java)
        // This also catches a missing ORDER_TYPE argument, since it defaults to 0; the grid is
        // never built in that case.
        if (orderType == 0) {
            dismissDialog()
            return
        }
        (getCachedView(R.id.rvPopup) as RecyclerView).layoutManager = GridLayoutManager(context, 3)
        (getCachedView(R.id.rvPopup) as RecyclerView).addItemDecoration(SpaceItemDecoration(8.dpToPx(), 8.dpToPx()))
        (getCachedView(R.id.rvPopup) as RecyclerView).adapter = adapter

        // Order types 1 and 2 check the enterprise or shop permission, depending on the ENTERPRISE
        // argument. Other types use the general check, flagged for type 4. The follow-up group is
        // hidden when the check fails.
        val canFollow = when (orderType) {
            1, 2 -> if (isEnterprise) OrderPermissions.canFollowUpEnterprise(false) else OrderPermissions.canFollowUpShop(false)
            else -> OrderPermissions.canFollowUp(false, orderType == 4)
        }
        (getCachedView(R.id.gp_follow) as Group).visibility = if (canFollow) View.VISIBLE else View.GONE

        // This preselects the entry whose value matched TYPE, so Save works without a tap.
        selectedItem = items.firstOrNull { it.status }
        adapter.setList(items)

        viewModel?.loadCustomerContactConfig()
    }

    /**
     * These getters force their lazies on first access; the stored contact list is read only once
     * per fragment instance.
     */
    private val adapter get() = adapterLazy.value
    private val items get() = itemsLazy.value
    private val typeValue get() = typeLazy.value
    private val customerId get() = customerIdLazy.value
    private val isEnterprise get() = enterpriseLazy.value
    private val orderType get() = orderTypeLazy.value

    private class TagPopupAdapter : BaseQuickAdapter<SimpleChooseBean, BaseViewHolder>(R.layout.item_tag_popup) {
        override fun convert(holder: BaseViewHolder, item: SimpleChooseBean) {
            holder.setText(R.id.tvContent, item.content)
            // The TextView's selected state follows the item's status, which lets the layout style
            // the chosen tag.
            holder.getView<TextView>(R.id.tvContent).isSelected = item.status
        }
    }

    // 按id缓存查找到的视图
    fun getCachedView(resId: Int): View? {
        // A lookup returns null when the view does not exist yet or the id is absent. Misses are
        // not cached, so later calls look again.
        var cached = viewCache[resId]
        if (cached == null) {
            cached = view?.findViewById<View>(resId) ?: return null
            viewCache[resId] = cached
        }
        return cached
    }

    /**
     * Dropping the cache here stops views from an old hierarchy being handed out after the view is
     * recreated.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

    override fun clearViews() {
        viewCache.clear()
    }

    companion object factory {
        /**
         * 创建弹窗
         */
        fun newInstance(customerId: Int, orderType: Int, type: Int, enterprise: Boolean): CustomerFollowDialogFragment {
            // These keys must match the ones read by the lazy fields. TYPE is compared against
            // each contact entry's value to preselect it.
            val fragment = CustomerFollowDialogFragment()

            val args = Bundle()
            args.putInt("ORDER_TYPE", orderType)
            args.putInt("TYPE", type)
            args.putInt("CUSTOMER_ID", customerId)
            args.putBoolean("ENTERPRISE", enterprise)
            fragment.arguments = args

            return fragment
        }
    }
}
