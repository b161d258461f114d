/*
 * Lists traffic packages; tapping a row opens its detail screen, and row buttons buy the package
 * or edit its product. Buying passes three gates in order: effectiveState must be 0, the user
 * needs purchase permission, and a confirmation dialog must be accepted, whose confirm action
 * opens the purchase dialog. A "BUY_TRAFFIC_PRODUCT" event bus message triggers a refresh so the
 * list shows the new state. List data arrives through the trafficPackageProducts live data.
 */
package com.zendelia.rxk.ui.main.work.product

import android.view.View
import androidx.lifecycle.ViewModelProvider
import app.decoration.SpaceItemDecoration
import app.util.orEmpty
import app.util.parseIntOrDefault
import event.EventMessage
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zendelia.rxk.R
import com.customer.entity.CustomerProduct
import com.zendelia.rxk.dialog.DialogBuilder
import com.zendelia.rxk.dialog.TrafficPurchaseDialog
import com.zendelia.rxk.ui.main.work.BaseListFragment
import com.zendelia.rxk.ui.main.work.adapter.ProductAdapter
import com.zendelia.rxk.util.OrderPermissions
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TrafficPackageFragment : BaseListFragment<ProductManageVM, CustomerProduct>() {

    private fun onPackagesLoaded(list: List<CustomerProduct>) {
        // Only the list is passed; no total count goes to showListResult here.
        showListResult(list)
    }

    override fun onViewModelReady() {
        super.onViewModelReady()
        viewModel.trafficPackageProducts.observe(this) { onPackagesLoaded(it) }
    }

    override fun createAdapter(): BaseQuickAdapter<CustomerProduct, *> {
        return ProductAdapter()
    }

    override fun createViewModel(): ProductManageVM {
        return ViewModelProvider(this).get(ProductManageVM::class.java)
    }

    override fun usesEventBus(): Boolean {
        return true
    }

    override fun isRefreshEnabled(): Boolean {
        return true
    }

    override fun createItemDecorations(): List<SpaceItemDecoration> {
        return listOf(SpaceItemDecoration(8, 8, true, true))
    }

    override fun loadData(pageNo: Int) {
        // The page number is forwarded unchanged to the view model.
        viewModel.getTrafficPackageProduct(pageNo)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handlerEventMessage(eventMessage: EventMessage) {
        if (eventMessage.eventType == "BUY_TRAFFIC_PRODUCT") {
            // Uses triggerRefresh rather than calling loadData directly.
            triggerRefresh()
        }
    }

    override fun onItemClick(item: CustomerProduct, view: View, position: Int) {
        // productId goes through parseIntOrDefault with -1 as the default before it is passed on.
        TrafficPackageDetailActivity.start(requireActivity(), item.id, item.flowPackageOrganId, item.effectiveState, parseIntOrDefault(item.productId, -1))
    }

    override fun onItemChildClick(item: CustomerProduct, view: View, position: Int) {
        when (view.id) {
            R.id.tv_buy_service -> {
                // Any non-zero effectiveState blocks buying. The toast says the package is already
                // in effect and must not be bought twice.
                if (item.effectiveState != 0) {
                    ToastUtils.showShort("套餐已生效，请勿重复购买")
                    return
                }
                if (OrderPermissions.canPurchaseTraffic()) {
                    DialogBuilder()
                            .setTitle("确认操作")
                            .withContent("购买套餐后立即生效，确定购买吗？")
                            .build {
                                // This lambda runs when the confirmation is accepted. It opens the
                                // purchase dialog with the package id, organ id and price on the
                                // same child fragment manager.
                                TrafficPurchaseDialog.FACTORY
                                        .newInstance(item.id, item.flowPackageOrganId, item.price)
                                        .showDialog(childFragmentManager)
                            }
                            .showDialog(childFragmentManager)
                } else {
                    // Without permission, the toast asks the user to contact an administrator.
                    ToastUtils.showShort("操作失败，请联系管理员开通权限")
                }
            }
            R.id.tv_update_product -> {
                val productId = parseIntOrDefault(item.productId.orEmpty())
                // Only positive ids open the product editor; zero or negative results do nothing.
                if (productId > 0) {
                    TrafficPackageProductActivity.start(requireContext(), productId)
                }
            }
        }
    }
}
