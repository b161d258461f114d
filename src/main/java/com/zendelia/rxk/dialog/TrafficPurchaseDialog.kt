/*
 * A bottom-anchored dialog for buying a traffic package. newInstance stores the package id,
 * organisation id and price in the fragment arguments. initView(savedInstanceState) shows the
 * price and obtains ProductManageVM, then VIP users get an account row and wallet list while
 * others get only a balance. Wallet entries fill accountOptions and the first one is applied
 * automatically; the account picker lets the user switch by matching value. Paying calls
 * buyTrafficPackageProduct, and the observed result either posts an event and closes, or offers a
 * low-balance dialog.
 */
package com.zendelia.rxk.dialog

import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import event.EventMessage
import app.util.isNullOrLessThanOne
import app.util.roundToScale
import app.util.setOnClickDebounced
import com.blankj.utilcode.util.ToastUtils
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseDialogFragment
import com.customer.entity.SimpleChooseBean
import com.zendelia.rxk.ui.main.work.product.ProductManageVM
import com.zendelia.rxk.util.CallPermissions
import com.zendelia.rxk.widget.DinTextView
import org.greenrobot.eventbus.EventBus

class TrafficPurchaseDialog : BaseDialogFragment() {

    /**
     * Scoped to this dialog through ViewModelProvider(this) and assigned in
     * initView(savedInstanceState).
     */
    private var viewModel: ProductManageVM? = null
    /**
     * Each pair holds a selectable account and its balance text, and is filled only from the
     * walletList observer.
     */
    private val accountOptions = mutableListOf<Pair<SimpleChooseBean, String>>()
    /**
     * Set only by applyAccount; the pay click requires it for VIP users.
     */
    private var accountId: Int? = null

    override fun getLayoutId2(): Int = 2131558627

    override fun initView() {
        super.initView()
        requireView().findViewById<TextView>(R.id.useAccountValue).setOnClickDebounced { showAccountPicker() }
        requireView().findViewById<TextView>(R.id.cancelText).setOnClickDebounced { dismiss() }
        requireView().findViewById<TextView>(R.id.payText).setOnClickDebounced {
            // Missing arguments fall back to -1, which fails the greater-than-zero check below and
            // shows the failure toast.
            val id = arguments?.getInt("id") ?: -1
            val flowPackageOrganId = arguments?.getInt("flowPackageOrganId") ?: -1
            if (CallPermissions.instance.isVipUser()) {
                // The return leaves only the click lambda, so no purchase request is sent without
                // an account for VIP users.
                if (accountId == null || accountId.isNullOrLessThanOne()) {
                    ToastUtils.showShort("请设置消耗账户")
                    return@setOnClickDebounced
                }
            }
            if (id > 0 && flowPackageOrganId > 0) {
                viewModel?.buyTrafficPackageProduct(id, flowPackageOrganId, accountId)
            } else {
                ToastUtils.showShort("购买失败")
            }
        }
        // Each observer is tied to this dialog as lifecycle owner.
        viewModel?.buyResult?.observeSafely(this) { onPurchaseResult(it) }
        viewModel?.walletBalanceText?.observeSafely(this, ::showBalance)
        viewModel?.walletList?.observeSafely(this, ::onAccountOptionsChanged)
    }

    override fun initView(savedInstanceState: Bundle?) {
        requireView().findViewById<DinTextView>(R.id.moneyText)
            .setText((arguments?.getString("price") ?: "0").roundToScale())
        viewModel = ViewModelProvider(this).get(ProductManageVM::class.java)
        // post runs the block later on the UI thread, after this initView has returned and
        // viewModel is assigned.
        requireView().findViewById<DinTextView>(R.id.moneyText).post {
            if (CallPermissions.instance.isVipUser()) {
                viewModel?.selectWallet(true)
                requireView().findViewById<Group>(R.id.accountGroup).isVisible = true
            } else {
                viewModel?.getWalletBalance()
                requireView().findViewById<Group>(R.id.accountGroup).isGone = true
            }
        }
    }

    private fun showBalance(it: String) {
        requireView().findViewById<TextView>(R.id.coinBalanceText)
            .setText("金币余额（当前余额 ￥$it）")
    }

    /**
     * The list replaces the previous options, and the first entry is applied at once; an empty
     * list leaves the current accountId and labels unchanged.
     */
    private fun onAccountOptionsChanged(list: List<Pair<SimpleChooseBean, String>>) {
        accountOptions.clear()
        accountOptions.addAll(list)
        accountOptions.firstOrNull()?.let { applyAccount(it.first, it.second) }
    }

    /**
     * first signals success. On failure, second decides whether the low-balance dialog appears;
     * otherwise nothing visible happens here.
     */
    private fun onPurchaseResult(m: Pair<Boolean, Boolean>) {
        if (m.first) {
            // 发送购买流量产品事件
            EventBus.getDefault().post(
                EventMessage().apply {
                    // The event is posted before dismiss, so EventBus subscribers learn of the
                    // purchase even though this dialog closes.
                    eventType = "BUY_TRAFFIC_PRODUCT"
                },
            )
            ToastUtils.showShort("购买成功")
            dismiss()
        } else {
            if (m.second) {
                showPayFailedDialog()
            }
        }
    }

    private fun showPayFailedDialog() {
        CommonMessageDialog()
            .setTitle("支付失败")
            .setContent("余额不足，请前往电脑端企业管理后台-交易记录处充值。")
            .show {
                dismiss()
            }.showDialog(childFragmentManager)
    }

    private fun showAccountPicker() {
        // The picker shows only the beans. The choice is mapped back to its pair by comparing
        // value, so duplicate values resolve to the first pair.
        val items = accountOptions.map { it.first }
        if (items.isEmpty()) {
            ToastUtils.showShort("暂无可选项")
            return
        }
        OptionSelectDialog<SimpleChooseBean>()
            .setTitle("消耗账户")
            .withOptions(items)
            .setAdapter(TitleTextAdapter())
            .setListener(object : OnOptionSelectedListener<SimpleChooseBean> {
                override fun onSelected(item: List<SimpleChooseBean>?) {
                    if (item != null) {
                        val first = item.firstOrNull()
                        if (first != null) {
                            val pair = accountOptions.firstOrNull {
                                it.first.value == first.value
                            }
                            if (pair != null) {
                                applyAccount(pair.first, pair.second)
                            }
                        }
                    }
                }
            })
            .showDialog(childFragmentManager)
    }

    /**
     * Stores the chosen account id and shows its name and balance, using the same label format as
     * showBalance.
     */
    private fun applyAccount(model: SimpleChooseBean, balance: String) {
        accountId = model.value
        requireView().findViewById<TextView>(R.id.useAccountValue)
            .setText(model.content)
        requireView().findViewById<TextView>(R.id.coinBalanceText)
            .setText("金币余额（当前余额 ￥$balance）")
    }

    /**
     * Values placed in arguments are kept by the Fragment framework across recreation, unlike
     * constructor parameters.
     */
    companion object FACTORY {
        fun newInstance(id: Int, flowPackageOrganId: Int, price: String) =
            TrafficPurchaseDialog().apply {
                arguments = Bundle().apply {
                    putInt("id", id)
                    putInt("flowPackageOrganId", flowPackageOrganId)
                    putString("price", price)
                }
            }
    }

    override fun getGravity(): Int = Gravity.BOTTOM

}
