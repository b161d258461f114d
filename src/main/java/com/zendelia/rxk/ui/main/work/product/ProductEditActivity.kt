package com.zendelia.rxk.ui.main.work.product

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.zendelia.rxk.R
import com.zendelia.rxk.adapter.EditableTextAdapter
import com.zendelia.rxk.base.BaseActivity
import com.zendelia.rxk.dialog.OnOptionSelectedListener
import com.customer.entity.ApplicationConditions
import com.customer.entity.OssUploadBean
import com.customer.entity.SendShopProduct
import com.customer.entity.ShopCapitalForm
import com.zendelia.rxk.util.loadImage
import app.util.toStringOrDefault
import app.data.FieldOption

/**
 * 产品编辑
 */
class ProductEditActivity : BaseActivity() {

    /**
     * Stays empty until a logo upload finishes, then holds the URL built from the OSS key.
     */
    private var logoUrl: String = ""
    private var selectedProductTypes: MutableList<FieldOption> = mutableListOf()
    private val conditionAdapter by lazy { EditableTextAdapter() }
    private var selectedConditions: MutableList<ApplicationConditions> = mutableListOf()

    // 申请条件选择结果
    private val conditionSelectedListener by lazy {
        object : OnOptionSelectedListener<ApplicationConditions> {
            override fun onSelected(list: List<ApplicationConditions>?) {
                // The new selection replaces the old one, and the adapter is given that same list.
                selectedConditions = list as MutableList<ApplicationConditions>
                conditionAdapter.setList(selectedConditions)
            }
        }
    }

    // 产品类型选择结果
    private val productTypeSelectedListener by lazy {
        object : OnOptionSelectedListener<FieldOption> {
            override fun onSelected(list: List<FieldOption>?) {
                // A null or empty selection is ignored, so the previous product type is kept.
                if (!list.isNullOrEmpty()) {
                    // Filtering and display use the first option's label before the list is
                    // stored. The refresh runs last so it sees the new selection.
                    filterConditionsOf(list[0].label)
                    showProductTypeOf(list[0].label)
                    selectedProductTypes = list as MutableList<FieldOption>
                    refreshGroupsFromCity()
                }
            }
        }
    }

    // logo 上传完成后显示
    private val onLogoUploaded: (OssUploadBean) -> Unit = { oss ->
        logoUrl = oss.ossKey.toStringOrDefault()
        findViewById<ImageView>(R.id.iv_logo).loadImage(logoUrl)
    }

    override fun getLayoutId() = R.layout.activity_product_edit

    override fun initView(contentView: View) {
    }

    /**
     * The text is passed as a String and is never null, even though the block's parameter allows
     * null.
     */
    private fun readText(id: Int, block: (String?) -> Unit) {
        block(findViewById<TextView>(id).text.toString())
    }

    private fun isScienceNeeded(): Boolean {
        var needScience = false
        // True only when tv_scheme has any text.
        readText(R.id.tv_scheme) { if (it?.takeIf { s -> s.isNotEmpty() } != null) needScience = true }
        return needScience
    }

    /**
     * 是否填写了任一资质条件
     */
    private fun hasCapitalCondition(): Boolean {
        // Only these seven fields count. Text in only tv_loan or tv_car, for example, still
        // returns false. Every field is read, with no early exit.
        var result = false
        readText(R.id.tv_gjj_name) { if (it?.takeIf { s -> s.isNotEmpty() } != null) result = true }
        readText(R.id.tv_sb_name) { if (it?.takeIf { s -> s.isNotEmpty() } != null) result = true }
        readText(R.id.tv_baodan_name) { if (it?.takeIf { s -> s.isNotEmpty() } != null) result = true }
        readText(R.id.tv_car_year) { if (it?.takeIf { s -> s.isNotEmpty() } != null) result = true }
        readText(R.id.tv_licence_year) { if (it?.takeIf { s -> s.isNotEmpty() } != null) result = true }
        readText(R.id.tv_sesame) { if (it?.takeIf { s -> s.isNotEmpty() } != null) result = true }
        readText(R.id.tv_house) { if (it?.takeIf { s -> s.isNotEmpty() } != null) result = true }
        return result
    }

    /**
     * Each field gets its TextView text as it is shown, so a blank field is sent as "" rather than
     * null.
     */
    private fun buildCapital(): ShopCapitalForm {
        var mSendShopProductCapital = ShopCapitalForm()
        readText(R.id.tv_gjj_name) { mSendShopProductCapital.gjjScop = it }
        readText(R.id.tv_baodan_name) { mSendShopProductCapital.baodanScop = it }
        readText(R.id.tv_loan) { mSendShopProductCapital.loans = it }
        readText(R.id.tv_sesame) { mSendShopProductCapital.sesameScore = it }
        readText(R.id.tv_card) { mSendShopProductCapital.creditCard = it }
        readText(R.id.tv_licence_year) { mSendShopProductCapital.manageYears = it }
        readText(R.id.tv_license_area) { mSendShopProductCapital.registAddress = it }
        readText(R.id.tv_licence) { mSendShopProductCapital.hasBusinessLicense = it }
        readText(R.id.tv_work_year) { mSendShopProductCapital.workingYears = it }
        readText(R.id.tv_loan_pay) { mSendShopProductCapital.payoffType = it }
        readText(R.id.tv_work) { mSendShopProductCapital.profession = it }
        readText(R.id.tv_house) { mSendShopProductCapital.house = it }
        readText(R.id.tv_car) { mSendShopProductCapital.car = it }
        readText(R.id.tv_sb_name) { mSendShopProductCapital.sbScop = it }
        return mSendShopProductCapital
    }

    private fun buildProduct(): SendShopProduct {
        var mSendShopProduct = SendShopProduct()
        readText(R.id.tv_materials) { mSendShopProduct.materialNeeded = it }
        return mSendShopProduct
    }

    private fun refreshGroupsFromCity() {
    }

    private fun filterConditionsOf(label: String?) {
    }

    private fun showProductTypeOf(label: String?) {
    }

}
