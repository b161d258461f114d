/*
 * Shows a refreshable, paged list of loan products, requested with type 4, where each row has an
 * offer checkbox and a detail link. Tapping the checkbox either undoes the toggle when edit
 * permission is missing, or stores the row id in selectedId and asks the view model to change the
 * state. The result comes back through updateStateResult and is applied to the row whose id
 * matches selectedId. An event bus message "UPDATE_CLUES_PRODUCE_LIST" reloads page 1.
 */
package com.zendelia.rxk.ui.main.work.product

import android.view.View
import android.widget.CheckBox
import androidx.lifecycle.ViewModelProvider
import app.decoration.SpaceItemDecoration
import com.zendelia.rxk.R
import com.customer.entity.LoanProduct
import com.customer.entity.ProductBean
import com.customer.entity.StatusBean
import com.zendelia.rxk.adapter.ProductListAdapter
import com.zendelia.rxk.ui.main.work.BaseListFragment
import com.zendelia.rxk.util.OrderPermissions
import com.zendelia.rxk.util.showToast
import event.EventMessage
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 线索管理
 */
class LeadProductListFragment : BaseListFragment<ProductManageVM, LoanProduct>() {

    /**
     * -1 means no row is selected yet. Each switch update request overwrites it, and the row to
     * update is later found by this id.
     */
    private var selectedId = -1

    /**
     * Runs block on the first adapter row whose id equals selectedId, passing its index. It does
     * nothing when the adapter is null or no row matches, for example while selectedId is still
     * -1.
     */
    private fun invokeWithItemById(block: (item: LoanProduct, position: Int) -> Unit) {
        val adapter = adapter ?: return
        val data = adapter.data
        repeat(data.size) { index ->
            val item = data[index]
            if (item.id == selectedId) {
                block(item, index)
                // Because repeat is inline, this return leaves invokeWithItemById itself, so the
                // scan stops after the first match.
                return
            }
        }
    }

    private fun onProductsLoaded(productBean: ProductBean?) {
        // Passes null for both items and total when productBean is null, and a null total when its
        // meta is null.
        showListResult(productBean?.datas, productBean?.meta?.total)
    }

    private fun onSwitchRequested(statusBean: StatusBean) {
        // The result goes to the row whose switch was tapped last, because the row is looked up by
        // selectedId.
        invokeWithItemById { date, position ->
            if (statusBean.status) {
                // On success the status flips: 1 becomes 0, and any other value, including 0,
                // becomes 1.
                if (date.switchStatus == 1) {
                    date.switchStatus = 0
                } else {
                    date.switchStatus = 1
                }
            } else {
                // On failure, name is shown as a toast only when it is non-null.
                statusBean.name?.also {
                    showToast(it)
                }
            }
            // The row is set again in both branches, so after a failure it is rebound with its
            // unchanged switchStatus.
            adapter?.setData(position, date)
        }
    }

    override fun onViewModelReady() {
        super.onViewModelReady()
        // Both observers use the fragment as lifecycle owner, so results are delivered only while
        // it is active.
        viewModel.productPage.observe(this) { onProductsLoaded(it) }
        viewModel.updateStateResult.observe(this) { onSwitchRequested(it) }
    }

    override fun createItemDecorations(): List<SpaceItemDecoration> {
        return listOf(SpaceItemDecoration(8, 8, true, true))
    }

    override fun createAdapter(): ProductListAdapter {
        return ProductListAdapter(true)
    }

    override fun createViewModel(): ProductManageVM {
        return ViewModelProvider(this).get(ProductManageVM::class.java)
    }

    override fun isRefreshEnabled(): Boolean {
        return true
    }

    override fun loadData(pageNo: Int) {
        viewModel.requestProductList(pageNo, type = 4)
    }

    override fun onItemClick(item: LoanProduct, view: View, position: Int) {
    }

    override fun onItemChildClick(item: LoanProduct, view: View, position: Int) {
        when (view.id) {
            R.id.cbOffer -> if (!OrderPermissions.canEditCluePerm(true)) {
                // no permission: undo the toggle the user just made
                val checkBox = view as CheckBox
                // Flipping isChecked again restores the state the row had before the tap.
                checkBox.isChecked = !checkBox.isChecked
            } else {
                selectedId = item.id
                // The checkbox has already changed when the click arrives, so isChecked is the
                // requested new state: checked sends 1 and unchecked sends 0.
                viewModel.requestUpdateProductState(item.id, if ((view as CheckBox).isChecked) 1 else 0)
            }
            R.id.tvDetail -> CluesProductDetailActivity.start(requireContext(), item.id)
        }
    }

    override fun usesEventBus(): Boolean {
        return true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handlerEventMessage(eventMessage: EventMessage) {
        when (eventMessage.eventType) {
            "UPDATE_CLUES_PRODUCE_LIST" -> {
                // Calls loadData(1) directly instead of going through the base class refresh.
                loadData(1)
            }
        }
    }

}
