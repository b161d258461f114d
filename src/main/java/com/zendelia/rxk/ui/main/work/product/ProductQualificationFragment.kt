/*
 * Shows a product's qualification profile for reading only. When the activity-scoped
 * ProductManageVM emits a ProductDetail, echoLowVersionMedata fills the screen from its
 * shopProductCapital. Each profile field holds one code or a comma-joined list of codes; addLables
 * turns them into labels through the metadata from OrderPermissions.loadLocalMeta and draws one
 * tag per label in that field's FixGridLayout. Sections are shown or hidden in two ways:
 * selectProduct by product type, and showZhiYei by which profession tags are on screen, so
 * profession tags must be drawn before showZhiYei runs. Every view is fetched through
 * findViewCached, whose cache lasts until onDestroyView.
 */
package com.zendelia.rxk.ui.main.work.product

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import app.message.AccessChecker
import app.util.dpToPx
import app.util.parseFloatOrZero
import app.util.parseIntOrDefault
import com.customer.entity.ProductDetail
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseVmFragment
import com.zendelia.rxk.util.NumberFormatUtils
import com.zendelia.rxk.util.OrderPermissions
import com.zendelia.rxk.widget.FixGridLayout

/**
 * Has no input of its own; everything it shows comes from the shared view model, so initViews and
 * initData stay empty.
 */
class ProductQualificationFragment : BaseVmFragment<ProductManageVM>() {
    override fun getLayoutId(): Int = R.layout.fragment_product2_detail
    override fun initViews() {}

        companion object {
            fun newInstance() = ProductQualificationFragment()
        }

        /**
         * The number after each list is the field code that matchLabelByValue files into it. Each
         * list is emptied before its field is looked up again.
         */
        private val identityLabels = mutableListOf<String>()   // field 1
        private val accumulationLabels = mutableListOf<String>() // field 2
        private val houseLabels = mutableListOf<String>()     // field 3
        private val carLabels = mutableListOf<String>()      // field 4
        private val sesameLabels = mutableListOf<String>()    // field 5
        private val loanLabels = mutableListOf<String>()      // field 6
        private val baodanLabels = mutableListOf<String>()    // field 7
        private val sbLabels = mutableListOf<String>()      // field 8
        private val workYearLabels = mutableListOf<String>()  // field 9
        private val wagesFormLabels = mutableListOf<String>() // field 10
        private val operateYearLabels = mutableListOf<String>() // field 11
        private val operateAreaLabels = mutableListOf<String>() // field 12
        private val licenseLabels = mutableListOf<String>()   // field 13
        private val creditCardLabels = mutableListOf<String>() // field 14

    /**
     * Read once, when the fragment is constructed. Fields 1 to 13 of matchLabelByValue dereference
     * it with !!, so any non-null profile value needs it to be non-null or a NullPointerException
     * is thrown.
     */
    private val profileConfig = OrderPermissions.loadLocalMeta()

        /**
         * Returns true as soon as one tag in the identity grid has text equal to value, and false
         * for an empty grid. It reads the drawn tags, not identityLabels, so the result reflects
         * the last addLables call for field 1.
         */
        private fun checkEduc(value: String): Boolean {
            var need = false

            for (index in 0 until (findViewCached(R.id.flow_identity) as FixGridLayout).childCount) {
                val tv = (findViewCached(R.id.flow_identity) as FixGridLayout).getChildAt(index) as TextView
                if (value == tv.text) {
                    need = true
                    break
                }
            }

            return need
        }

        /**
         * Compares value with each metadata entry's value as text and appends the label of every
         * entry that matches, so two entries sharing a value add two labels. For example, value
         * "2" with field 4 adds the label of every car entry whose value prints as "2". A field
         * outside 1 to 14, or a value with no match, adds nothing.
         */
        private fun matchLabelByValue(value: String, field: Int) {
            when(field) {
                1 -> profileConfig!!.profession.guestUserMetadatas.forEach {
                    if (value == it.value.toString()) identityLabels.add(it.label)
                }
                2 -> profileConfig!!.gjjScop.guestUserMetadatas.forEach {
                    if (value == it.value.toString()) accumulationLabels.add(it.label)
                }
                3 -> profileConfig!!.house.guestUserMetadatas.forEach {
                    if (value == it.value.toString()) houseLabels.add(it.label)
                }
                4 -> profileConfig!!.car.guestUserMetadatas.forEach {
                    if (value == it.value.toString()) carLabels.add(it.label)
                }
                5 -> profileConfig!!.sesameScore.guestUserMetadatas.forEach {
                    if (value == it.value.toString()) sesameLabels.add(it.label)
                }
                6 -> profileConfig!!.isLoans.guestUserMetadatas.forEach {
                    if (value == it.value.toString()) loanLabels.add(it.label)
                }
                7 -> profileConfig!!.baodanScop.guestUserMetadatas.forEach {
                    if (value == it.value.toString()) baodanLabels.add(it.label)
                }
                8 -> profileConfig!!.sbScop.guestUserMetadatas.forEach {
                    if (value == it.value.toString()) sbLabels.add(it.label)
                }
                9 -> profileConfig!!.workingYears.guestUserMetadatas.forEach {
                    if (value == it.value.toString()) workYearLabels.add(it.label)
                }
                10 -> profileConfig!!.payoffType.guestUserMetadatas.forEach {
                    if (value == it.value.toString()) wagesFormLabels.add(it.label)
                }
                11 -> profileConfig!!.manageYears.guestUserMetadatas.forEach {
                    if (value == it.value.toString()) operateYearLabels.add(it.label)
                }
                12 -> profileConfig!!.registAddress.guestUserMetadatas.forEach {
                    if (value == it.value.toString()) operateAreaLabels.add(it.label)
                }
                13 -> profileConfig!!.hasBusinessLicense.guestUserMetadatas.forEach {
                    if (value == it.value.toString()) licenseLabels.add(it.label)
                }
                // Safe calls here, so a missing creditCard section or metadata list just leaves
                // creditCardLabels empty.
                14 -> profileConfig!!.creditCard?.guestUserMetadatas?.forEach {
                    if (value == it.value.toString()) creditCardLabels.add(it.label)
                }
            }

        }

        /**
         * 职业判断联动变化
         */
        private fun showZhiYei() {
            (findViewCached(R.id.cl_month_money) as ConstraintLayout).visibility =
                if (checkEduc("无固定职业") || checkEduc("自由职业") || checkEduc("上班族") || checkEduc("公务员") || checkEduc("其他")) View.VISIBLE else View.GONE

            (findViewCached(R.id.cl_operate_month_money) as ConstraintLayout).visibility =
                if (checkEduc("企业主") || checkEduc("个体户")) View.VISIBLE else View.GONE

            (findViewCached(R.id.cl_account_month_money) as ConstraintLayout).visibility =
                if (checkEduc("企业主")) View.VISIBLE else View.GONE

            (findViewCached(R.id.cl_operate_year) as LinearLayout).visibility =
                if (checkEduc("企业主") || checkEduc("个体户")) View.VISIBLE else View.GONE

            (findViewCached(R.id.cl_operate_area) as LinearLayout).visibility =
                if (checkEduc("企业主") || checkEduc("个体户")) View.VISIBLE else View.GONE

            (findViewCached(R.id.cl_operate_license) as LinearLayout).visibility =
                if (checkEduc("企业主") || checkEduc("个体户")) View.VISIBLE else View.GONE

            (findViewCached(R.id.cl_work_year) as LinearLayout).visibility =
                if (checkEduc("上班族") || checkEduc("公务员")) View.VISIBLE else View.GONE

            (findViewCached(R.id.cl_wages_form) as LinearLayout).visibility =
                if (checkEduc("上班族") || checkEduc("公务员")) View.VISIBLE else View.GONE
        }

        /**
         * 显示标签
         *
         * @param labels 要用的那一个标签列表
         * @param group 在哪个layout当中显示
         * @param field 当前属于哪一个二级页面的选择
         */
        private fun addLables(value: String?, labels: MutableList<String>, group: FixGridLayout, field: Int) {
            // Both are cleared on every call, so when a new ProductDetail is observed, the tags
            // from the previous one do not pile up in the list or the grid.
            labels.clear()
            group.removeAllViews()
            // A null value skips the lookup, so the emptied list shows no tags.
            // A comma list such as "10,30" is looked up piece by piece. Pieces are not trimmed, so
            // " 30" does not equal "30".
            value?.let {
                if (value.contains(",")) {
                    val list = value.split(",")
                    for (i in list) {
                        matchLabelByValue(i, field)
                    }
                } else {
                    matchLabelByValue(value, field)
                }
            }

            // Tags are drawn from the labels found in this call.
            showTag(labels, group)
        }

        /**
         * Adds one fixed-height tag per label, in list order, to group.
         */
        private fun showTag(labels: MutableList<String>, group: FixGridLayout) {
            // An empty list adds nothing; addLables has already emptied the group.
            if (labels.size == 0) return

            // 设置margin参数
            val params = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, dpToPx(22) // 将高度设置为 22dp
            )
            // A 4dp margin on all sides gives 8dp between neighbouring tags in the grid.
            params.leftMargin = dpToPx(4)
            params.rightMargin = dpToPx(4)
            params.topMargin = dpToPx(4)
            params.bottomMargin = dpToPx(4)

            // All tags share the one params object, so they all get the same size and margins.
            for (i in labels.indices) {
                val textView = TextView(activity)
                textView.text = labels[i]
                textView.gravity = Gravity.CENTER
                // Needs the host activity to be attached when tags are drawn; the !! throws
                // otherwise.
                textView.setTextColor(ContextCompat.getColor(getHostActivity()!!, R.color.blue2))
                textView.textSize = 12f
                textView.setBackgroundResource(R.drawable.bg_text_tag_blue)
                textView.setPadding(dpToPx(8), 0, dpToPx(8), 0) // 设置内边距
                group.addView(textView, params)
            }

        }

        /**
         * 显示产品字段
         *
         * @param product_type
         */
        private fun selectProduct(product_type: Int) {

            // 住房
            (findViewCached(R.id.layout_house) as LinearLayout).visibility = if (product_type == 10) View.VISIBLE else View.GONE
            // 车产
            (findViewCached(R.id.layout_car) as LinearLayout).visibility = if (product_type == 20) View.VISIBLE else View.GONE
            // 社保
            (findViewCached(R.id.layout_sb) as LinearLayout).visibility = if (product_type == 30) View.VISIBLE else View.GONE
            // 公积金
            (findViewCached(R.id.layout_accumulation) as LinearLayout).visibility = if (product_type == 40) View.VISIBLE else View.GONE
            // 保险
            (findViewCached(R.id.layout_insurance) as LinearLayout).visibility = if (product_type == 50) View.VISIBLE else View.GONE
            // 微粒贷
            (findViewCached(R.id.layout_wechat) as LinearLayout).visibility = if (product_type == 60) View.VISIBLE else View.GONE
        }

        /**
         * 人员画像的数据回显
         * @param gbean
         */
        private fun echoLowVersionMedata(gbean: ProductDetail) {
            // With no capital block, nothing on screen changes, so tags and visibility from an
            // earlier product stay in place.
            val product = gbean.shopProductCapital ?: return
            val meta = gbean.shopProduct

            (findViewCached(R.id.tv_product_type) as TextView).text = AccessChecker.labelOf(meta.productType.parseIntOrDefault())
            selectProduct(meta.productType.parseIntOrDefault())

            // Profession tags are drawn first because showZhiYei, through checkEduc, reads them
            // from the grid to decide which income and operation sections to show.
            addLables(product.profession, identityLabels, findViewCached(R.id.flow_identity) as FixGridLayout, 1)
            this.showZhiYei()
            addLables(product.gjjScop, accumulationLabels, findViewCached(R.id.flow_accumulation) as FixGridLayout, 2)
            addLables(product.house, houseLabels, findViewCached(R.id.flow_house) as FixGridLayout, 3)
            addLables(product.car, carLabels, findViewCached(R.id.flow_cars) as FixGridLayout, 4)
            addLables(product.sesameScore, sesameLabels, findViewCached(R.id.flow_zhima) as FixGridLayout, 5)
            addLables(product.isLoans, loanLabels, findViewCached(R.id.flow_wachet) as FixGridLayout, 6)
            addLables(product.baodanScop, baodanLabels, findViewCached(R.id.flow_baodan) as FixGridLayout, 7)
            addLables(product.sbScop, sbLabels, findViewCached(R.id.flow_sb) as FixGridLayout, 8)

            // 回显月收入流水
            val monthIncome = product.incomeMonth.parseIntOrDefault()
            (findViewCached(R.id.ed_month_money) as TextView).text = if (monthIncome == 0) "" else monthIncome.toString()

            // Formatted text of exactly "0" leaves the field empty; any other formatted text is
            // shown as it is.
            val turnover = NumberFormatUtils.formatFloat(product.turnover.parseFloatOrZero())
            (findViewCached(R.id.ed_turnover) as TextView).text = if ("0" == turnover) "" else turnover

            val turnoverPublic = NumberFormatUtils.formatFloat(product.turnoverPublic.parseFloatOrZero())
            (findViewCached(R.id.ed_turnoverPublic) as TextView).text = if ("0" == turnoverPublic) "" else turnoverPublic

            // These grids sit in the sections that showZhiYei may already have hidden, but they
            // are filled either way, so switching visibility later needs no reload.
            addLables(product.workingYears, workYearLabels, findViewCached(R.id.float_work_year) as FixGridLayout, 9)
            addLables(product.payoffType, wagesFormLabels, findViewCached(R.id.float_wages_form) as FixGridLayout, 10)
            addLables(product.manageYears, operateYearLabels, findViewCached(R.id.float_operate_year) as FixGridLayout, 11)
            addLables(product.registAddress, operateAreaLabels, findViewCached(R.id.float_operate_area) as FixGridLayout, 12)
            addLables(product.hasBusinessLicense, licenseLabels, findViewCached(R.id.float_license) as FixGridLayout, 13)
            addLables(product.creditCard, creditCardLabels, findViewCached(R.id.flow_group_creditCard) as FixGridLayout, 14)

        }


        /**
         * Uses the fragment as lifecycle owner, so echoLowVersionMedata runs for each new
         * ProductDetail while the fragment is at least started, and once more on a restart if a
         * value is already held.
         */
        override fun onViewModelReady() {
            super.onViewModelReady()
            viewModel.productDetail.observe(this) { bean: ProductDetail ->
                echoLowVersionMedata(bean)
            }
        }

    /**
     * Scoped to the activity, so this fragment shares one ProductManageVM instance with the host
     * activity and any sibling fragment that asks the same provider.
     */
    override fun createViewModel(): ProductManageVM = ViewModelProvider(requireActivity()).get(ProductManageVM::class.java)

        override fun onDestroy() {
            super.onDestroy()
        }

        override fun onHiddenChanged(hidden: Boolean) {
            super.onHiddenChanged(hidden)
        }

        override fun initData() {
            super.initData()
        }

    /**
     * Maps a view id to its view in the current view hierarchy; a null entry is treated the same
     * as a missing one.
     */
    val viewCache = mutableMapOf<Int, View?>()

        /**
         * On a cache miss, looks the id up in the fragment's root view and stores the result. A
         * lookup that found nothing is stored as null and so is retried on the next call.
         */
        open fun <T : View?> findViewCached(viewId: Int): T {
            if (viewCache.get(viewId) == null) {
                val view = view
                if (view != null) {
                    viewCache.put(viewId, view.findViewById(viewId))
                    return viewCache.get(viewId) as T
                }
                return null as T
            }

            return viewCache.get(viewId) as T
        }

        override fun onDestroyView() {
            super.onDestroyView()
            // The cache is cleared because its views belong to the destroyed hierarchy; without
            // this, a recreated view would be served stale references to the old views.
            clearViews()
        }

        override fun clearViews() {
            viewCache.clear()
        }
}
