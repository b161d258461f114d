/*
 * Shows one product's detail screen. initView reads the id from the launching intent and asks
 * ProductManageVM to load it. The returned ProductDetail is drawn into the top summary view, the
 * status labels and two tabbed fragments. Four LiveData streams from the view model drive the
 * callbacks: detail loaded, delete result, submit-for-audit result and promotion-switch result.
 * Edit, delete, submit and promotion actions all go back through the view model, and some are
 * gated by OrderPermissions. EventBus is registered in initView and unregistered in onDestroy;
 * events are posted after a submit, a promotion change or a delete.
 */
package com.zendelia.rxk.ui.main.work.product

import android.app.FragmentTransaction
import android.content.Context
import android.os.Bundle
import android.util.SparseArray
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.util.parseIntOrDefault
import app.util.setOnClickDebounced
import app.util.setTopMargin
import com.customer.entity.ProductDetail
import com.customer.entity.StatusBean
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseVmActivity
import com.zendelia.rxk.util.DialogUtils
import com.zendelia.rxk.util.getStatusBarHeight
import com.zendelia.rxk.util.OrderPermissions
import com.zendelia.rxk.util.showToast
import com.zendelia.rxk.widget.CustomerSummaryInputView
import com.zendelia.rxk.widget.CustomerTopView
import com.zendelia.rxk.widget.DinTextView
import com.zendelia.rxk.widget.indicators.TextPageTitleView
import com.zendelia.rxk.util.ResourceUtils
import event.EventMessage
import click.ClickHelper
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Description: 产品详情页
 */
class ProductDetailActivity : BaseVmActivity<ProductManageVM>() {


    /**
     * Built on the first showDeleteDialog call and reused after that, so it is null until the
     * "more" button has been tapped once.
     */
    private var deletedDialog: BottomSheetDialog? = null
    /**
     * Set only by onProductDetailLoaded. onEditClick reads it, so the detail must have arrived
     * before edit is used.
     */
    private lateinit var productDetailBean: ProductDetail
    /**
     * Keyed by tab index 0 and 1, in the same order as tabTitles, so a tapped title's index picks
     * its fragment.
     */
    private val fragments = SparseArray<Fragment>()
    private val tabTitles = listOf("基本信息", "资质要求")
    private var transaction: FragmentTransaction? = null
    /**
     * Stays -1 while the intent has not supplied an id. onConfirmDeleteClick treats -1 as "no data
     * yet".
     */
    private var productId = -1
    /**
     * Holds the switch state the user last asked for. It is set before the request is sent, so
     * onExtendStatusResult can label the result or undo the switch.
     */
    private var isPromoting: Boolean = false

    // 额度区间
    private val amountRangeView by lazy {
        // Each of the four summary views is created when initTopView first uses it.
        // bindProductDetail then fills in its value text.
        CustomerSummaryInputView(this).apply {
            setUnitAndDesc(unit = "万", desc = "额度区间")
        }
    }

    // 贷款期限
    private val loanTermView by lazy {
        CustomerSummaryInputView(this).apply {
            setUnitAndDesc(unit = "月", desc = "贷款期限")
        }
    }

    // 月利率
    private val monthlyRateView by lazy {
        CustomerSummaryInputView(this).apply {
            setUnitAndDesc(unit = "%", desc = "月利率")
        }
    }

    // 价格
    private val priceView by lazy {
        CustomerSummaryInputView(this).apply {
            setUnitAndDesc(unit = "元", desc = "价格")
        }
    }

    /**
     * 初始化tab指示器
     */
    private fun initTabNavigator() {
        // Both fragments are stored before the navigator is built, so the first showFragment call
        // below finds index 0.
        fragments.put(0, ProductDetailFragment.newInstance())
        fragments.put(1, ProductQualificationFragment.newInstance())
        CommonNavigator(this).let { navigator ->
            navigator.adapter = object : CommonNavigatorAdapter() {
                override fun getCount(): Int {
                    return tabTitles.size
                }

                // Sizes are given in dp and converted to px. MODE_EXACTLY keeps the line at the
                // fixed 16dp width instead of the title's width.
                override fun getIndicator(context: Context?): IPagerIndicator? {
                    val indicator = LinePagerIndicator(context)
                    indicator.setLineHeight(UIUtil.dip2px(context, 4.0).toFloat())
                    indicator.setLineWidth(UIUtil.dip2px(context, 16.0).toFloat())
                    indicator.setRoundRadius(UIUtil.dip2px(context, 1.0).toFloat())
                    indicator.setColors(ResourceUtils.getColor(R.color.c_4570ff))
                    indicator.setMode(LinePagerIndicator.MODE_EXACTLY)
                    return indicator
                }

                override fun getTitleView(context: Context?, index: Int): IPagerTitleView? {
                    val pagerTitleView = TextPageTitleView(context)
                    pagerTitleView.setText(tabTitles[index])
                    pagerTitleView.setSelectedSize(14f)
                    pagerTitleView.setUnSelectedSize(13f)
                    pagerTitleView.setSelectedColor(ContextCompat.getColor(this@ProductDetailActivity, R.color.c_4570ff))
                    pagerTitleView.setNormalColor(ContextCompat.getColor(this@ProductDetailActivity, R.color.c_87889E))
                    // No ViewPager is bound, so a click has to move the indicator itself through
                    // onPageSelected and then swap the fragment inside ll_content.
                    pagerTitleView.setOnClickListener {
                        findViewById<MagicIndicator>(R.id.magicIndicator).onPageSelected(index)
                        val fragment: Fragment = fragments[index]
                        showFragment(R.id.ll_content, fragment)
                    }
                    return pagerTitleView
                }
            }
            // The navigator is attached first, then tab 0's fragment is shown so the content area
            // is not empty at start.
            findViewById<MagicIndicator>(R.id.magicIndicator).setNavigator(navigator)
            val fragment: Fragment = fragments[0]
            showFragment(R.id.ll_content, fragment)
        }
    }


    /**
     * 初始化顶部数据
     */
    private fun initTopView() {
        // Runs on every layout change of the top view. The background height is the top view
        // height plus layout_top's height plus the status bar height, for example 300 + 120 + 72 =
        // 492 px, so the image also fills the area behind the transparent status bar.
        findViewById<CustomerTopView>(R.id.customerTopView).setOnLayoutChangeCallback {
            val layoutParams = findViewById<AppCompatImageView>(R.id.iv_bg).layoutParams
            layoutParams.height = findViewById<CustomerTopView>(R.id.customerTopView).height + findViewById<ConstraintLayout>(R.id.layout_top).height + getStatusBarHeight()
            findViewById<AppCompatImageView>(R.id.iv_bg).layoutParams = layoutParams
        }
        // The switch callback always records the new state first. With edit permission it sends 1
        // or 0 to the view model; without it, the checkbox is flipped back.
        findViewById<CustomerTopView>(R.id.customerTopView)
            .configure(false, false, checkClick = { isChecked: Boolean ->
                isPromoting = isChecked
                if (OrderPermissions.canEditBasicProduct()) getViewModel().requestUpdateProductState(productId, if (isChecked) 1 else 0)
                else findViewById<CustomerTopView>(R.id.customerTopView).setCheckBox(!isChecked)
            })
        // This is where the four lazy summary views are first accessed and created.
        findViewById<CustomerTopView>(R.id.customerTopView).setCustomerSummaryDetail(
            amountRangeView,
            loanTermView,
            monthlyRateView,
            priceView
        )
    }

    /**
     * 编辑点击
     */
    private fun onEditClick(view: View) {
        // Without permission the tap does nothing. The whole detail is passed as a Serializable
        // under the key "data".
        if (OrderPermissions.canEditBasicProduct()) {
            val bundle = Bundle()
            bundle.putSerializable("data", productDetailBean)
            startActivityWithBundle(ProductEditActivity::class.java, bundle)
        }
    }

    /**
     * 更多操作点击
     */
    private fun onMoreClick(view: View) = showDeleteDialog()


    /**
     *  数据展示
     */
    private fun bindProductDetail(productDetailBean: ProductDetail) {
        val shopProduct = productDetailBean.shopProduct
        findViewById<TextView>(R.id.tv_notice).text = shopProduct.auditRemark
        findViewById<DinTextView>(R.id.tv_day_flow).text = shopProduct.currentDayFlowCount.toString()
        findViewById<DinTextView>(R.id.tv_total_flow).text = shopProduct.loanNumTotal.toString()
        // Each range is shown as "min-max". For example, minLoanMoney 5 and maxLoanMoney 20 give
        // "5-20", shown next to the 万 unit.
        amountRangeView.setInfo("${shopProduct.minLoanMoney}-${shopProduct.maxLoanMoney}")
        loanTermView.setInfo("${shopProduct.minLoanMonth}-${shopProduct.maxLoanMonth}")
        monthlyRateView.setInfo(shopProduct.interestRate)
        // maxCoin goes through parseIntOrDefault and back to a string before it is shown.
        priceView.setInfo(parseIntOrDefault(shopProduct.maxCoin).toString())
        findViewById<CustomerTopView>(R.id.customerTopView).bindProduct(productDetailBean)
        // 审核状态 90待提审 100审核中 200审核通过 300未通过
        when (shopProduct.auditStatus) {
            // Pending submission: the edit button is hidden and the submit button tv_sure is
            // shown. Audit statuses other than the four listed change nothing in this block.
            90 -> {
                findViewById<CustomerTopView>(R.id.customerTopView).setDescText(
                    View.VISIBLE,
                    "待提审",
                    R.color.c_87889E
                )
                findViewById<AppCompatTextView>(R.id.tv_edit).visibility = View.GONE
                findViewById<TextView>(R.id.tv_sure).visibility = View.VISIBLE
            }
            // Under review: only the label changes and edit is hidden.
            100 -> {
                findViewById<CustomerTopView>(R.id.customerTopView).setDescText(
                    View.VISIBLE,
                    "审核中",
                    R.color.c_6C83FF
                )
                findViewById<AppCompatTextView>(R.id.tv_edit).visibility = View.GONE
            }
            // Approved: edit is shown, and switchStatus sets the label and the checkbox. Status 2
            // hides the label and leaves the checkbox as it was.
            200 -> {
                findViewById<AppCompatTextView>(R.id.tv_edit).visibility = View.VISIBLE
                // 推广状态 0:未推广 1:推广中 2:不显示
                when (shopProduct.switchStatus) {
                    0 -> {
                        findViewById<CustomerTopView>(R.id.customerTopView).setDescText(
                            View.VISIBLE,
                            "未推广",
                            R.color.c_00005E
                        )
                        findViewById<CustomerTopView>(R.id.customerTopView).setCheckBox(false)
                    }
                    1 -> {
                        findViewById<CustomerTopView>(R.id.customerTopView).setDescText(
                            View.VISIBLE,
                            "推广中",
                            R.color.c_4570ff
                        )
                        findViewById<CustomerTopView>(R.id.customerTopView).setCheckBox(true)
                    }
                    2 -> {
                        findViewById<CustomerTopView>(R.id.customerTopView).setDescText(
                            View.GONE,
                            "",
                            R.color.white
                        )
                    }
                }
            }
            // Rejected: tv_notice, whose text was set to auditRemark above, is made visible so the
            // reason can be read.
            300 -> {
                findViewById<AppCompatTextView>(R.id.tv_edit).visibility = View.VISIBLE
                findViewById<CustomerTopView>(R.id.customerTopView).setDescText(
                    View.VISIBLE,
                    "未通过",
                    R.color.c_ffdf36
                )
                findViewById<TextView>(R.id.tv_notice).visibility = View.VISIBLE
            }
        }

    }

    /**
     *  选择删除
     */
    private fun showDeleteDialog() {
        // The sheet's content is inflated only once; the click listeners are set again on every
        // show.
        if (deletedDialog == null) {
            deletedDialog = BottomSheetDialog(this)
            deletedDialog!!.setContentView(R.layout.dialog_client_deleted)
        }
        // The !! operators assume dialog_client_deleted has both tv_cancel and tv_deleted.
        deletedDialog!!.findViewById<TextView>(R.id.tv_cancel)!!.setOnClickListener { onCancelDeleteClick(it) }
        deletedDialog!!.findViewById<TextView>(R.id.tv_deleted)!!.setOnClickListener { onConfirmDeleteClick(it) }
        deletedDialog!!.show()
    }

    /**
     *  取消删除
     */
    private fun onCancelDeleteClick(view: View) {
        deletedDialog!!.dismiss()
    }

    /**
     *  确认删除
     */
    private fun onConfirmDeleteClick(view: View) {
        // Returns before dismissing the sheet, so the sheet stays open while productId is still
        // -1.
        if (productId == -1) {
            "暂未获取到数据，请稍后再试".showToast()
            return
        }
        // 根据权限决定是否删除
        if (OrderPermissions.canDeleteBasicProduct()) {
            // The confirm button leads to deleteProduct. Cancel goes to onEmptyClick, which does
            // nothing, so only the dialog closes.
            DialogUtils.createDialog(
                this,
                message = "确定删除该产品吗",
                positiveBtnName = "确定",
                listener = { view: View? -> deleteProduct(view) },
                cancelListener = { view: View? -> onEmptyClick(view) }
            )
        }
        // The bottom sheet is closed whether or not the user had delete permission.
        deletedDialog!!.dismiss()
    }

    /**
     * 删除操作
     */
    private fun deleteProduct(view: View?) {
        // The outcome comes back through deleteResult to onProductDeleted.
        getViewModel().requestDeletedProduct(productId)
    }

    /**
     *  取消执行
     */
    private fun onEmptyClick(view: View?) {

    }

    /**
     *  提审结果
     */
    private fun onUploadResult(isUpload: Boolean) {
        // On success the detail is reloaded and an event is posted. This activity is registered
        // too, so handlerEventMessage also receives "UOLOAD_PRODUCE_LIST" and finishes the screen.
        if (isUpload) {
            // 刷新状态
            getViewModel().requestGetProductById(productId)
            EventBus.getDefault().post(
                EventMessage().apply { key = "UOLOAD_PRODUCE_LIST" }
            )
        }
    }

    /**
     * 更改推广状态的回调
     */
    private fun onExtendStatusResult(result: StatusBean) {
        // On success the label follows isPromoting, and productId is broadcast under
        // "PRODUCT_EXTEND_STATUS". On failure the server message is toasted and the checkbox is
        // set back to the opposite of the requested state.
        if (result.status) {
            if (isPromoting) findViewById<CustomerTopView>(R.id.customerTopView).setDescText(
                View.VISIBLE,
                "推广中",
                R.color.c_4570ff
            )
            else findViewById<CustomerTopView>(R.id.customerTopView).setDescText(
                View.VISIBLE,
                "未推广",
                R.color.c_00005E
            )

            EventBus.getDefault().post(
                EventMessage().apply {
                    key = "PRODUCT_EXTEND_STATUS"
                    value = productId
                }
            )
        } else {
            result.name?.showToast()
            findViewById<CustomerTopView>(R.id.customerTopView).setCheckBox(!isPromoting)
        }

    }

    /**
     * 产品详情回调
     */
    private fun onProductDetailLoaded(it: ProductDetail) {
        // The bean is stored before binding so a later edit tap sends the latest data.
        productDetailBean = it
        bindProductDetail(it)
    }

    /**
     *  删除产品回调
     */
    private fun onProductDeleted(it: StatusBean) {
        // The server message is toasted on success and on failure. On success, value is filled
        // only when the returned id is not null, and the screen then closes.
        it.name?.showToast()
        if (it.status) {
            // 删除成功
            EventBus.getDefault().post(
                EventMessage().apply {
                    key = "DELETED_PRODUCT"
                    it.id?.let { id -> value = id.toInt() }
                }
            )
            finish()
        }
    }


    /**
     * Wires the three action buttons. The submit button is debounced, so fast repeat taps do not
     * send more than one submit request.
     */
    override fun initData() {
        super.initData()
        // 编辑点击
        findViewById<AppCompatTextView>(R.id.tv_edit).setOnClickListener { onEditClick(it) }
        // 更多操作点击
        findViewById<TextView>(R.id.tv_more).setOnClickListener { onMoreClick(it) }
        // 提审操作
        findViewById<TextView>(R.id.tv_sure).setOnClickDebounced {
            getViewModel().requestSubmitToAudit(productId)
        }
    }

    override fun onViewModelReady() {
        super.onViewModelReady()
        // Each observer is tied to this activity's lifecycle and sends one result type to its
        // callback.
        getViewModel().productDetail.observe(this) { onProductDetailLoaded(it) }
        getViewModel().deleteResult.observe(this) { onProductDeleted(it) }
        getViewModel().auditResult.observe(this) { onUploadResult(it) }
        getViewModel().updateStateResult.observe(this) { onExtendStatusResult(it) }
    }

    /**
     * MAIN thread mode lets finish() run safely from any poster.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handlerEventMessage(eventMessage: EventMessage) {
        when (eventMessage.key) {
            "UOLOAD_PRODUCE_LIST" -> {
                finish()
            }
        }
    }

    override fun initView(contentView: View) {
        // Pairs with the unregister in onDestroy.
        EventBus.getDefault().register(this)
        // The status bar is transparent, so the top bar is pushed down by the status bar height.
        findViewById<ConstraintLayout>(R.id.layout_top).setTopMargin(getStatusBarHeight())
        transaction = fragmentManager.beginTransaction()
        // This local shadows the field. Only an id other than -1 is stored and requested, so a
        // missing extra leaves the screen unloaded.
        val productId = intent.getIntExtra("productId", -1)
        if (productId != -1) {
            this.productId = productId
            getViewModel().requestGetProductById(productId)
        }
        initTopView()
        // 初始化tabs
        initTabNavigator()
    }


    override fun onClick(view: View?) {
        // All view clicks routed here are passed to ClickHelper.
        ClickHelper.onClick(this, view)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_product_detail
    }

    override fun getViewModelClass(): Class<ProductManageVM> {
        return ProductManageVM::class.java
    }

    /**
     * Returning true is what makes the status bar height padding above necessary.
     */
    override fun isTransparentStatusBar(): Boolean {
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
