/*
 * Shows a traffic package for purchase: the package, its linked loan product's terms, and, for VIP
 * users, a consumption account to pay from. The launch extras select which detail requests
 * initView makes, and onViewModelReady's observers fill the screen from the results. The traffic
 * package result then fetches the product detail or falls back to fixed default terms. The pay
 * button checks state, account and permission before a confirm dialog triggers the purchase. The
 * buy result posts an event and closes the screen, or shows a failure dialog.
 */
package com.zendelia.rxk.ui.main.work.product

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import app.util.isNullOrLessThanOne
import app.util.parseIntOrDefault
import app.util.roundToScale
import app.util.setOnClickDebounced

import event.EventMessage

import com.blankj.utilcode.util.ToastUtils
import com.customer.entity.ApplicantProfile
import com.customer.entity.CustomerProduct
import com.customer.entity.GuestUserMetadataField
import com.customer.entity.SimpleChooseBean
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseVmActivity
import com.zendelia.rxk.dialog.CommonMessageDialog
import com.zendelia.rxk.dialog.ConfirmDialog
import com.zendelia.rxk.dialog.OnOptionSelectedListener
import com.zendelia.rxk.dialog.OptionSelectDialog
import com.zendelia.rxk.dialog.TitleTextAdapter
import com.zendelia.rxk.util.CallPermissions
import com.zendelia.rxk.util.OrderPermissions
import com.zendelia.rxk.widget.PersonalInfoView
import org.greenrobot.eventbus.EventBus
import click.ClickHelper

class TrafficPackageDetailActivity : BaseVmActivity<ProductManageVM>() {

    companion object {
        /**
         * Every launch goes through here so the extra keys match the lazy readers below.
         */
        fun start(
            activity: Activity,
            id: Int,
            flowPackageOrganId: Int,
            effectiveState: Int,
            productId: Int?
        ) {
            activity.startActivity(Intent(activity, TrafficPackageDetailActivity::class.java).apply {
                putExtra("id", id)
                putExtra("flowPackageOrganId", flowPackageOrganId)
                putExtra("effectiveState", effectiveState)
                // productId is put only when non-null, so a missing one reads back as -1 and the
                // detail screen falls back to default product terms.
                productId?.let { putExtra("productId", it) }
            })
        }
    }

    /**
     * Each extra defaults to -1, so the later "> 0" checks reject ids that were never passed.
     */
    private val packageId: Int by lazy { intent.getIntExtra("id", -1) }
    private val productId: Int by lazy { intent.getIntExtra("productId", -1) }
    private val effectiveState: Int by lazy { intent.getIntExtra("effectiveState", -1) }
    private val flowPackageOrganId: Int by lazy { intent.getIntExtra("flowPackageOrganId", -1) }
    /**
     * Loaded on first access through DefaultCapitalProvider, then reused for every metadata
     * lookup.
     */
    private val applicantProfile: ApplicantProfile? by lazy(DefaultCapitalProvider)
    /**
     * Holds the wallet accounts with their balance text; the account picker and the automatic
     * first choice both read from it.
     */
    private val cityOptions = ArrayList<Pair<SimpleChooseBean, String>>()
    /**
     * Stays null until a wallet is applied; VIP users cannot pay while it is null or below one.
     */
    private var selectedAccountId: Int? = null
    private var customerProduct: CustomerProduct? = null
    /**
     * Filled from the package detail before any default map is built, so the default "loan city"
     * row shows it.
     */
    private var guestCity = ""

    override fun getLayoutId() = R.layout.activity_traffic_package_detail
    override fun getViewModelClass(): Class<ProductManageVM> = ProductManageVM::class.java
    override fun useLightStatusBar(): Boolean = true
    override fun isStatusBarColored(): Boolean = true

    override fun onClick(v: View) {
        ClickHelper.onClick(this, v)
    }

    override fun initData() {
        super.initData()
        findViewById<TextView>(R.id.closeText).setOnClickDebounced {
            finish()
        }
        findViewById<TextView>(R.id.payText).setOnClickDebounced {
            // A nonzero effectiveState blocks buying with a toast, so only state 0 reaches the
            // confirm dialog.
            if (effectiveState != 0) {
                ToastUtils.showShort("套餐已生效，请勿重复购买")
                return@setOnClickDebounced
            }
            // Only VIP users must pick an account; for others selectedAccountId may stay null and
            // is passed through as null.
            if (CallPermissions.isVipUser() && (selectedAccountId == null || selectedAccountId!!.isNullOrLessThanOne())) {
                ToastUtils.showShort("请设置消耗账户")
                return@setOnClickDebounced
            }
            if (!OrderPermissions.canBuyProduct()) {
                ToastUtils.showShort("操作失败，请联系管理员开通权限")
                return@setOnClickDebounced
            }

            ConfirmDialog().setTitle("确认操作")
                .withContent("购买套餐后立即生效，确定购买吗？")
                .withConfirmAction(
                    onConfirm = {
                        if (packageId > 0 && flowPackageOrganId > 0) {
                            viewModel.buyTrafficPackageProduct(packageId, flowPackageOrganId, selectedAccountId)
                        } else {
                            ToastUtils.showShort("购买失败")
                        }
                    }
                ).showDialog(supportFragmentManager)
        }
        findViewById<TextView>(R.id.useAccountValue).setOnClickDebounced {
            showAccountPicker()
        }
    }

    override fun initView(contentView: View) {
        // Without a positive package organ id no detail request is made here.
        if (flowPackageOrganId > 0) {
            viewModel.getTrafficPackageProductDetail(flowPackageOrganId)
        }
        // VIP users load the wallet list and see the account row; other users only load a single
        // balance and the row is hidden.
        if (CallPermissions.isVipUser()) {
            viewModel.selectWallet(true)
            findViewById<LinearLayout>(R.id.accountGroup).visibility = View.VISIBLE
        } else {
            viewModel.getWalletBalance()
            findViewById<LinearLayout>(R.id.accountGroup).visibility = View.GONE
        }
    }

    override fun onViewModelReady() {
        super.onViewModelReady()
        viewModel.productDetail.observe(this) { detail ->
            val shopProduct = detail?.shopProduct
            val capital = detail?.shopProductCapital
            // Real terms are shown only when both the product and its capital block are present;
            // otherwise the fixed defaults are used.
            val details = if (shopProduct != null && capital != null) {
                linkedMapOf(
                    "产品名称" to shopProduct.productName,
                    "贷款期限" to "${shopProduct.minLoanMonth}-${shopProduct.maxLoanMonth} 个月",
                    "贷款额度" to "${shopProduct.minLoanMoney}-${shopProduct.maxLoanMoney} 万元",
                    "月利率" to "${shopProduct.interestRate}%",
                    "贷款城市" to shopProduct.city
                ).apply {
                    // Each capital field is a comma-separated code list that is turned into labels
                    // from the applicant profile metadata; rows with no matching label are left
                    // out.
                    appendMetadataDetail("房产情况", capital.house, applicantProfile?.house)
                    appendMetadataDetail("车产情况", capital.car, applicantProfile?.car)
                    appendMetadataDetail("公积金情况", capital.gjjScop, applicantProfile?.gjjScop)
                    appendMetadataDetail("社保情况", capital.sbScop, applicantProfile?.sbScop)
                    appendMetadataDetail("芝麻分情况", capital.sesameScore, applicantProfile?.sesameScore)
                    appendMetadataDetail("保单情况", capital.baodanScop, applicantProfile?.baodanScop)
                }
            } else {
                defaultDetailMap()
            }
            renderDetails(details)
        }

        viewModel.trafficPackageDetail.observe(this) { detail ->
            customerProduct = detail
            // A null package detail closes the screen at once.
            if (detail == null) {
                finish()
                return@observe
            }
            // Set before the product request or the default render, because defaultDetailMap reads
            // guestCity.
            guestCity = detail.guestCity.toString()
            findViewById<PersonalInfoView>(R.id.nameText).text = detail.name
            findViewById<PersonalInfoView>(R.id.priceText).text = "${roundToScale(detail.price)}元"
            findViewById<PersonalInfoView>(R.id.priceText1).text = "${roundToScale(detail.price)}元"
            findViewById<PersonalInfoView>(R.id.clueNumberText).text = "${detail.clueNum}条"
            findViewById<PersonalInfoView>(R.id.unitPriceText).text = "${roundToScale(detail.extensionMoney)}元/条"
            // With a product id, the detail rows come from the productDetail observer; without
            // one, the defaults are rendered here.
            if (productId > 0) {
                viewModel.requestGetProductById(productId)
            } else {
                renderDetails(defaultDetailMap())
            }
        }

        // The result is split into (success, failure); if neither flag is set, nothing happens.
        viewModel.buyResult.observe(this) { (success, failure) ->
            when {
                success -> {
                    // Lets other screens that listen on EventBus refresh after a purchase.
                    EventBus.getDefault().post(EventMessage().apply {
                        type = "BUY_TRAFFIC_PRODUCT"
                    })
                    ToastUtils.showShort("购买成功")
                    finish()
                }
                failure -> showPaymentFailedDialog()
            }
        }

        viewModel.walletBalanceText.observe(this) { balance ->
            findViewById<PersonalInfoView>(R.id.payTypeText).text = "金币余额（当前余额￥$balance）"
        }

        // Replaces the options on every emission and selects the first wallet by default, so VIP
        // users get an account without opening the picker.
        viewModel.walletList.observe(this) { wallets ->
            cityOptions.clear()
            cityOptions.addAll(wallets)
            cityOptions.firstOrNull()?.let {
                applyAccount(it.first, it.second)
            }
        }
    }

    private fun defaultDetailMap(): LinkedHashMap<String, String> = linkedMapOf(
        "产品名称" to "极速贷",
        "贷款期限" to "3-60 个月",
        "月利率" to "不限",
        "贷款城市" to guestCity,
        "房产情况" to "有房可抵，有房不抵",
        "车产情况" to "有车可抵，有车不抵",
        "公积金情况" to "6个月以下，6个月以上",
        "社保情况" to "6个月以上",
        "芝麻分情况" to "650～700，700以上",
        "保单情况" to "缴纳1年以上"
    )

    /** Turns the comma-separated metadata values into their labels and adds them under [label]. */
    private fun LinkedHashMap<String, String>.appendMetadataDetail(
        label: String,
        value: String,
        metadata: GuestUserMetadataField?
    ) {
        // Example: value "1,3" with metadata entries 1→"A" and 3→"B" gives "A,B". Parts that
        // cannot be parsed fall back to -1 and usually match nothing.
        val display = value.split(",").mapNotNull { raw ->
            metadata?.guestUserMetadatas?.firstOrNull { it.value == raw.parseIntOrDefault(-1) }?.label
        }
            .filter { it.isNotBlank() }
            .joinToString(",") { it }
        // If no label matches, the key is not added, so that row is missing from the list.
        if (display.isNotBlank()) {
            this[label] = display
        }
    }

    private fun showPaymentFailedDialog() {
        CommonMessageDialog()
            .setTitle("支付失败")
            .setContent("余额不足，请前往电脑端企业管理后台-交易记录处充值。")
            .withCloseAction {
            }
            .showDialog(supportFragmentManager)
    }

    @SuppressLint("SetTextI18n")
    private fun renderDetails(details: LinkedHashMap<String, String>) {
        val container = findViewById<LinearLayout>(R.id.detailLayout)
        // Clears earlier rows, because this can run twice: once with defaults and again with the
        // fetched product.
        container.removeAllViews()
        // Rows appear in the map's insertion order, which is why LinkedHashMap is used throughout.
        for (key in details.keys) {
            val item = details[key]
            val view = LayoutInflater.from(this).inflate(R.layout.layout_draft_detail_item, container, false)
            view.findViewById<TextView>(R.id.title).text = "$key："
            view.findViewById<TextView>(R.id.content).text = item
            container.addView(view)
        }
    }

    private fun applyAccount(account: SimpleChooseBean, balance: String) {
        // Sets the id used by the pay check and the purchase call, and shows the account name and
        // its balance.
        selectedAccountId = account.value
        findViewById<TextView>(R.id.useAccountValue).text = account.content
        findViewById<PersonalInfoView>(R.id.payTypeText).text = "金币余额（当前余额￥$balance）"
    }

    private fun showAccountPicker() {
        val accounts = mutableListOf<SimpleChooseBean>()
        accounts.clear()
        // The picker shows only the account part; the balance is found again by value after
        // selection.
        cityOptions.forEach {
            accounts.add(it.first)
        }

        if (accounts.isEmpty()) {
            ToastUtils.showShort("暂无可选项")
            return
        }

        OptionSelectDialog<SimpleChooseBean>().setTitle("消耗账户")
            .withItems(accounts)
            .setAdapter(TitleTextAdapter())
            .setListener(object : OnOptionSelectedListener<SimpleChooseBean> {
                override fun onSelected(items: List<SimpleChooseBean>?) {
                    items?.firstOrNull()?.let {
                        // Matching is by value, and the first wallet with that value wins.
                        cityOptions.firstOrNull { account -> account.first.value == it.value }?.let { selected ->
                            applyAccount(selected.first, selected.second)
                        }
                    }
                }
            })
            .showDialog(supportFragmentManager)
    }
}

/**
 * Used as the lazy initializer for applicantProfile, so local metadata is loaded once per activity
 * on first use.
 */
private object DefaultCapitalProvider : () -> ApplicantProfile? {
    override fun invoke(): ApplicantProfile? = OrderPermissions.loadLocalMeta()
}
