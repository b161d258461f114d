/*
 * Loads one product by the id passed in the launching intent and shows its promotion settings in a
 * form that can be edited and sent back through ProductManageVM. initView requests the product.
 * The productDetail observer stores it, requests config, cities and (for VIP users) wallets, then
 * fills the form. The departments, contacts, cities and walletList observers fill the lookup state
 * that the pickers use and restore the saved assignee and account labels. Dialog callbacks write
 * choices into fields and view text, submitForm validates them into one parameter map, and the
 * smartProductMessage observer posts an EventBus refresh event and closes the screen.
 */
package com.zendelia.rxk.ui.main.work.product

import android.content.Context
import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.constraintlayout.widget.Group
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.customer.entity.ProductDetail
import com.customer.entity.Province
import com.customer.entity.ShopProduct
import com.customer.entity.SimpleChooseBean
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseVmActivity
import com.zendelia.rxk.dialog.DepartmentSelectDialog
import com.zendelia.rxk.dialog.ImageSelectAdapter
import com.zendelia.rxk.dialog.OptionDialog
import com.zendelia.rxk.dialog.OptionPickerDialog
import com.zendelia.rxk.dialog.OptionSelectDialog
import com.zendelia.rxk.dialog.OnOptionSelectedListener
import com.zendelia.rxk.dialog.PickerDialog
import com.zendelia.rxk.dialog.ProvinceNode
import com.zendelia.rxk.dialog.RegionPickerDialog
import com.zendelia.rxk.dialog.SelectableTextAdapter2
import com.zendelia.rxk.dialog.TitleTextAdapter
import com.zendelia.rxk.ui.public_.PersonnelActivity
import com.zendelia.rxk.util.CallPermissions
import com.zendelia.rxk.util.DrawableUtils2
import com.zendelia.rxk.util.OrderPermissions
import com.zendelia.rxk.widget.ContentChoiceLayout
import com.zendelia.rxk.widget.ContentTwoInputLayout
import app.data.Department
import app.data.Employee
import app.message.AccessChecker
import app.toggle.MultiItemEntity
import app.util.dpToPx
import app.util.setOnClickDebounced
import app.util.isNullOrLessThanOne
import app.util.orDefault
import app.util.orEmpty
import app.util.parseIntOrDefault
import app.util.setOnCheckedId
import app.util.toStringOrDefault
import app.util.trimTrailingZeros
import event.EventMessage
import com.zendelia.rxk.util.ResourceUtils
import org.greenrobot.eventbus.EventBus
import click.ClickHelper

class CluesProductDetailActivity : BaseVmActivity<ProductManageVM>() {
    /**
     * Read lazily because the intent is not available while the activity is being constructed; the
     * first use is in initView. Falls back to -1 when the extra is absent.
     */
    private val productId: Int by lazy { this.intent.getIntExtra("PRODUCT_ID", -1) }
    /**
     * Stays null until the productDetail observer runs; submitForm does nothing while it is null.
     */
    private var detail: ProductDetail? = null
    private var departments: List<Department>? = null
    /**
     * Filled by the contacts observer; the departments observer requests people only while this
     * list is empty.
     */
    private val personnel = mutableListOf<Employee>()
    private val statusOptions: List<String> by lazy { AccessChecker.customerStatusList() }
    /**
     * Seeded with the product name in fillForm and replaced by the status picker; it is also the
     * picker's preselection.
     */
    private var statusNames: MutableList<String> = ArrayList()
    private val periodOptions: List<SimpleChooseBean> by lazy { AccessChecker.weekDayList() }
    /**
     * Chosen subset of periodOptions; submitForm sends their value fields, and the period label is
     * built from their content fields.
     */
    private var pushPeriods: MutableList<SimpleChooseBean> = ArrayList()
    /**
     * Two-level province/city tree built by the cities observer and handed to the region picker;
     * it stays empty until cities arrive.
     */
    private val areaTree = mutableListOf<MultiItemEntity>()
    /**
     * 1 = system assignment, 2 = departments, 3 = people, matching the gp_up_assign radio buttons
     * in fillForm and initData.
     */
    private var assignType = 1
    /**
     * Comma-separated department or employee ids for the current assignType; every radio change in
     * gp_up_assign resets it to empty.
     */
    private var assignIds: String? = null
    /**
     * True while the form is locked, so the first tv_edit press unlocks it. After unlocking it is
     * false, and every later press submits.
     */
    private var editable = true
    /**
     * Set only by applyConsumeAccount; submitForm requires it to be at least 1 for VIP users.
     */
    private var consumeAccountId: Int? = null

    companion object Launcher {
        fun start(context: Context, productId: Int) {
            val intent = Intent(context, CluesProductDetailActivity::class.java).apply {
                putExtra("PRODUCT_ID", productId)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Returns true only for a focused EditText when the raw touch point lies on or beyond its
     * screen bounds, because the comparisons use <= and >=. Example: an EditText at x=100 with
     * width 200 gives right=300, so rawX 300 counts as outside and rawX 299 does not.
     */
    private fun isTouchOutsideEditText(view: View?, event: MotionEvent): Boolean {
        if (view != null && view is EditText) {
            val location = intArrayOf(0, 0)
            view.getLocationOnScreen(location)
            val x = location[0]
            val y = location[1]
            val p = y + view.height
            val right = x + view.width
            return event.rawX <= x || event.rawX >= right || event.rawY <= y || event.rawY >= p
        }
        return false
    }

    override fun isStatusBarColored(): Boolean {
        return true
    }

    override fun useLightStatusBar(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.act_product_detail
    }

    /**
     * The consume-account rows are shown only to VIP users. The product request started here
     * drives everything the productDetail observer does.
     */
    override fun initView(contentView: View) {
        val accountGroup = findViewById<Group>(R.id.accountGroup)
        accountGroup.visibility = if (CallPermissions.isVipUser()) View.VISIBLE else View.GONE
        getViewModel().requestGetProductById(productId)
    }

    /**
     * Single-choice picker over statusOptions that preselects statusNames. A null or empty result
     * keeps the previous choice and label.
     */
    private fun showStatusDialog() {
        PickerDialog<String>()
            .setTitle("客户状态")
            .setAdapter(object : SelectableTextAdapter2<String>() {
                override fun bindText(titleTextView: TextView, item: String?) {
                    titleTextView.text = orEmpty(item)
                }
            })
            .setOptions(statusOptions, statusNames)
            .setSelectionListener(object : OnOptionSelectedListener<String> {
                override fun onSelected(selectedItems: List<String>?) {
                    if (selectedItems != null && selectedItems.isNotEmpty()) {
                        statusNames.clear()
                        // The dialog's own list becomes statusNames, so the next opening
                        // preselects exactly what was chosen.
                        statusNames = selectedItems as MutableList<String>
                        findViewById<ContentChoiceLayout>(R.id.layoutPName).contentStr = selectedItems.get(0)
                    }
                }
            }).showDialog(this.supportFragmentManager)
    }

    /**
     * Multi-select over periodOptions that preselects pushPeriods. An empty result is ignored, so
     * the previous periods and label remain.
     */
    private fun showPeriodDialog() {
        OptionDialog<SimpleChooseBean>()
            .setTitle("推广周期")
            .setMultiSelect()
            .setOptions(this.periodOptions, this.pushPeriods)
            .setAdapter(object : ImageSelectAdapter<SimpleChooseBean>() {
                override fun bindText(titleTextView: TextView, item: SimpleChooseBean?) {
                    item?.let { titleTextView.text = it.content }
                }
            })
            .setConfirm("确定")
            .setCallback(object : OnOptionSelectedListener<SimpleChooseBean> {
                override fun onSelected(selectedItems: List<SimpleChooseBean>?) {
                    if (!selectedItems.isNullOrEmpty()) {
                        pushPeriods = selectedItems as MutableList<SimpleChooseBean>
                        // Seven chosen items show the every-day label. Any other count shows the
                        // chosen contents joined by commas, e.g. two items give "a,b".
                        if (selectedItems.size == 7) {
                            findViewById<ContentChoiceLayout>(R.id.btnPushPeriod).contentStr = "每天"
                        } else {
                            val selectedDesc = orEmpty(pushPeriods.joinToString(",") { it.content })
                            findViewById<ContentChoiceLayout>(R.id.btnPushPeriod).contentStr = selectedDesc
                        }
                    }
                }
            })
            .showDialog(this.supportFragmentManager)
    }

    private fun showTimeDialog() {
        // The label must contain timeSeparator, because split[1] is read below. fillForm always
        // writes it in that form, e.g. "08:00  -  18:00" splits into "08:00" and "18:00".
        val currentStart = findViewById<ContentChoiceLayout>(R.id.btnPushTime).contentStr
        val split = currentStart.split(timeSeparator)
        // Preselects only the time entry equal to the current start text; if nothing matches, the
        // left side opens with no selection.
        val startSelList = AccessChecker.timeList().filter { it == split[0] }
        val endSelList = AccessChecker.timeList().filter { it == split[1] }
        // Start empty, so a side that comes back null is written as an empty part of the label.
        var nowStartTime = ""
        var nowEndTime = ""
        OptionPickerDialog<String>()
            .setTitle("推广时间")
            .setLeftAdapter(object : SelectableTextAdapter2<String>() {
                override fun bindText(titleTextView: TextView, item: String?) {
                    titleTextView.text = item.orEmpty()
                }
            })
            .setLeftOptions(AccessChecker.timeList(), startSelList)
            .setRightAdapter(object : SelectableTextAdapter2<String>() {
                override fun bindText(titleTextView: TextView, item: String?) {
                    titleTextView.text = item.orEmpty()
                }
            })
            .setRightOptions(AccessChecker.timeList(), endSelList)
            .setSelectionListener(object : OnOptionSelectedListener<String> {
                override fun onSelected(startList: List<String>?, endList: List<String>?) {
                    if (startList != null) {
                        // Only the first selected entry of each side is used.
                        nowStartTime = startList[0]
                    }
                    if (endList != null) {
                        nowEndTime = endList[0]
                    }
                    findViewById<ContentChoiceLayout>(R.id.btnPushTime).contentStr =
                        nowStartTime + timeSeparator + nowEndTime
                }
            })
            .showDialog(this.supportFragmentManager)
    }

    /**
     * Checks run in screen order and stop at the first missing value with a toast, so nothing is
     * sent until every check passes.
     */
    private fun submitForm() {
        if (detail == null) return
        // Sends the value fields, not the display text, e.g. values 1 and 3 become "1,3".
        val periods = pushPeriods.map { it.value }.joinToString(listSeparator) { it.toString() }
        if (periods.isEmpty()) {
            ToastUtils.showShort("请选择推广周期")
            return
        }
        // An empty label falls back to the whole day. The display separator is then swapped for
        // the list separator, so "08:00  -  18:00" is sent as "08:00,18:00".
        val times = orDefault(findViewById<ContentChoiceLayout>(R.id.btnPushTime).contentStr, "00:00" + timeSeparator + "24:00")
        val formattedTimes = times.replace(timeSeparator, listSeparator)
        // When the unlimited radio is checked, initData has already written 999999 here, so this
        // check passes.
        val limit = findViewById<AppCompatEditText>(R.id.et_limit).text.toString()
        if (limit.isEmpty()) {
            ToastUtils.showShort("请输入授客人数")
            return
        }
        val minMoney = findViewById<ContentTwoInputLayout>(R.id.layoutMoney).lowContent
        val maxMoney = findViewById<ContentTwoInputLayout>(R.id.layoutMoney).highContent
        // The range inputs are sent as typed; this method checks only that both ends are
        // non-empty.
        if (minMoney.isEmpty() || maxMoney.isEmpty()) {
            ToastUtils.showShort("请输入贷款额度")
            return
        }

        val minMonth = findViewById<ContentTwoInputLayout>(R.id.layoutMonth).lowContent
        val maxMonth = findViewById<ContentTwoInputLayout>(R.id.layoutMonth).highContent
        if (minMonth.isEmpty() || maxMonth.isEmpty()) {
            ToastUtils.showShort("请输入贷款期限")
            return
        }
        val minAge = findViewById<ContentTwoInputLayout>(R.id.layoutAge).lowContent
        val maxAge = findViewById<ContentTwoInputLayout>(R.id.layoutAge).highContent
        if (minAge.isEmpty() || maxAge.isEmpty()) {
            ToastUtils.showShort("请输入年龄")
            return
        }
        // Holds the label text chosen in the region picker, and that text is sent as city.
        val cityId = findViewById<ContentChoiceLayout>(R.id.layoutCity).contentStr
        if (cityId.isEmpty()) {
            ToastUtils.showShort("请选择投放城市")
            return
        }
        // System assignment (type 1) needs no ids; departments and people each need at least one
        // id.
        val orEmpty = orEmpty(assignIds)
        if (assignType == 3 && orEmpty.isEmpty()) {
            ToastUtils.showShort("请选择人员")
            return
        }
        if (assignType == 2 && orEmpty.isEmpty()) {
            ToastUtils.showShort("请选择部门")
            return
        }
        // Non-VIP users skip this check, and consumeAccountId is then added below only if it was
        // set.
        if (CallPermissions.isVipUser()) {
            val id = consumeAccountId
            if (id == null || id.isNullOrLessThanOne()) {
                ToastUtils.showShort("请设置消耗账户")
                return
            }
        }
        // linkedMapOf keeps insertion order, so the keys are sent in the order written below.
        val params = linkedMapOf<String, Any?>()
        params["id"] = productId
        params["productName"] = findViewById<ContentChoiceLayout>(R.id.layoutPName).contentStr
        params["smartPromoteDate"] = periods
        params["smartPromoteTime"] = formattedTimes
        params["smartPromoteMaxFlow"] = limit
        params["appointDistributionType"] = assignType
        params["defaultReceiveUser"] = orEmpty(assignIds)
        params["minLoanMoney"] = minMoney
        params["maxLoanMoney"] = maxMoney
        params["minLoanMonth"] = minMonth
        params["maxLoanMonth"] = maxMonth
        // Joined as "min-max", e.g. "18-60", the same format fillForm splits on "-".
        params["ageRequire"] = "$minAge-$maxAge"
        // Falls back to type 4 when the detail has no type.
        val productType = detail?.shopProduct?.type ?: 4
        params["type"] = productType
        // Uses the loaded product's maxCoin after trimTrailingZeros, or "0" when there is none.
        val maxCoin = detail?.shopProduct?.maxCoin?.trimTrailingZeros()
        params["maxCoin"] = orDefault(maxCoin, "0")
        params["city"] = cityId
        consumeAccountId?.let { params["consumeAccountId"] = it }
        getViewModel().updateSmartProduct(params as Map<String, Any>, true)
    }

    /**
     * On ACTION_DOWN outside the focused EditText, focus is cleared and the keyboard hidden before
     * normal dispatch. Other actions go straight to the window and then to onTouchEvent.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val view = this.currentFocus
            if (this.isTouchOutsideEditText(view, ev)) {
                // The !! holds because isTouchOutsideEditText returns true only for a non-null
                // EditText.
                view!!.clearFocus()

                KeyboardUtils.hideSoftInput(this)
            }

            return super.dispatchTouchEvent(ev)
        } else {
            if (this.window.superDispatchTouchEvent(ev)) {
                return true
            } else {
                return this.onTouchEvent(ev)
            }
        }
    }

    /**
     * The option's value becomes the account id that submitForm sends, and its content becomes the
     * visible label.
     */
    private fun applyConsumeAccount(selected: SimpleChooseBean, valueText: String) {
        consumeAccountId = selected.value
        findViewById<TextView>(R.id.useAccountValue).text = selected.content
    }

    /**
     * Copies the server product into the views and state fields. It runs inside the productDetail
     * observer's try, so any exception here shows a toast and closes the screen.
     */
    private fun fillForm(shop: ShopProduct) {
        // Seeds the status selection with the product name so the status picker opens with it
        // preselected.
        statusNames.add(shop.productName)
        findViewById<ContentChoiceLayout>(R.id.layoutPName).contentStr = shop.productName
        findViewById<ContentChoiceLayout>(R.id.layoutPCoin).contentStr = shop.maxCoin.parseIntOrDefault().toString() + "金币/单"

        // smartPromoteDate is a comma list of period values. "1,3" keeps the options whose value
        // is 1 or 3, in periodOptions order. A null date leaves pushPeriods unchanged.
        shop.smartPromoteDate?.let { dates ->
            this.pushPeriods.clear()
            this.periodOptions.forEach { p ->
                dates.split(",").forEach { date ->
                    if (p.value == date.parseIntOrDefault()) {
                        pushPeriods.add(p)
                    }
                }
            }
        }

        val selectedDesc = orEmpty(this.pushPeriods.joinToString(",") { it.content })
        // Uses >= 7 here, while showPeriodDialog uses == 7 for the same label.
        findViewById<ContentChoiceLayout>(R.id.btnPushPeriod).contentStr =
            if (pushPeriods.size >= 7) "每天" else selectedDesc

        // Stored times use listSeparator and are converted to the display form, e.g. "08:00,18:00"
        // becomes "08:00  -  18:00", which showTimeDialog later splits.
        val times = orDefault(shop.smartPromoteTime, "00:00" + this.listSeparator + "24:00")
        val formattedTimes = times.replace(this.listSeparator, this.timeSeparator)

        findViewById<ContentChoiceLayout>(R.id.btnPushTime).contentStr = formattedTimes

        // 999999 stands for an unlimited number of customers
        findViewById<RadioGroup>(R.id.gp_up_limit).check(if (shop.smartPromoteMaxFlow == 999999) R.id.rb_up_unlimit else R.id.rb_up_limit)
        // The number is written even in the unlimited case, so et_limit holds 999999 then.
        findViewById<AppCompatEditText>(R.id.et_limit).setText(shop.smartPromoteMaxFlow.toStringOrDefault("0"))

        this.assignType = shop.appointDistributionType
        // Any type other than 2 or 3 checks the system radio.
        findViewById<RadioGroup>(R.id.gp_up_assign).check(when (this.assignType) {
            2 -> R.id.rb_assign_dep
            3 -> R.id.rb_assign_per
            else -> R.id.rb_assign_sys
        })

        // Set after the radio check, so if the gp_up_assign listener fires on check and clears
        // assignIds, the saved ids still end up here.
        assignIds = shop.defaultReceiveUser

        findViewById<ContentTwoInputLayout>(R.id.layoutMoney).lowContent = shop.minLoanMoney.toStringOrDefault("0")
        findViewById<ContentTwoInputLayout>(R.id.layoutMoney).highContent = shop.maxLoanMoney.toStringOrDefault("0")

        findViewById<ContentTwoInputLayout>(R.id.layoutMonth).lowContent = shop.minLoanMonth.toStringOrDefault("0")
        findViewById<ContentTwoInputLayout>(R.id.layoutMonth).highContent = shop.maxLoanMonth.toStringOrDefault("0")

        // Expects "min-max"; "18-60" fills 18 and 60. A value without "-" throws at ageVal[1],
        // which the observer's catch turns into a toast and finish.
        val ageVal = shop.ageRequire.split("-")
        findViewById<ContentTwoInputLayout>(R.id.layoutAge).lowContent = ageVal[0]
        findViewById<ContentTwoInputLayout>(R.id.layoutAge).highContent = ageVal[1]

        findViewById<ContentChoiceLayout>(R.id.layoutCity).contentStr = shop.city
    }

    private fun showDeptDialog() {
        // Multi-select over the loaded department tree, which can still be null if departments
        // have not arrived.
        DepartmentSelectDialog().setTitle("指定部门").setHint("请输入部门名称").setMultiSelect(true).setDepartments(departments)
            .setOnSelectedListener(object : OnOptionSelectedListener<Department> {
                override fun onSelected(selectedItems: List<Department>?) {
                    selectedItems?.let { sel ->
                        if (sel.isNotEmpty()) {
                            // Ids are stored comma-joined, e.g. departments 5 and 9 give "5,9",
                            // and their names are shown in tv_assign.
                            assignIds = sel.joinToString(",") { it.id.toString() }
                            findViewById<TextView>(R.id.tv_assign).text = sel.joinToString(",") { it.name }
                        }
                    }
                }
            })
            .showDialog(supportFragmentManager)
    }

    private fun openPersonnelPicker() {
        // Passes the current ids so the personnel screen can show them; the result is read in
        // onActivityResult.
        PersonnelActivity.start(this, historyPersonIds = assignIds)
    }

    /**
     * Any non-null result overwrites assignIds and the label from the "ids" and "names" extras,
     * whatever the request or result code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null) {
            this.assignIds = data.getStringExtra("ids")
            findViewById<TextView>(R.id.tv_assign).text = data.getStringExtra("names")
        }
    }

    /**
     * Pairs of a selectable account and its text, replaced on each walletList emission.
     */
    private val accountOptions: MutableList<Pair<SimpleChooseBean, String>> = mutableListOf()

    /**
     * Lists the first element of each pair, shows a toast when there are none, and maps the chosen
     * option back to its pair by value.
     */
    private fun showAccountDialog() {
        val options = mutableListOf<SimpleChooseBean>()
        options.clear()
        accountOptions.forEach { options.add(it.first) }
        if (options.isEmpty()) {
            ToastUtils.showShort("暂无可选项")
            return
        }
        OptionSelectDialog<SimpleChooseBean>()
            .setTitle("消耗账户")
            .setOptions(options)
            .setAdapter(TitleTextAdapter())
            .setListener(object : OnOptionSelectedListener<SimpleChooseBean> {
                override fun onSelected(selectedItems: List<SimpleChooseBean>?) {
                    selectedItems?.firstOrNull()?.let { selected ->
                        val match = accountOptions.firstOrNull { it.first.value == selected.value }
                        if (match != null) {
                            applyConsumeAccount(match.first, match.second)
                        }
                    }
                }
            })
            .showDialog(supportFragmentManager)
    }

    // Depth-first search of the department tree for the given id
    private fun findCityById(id: Int, dept: Department): Department? {
        if (dept.id == id) {
            return dept
        }

        // Pre-order walk that returns the first node whose id matches, or null when no node in the
        // subtree matches.
        for (child in dept.children) {
            val find = findCityById(id, child)
            if (find != null) {
                return find
            }
        }

        return null
    }

    override fun initData() {
        super.initData()
        // The empty listener makes the overlay consume taps, which locks the form until editing
        // hides it.
        findViewById<View>(R.id.viewOut).setOnClickListener {}
        // The first press unlocks the form only if canEditCluePerm allows it; otherwise nothing
        // changes and editable stays true.
        findViewById<TextView>(R.id.tv_edit).setOnClickDebounced(click = {
            if (editable) {
                if (OrderPermissions.canEditCluePerm(true)) {
                    findViewById<TextView>(R.id.tv_edit).text = "保存"
                    findViewById<TextView>(R.id.tv_edit).setTextColor(ResourceUtils.getColor(com.lljjcoder.style.citypickerview.R.color.white))
                    DrawableUtils2.setViewBackground(findViewById<TextView>(R.id.tv_edit), ResourceUtils.getColor(com.zendelia.rxk.R.color.C_0070FF), 4.dpToPx())
                    editable = false
                    findViewById<View>(R.id.viewOut).visibility = View.GONE
                }
            } else {
                submitForm()
            }
        })

        findViewById<ContentChoiceLayout>(R.id.layoutPName).setOnContentListener { showStatusDialog() }
        findViewById<ContentChoiceLayout>(R.id.btnPushPeriod).setOnContentListener { showPeriodDialog() }
        findViewById<ContentChoiceLayout>(R.id.btnPushTime).setOnContentListener { showTimeDialog() }
        findViewById<RadioGroup>(R.id.gp_up_limit)
            .setOnCheckedId {
                when (it) {
                    // Restores the saved limit, or a blank field when the saved value is 999999.
                    // With no detail loaded the field is left as it is.
                    R.id.rb_up_limit -> {
                        findViewById<LinearLayout>(R.id.layout_limit).visibility = View.VISIBLE
                        detail?.let {
                            var value = ""
                            if (it.shopProduct.smartPromoteMaxFlow == 999999) {
                                value = ""
                            } else {
                                value = it.shopProduct.smartPromoteMaxFlow.toStringOrDefault()
                            }
                            findViewById<AppCompatEditText>(R.id.et_limit).setText(value)
                        }
                    }

                    R.id.rb_up_unlimit -> {
                        findViewById<LinearLayout>(R.id.layout_limit).visibility = View.GONE
                        // Writes 999999 into the hidden field so submitForm sends it as the limit.
                        findViewById<AppCompatEditText>(R.id.et_limit).setText("999999")
                    }
                }
            }

        findViewById<RadioGroup>(R.id.gp_up_assign).setOnCheckedId {
            // Switching mode drops earlier ids, because department and person ids cannot be mixed.
            assignIds = ""
            when (it) {
                R.id.rb_assign_sys -> {
                    findViewById<TextView>(R.id.tv_assign).visibility = View.GONE
                    assignType = 1
                }
                R.id.rb_assign_dep -> {
                    findViewById<TextView>(R.id.tv_assign).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_assign).hint = "选择部门"
                    findViewById<TextView>(R.id.tv_assign).text = ""
                    assignType = 2
                }
                R.id.rb_assign_per -> {
                    findViewById<TextView>(R.id.tv_assign).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_assign).hint = "选择人员"
                    findViewById<TextView>(R.id.tv_assign).text = ""
                    assignType = 3
                }
            }
        }
        // Opens the department dialog or the personnel screen depending on which assign radio is
        // checked; the system option opens nothing.
        findViewById<TextView>(R.id.tv_assign).setOnClickDebounced(click = {
            if (findViewById<AppCompatRadioButton>(R.id.rb_assign_dep).isChecked) {
                showDeptDialog()
            }
            if (findViewById<AppCompatRadioButton>(R.id.rb_assign_per).isChecked) {
                openPersonnelPicker()
            }
        })

        findViewById<ContentChoiceLayout>(R.id.layoutCity).setOnContentListener {
            // Uses areaTree as it is at tap time, so the picker is empty until the cities observer
            // has run.
            val dialog = RegionPickerDialog()
                .setDataProvider(areaTree)
                .setListener(object : OnOptionSelectedListener<String> {
                    override fun onSelected(item: String) {
                        findViewById<ContentChoiceLayout>(R.id.layoutCity).contentStr = orDefault(item, "请选择")
                    }
                })
            dialog.showDialog(this.supportFragmentManager)
        }

        findViewById<TextView>(R.id.useAccountValue).setOnClickDebounced(click = { showAccountDialog() })
    }

    override fun getViewModelClass(): Class<ProductManageVM> {
        return ProductManageVM::class.java
    }

    override fun onViewModelReady() {
        super.onViewModelReady()
        // Any exception from storing, requesting or filling shows a toast and closes the screen.
        getViewModel().productDetail.observe(this) {
            try {
                detail = it
                // Config and city requests start only after the product arrives; wallets are
                // requested only for VIP users.
                getViewModel().getProductConfig()
                getViewModel().requestGetCitys()
                if (CallPermissions.isVipUser()) {
                    getViewModel().selectWallet(trafficPackage = false)
                }
                fillForm(it.shopProduct)
            } catch (e: Exception) {
                ToastUtils.showShort("系统异常")
                finish()
            }

        }
        getViewModel().departments.observe(this) {
            departments = it
            // People are requested once, after departments arrive, as long as none are loaded yet.
            if (personnel.isEmpty()) {
                getViewModel().requestPerson()
            }
            // For department assignment, each saved id in defaultReceiveUser is looked up under
            // the first root department only. Found nodes are marked selected and their names
            // shown, e.g. "5,9" resolves to two names if both are in that tree.
            if (assignType == 2) {
                val list = mutableListOf<Department>()
                detail?.let {
                    val ss = orEmpty(it.shopProduct.defaultReceiveUser).split(",")
                    ss.forEach { str ->
                        departments?.let {
                            it.firstOrNull()?.let { item ->
                                val re = findCityById(str.parseIntOrDefault(), item)
                                if (re != null) {
                                    re.selected = true
                                    list.add(re)
                                }
                            }
                        }
                    }
                }
                findViewById<TextView>(R.id.tv_assign).text = orEmpty(list.joinToString(","){ it.name})
            }
        }
        getViewModel().contacts.observe(this) {
            personnel.clear()
            it.forEach { item ->
                val e = Employee()
                e.id = item.id.toString()
                e.orgDepId = item.orgDepId ?: 0
                e.realName = orEmpty(item.realName)
                personnel.add(e)
            }
            // For person assignment, employees whose id appears in defaultReceiveUser are marked
            // selected and their names shown.
            if (assignType == 3) {
                val list = mutableListOf<Employee>()
                detail?.let {
                    val ss = orEmpty(it.shopProduct.defaultReceiveUser).split(",")
                    ss.forEach { str ->
                        this.personnel.forEach { item ->
                            if (str == item.id) {
                                item.selected = true
                                list.add(item)
                            }
                        }
                    }
                }
                findViewById<TextView>(R.id.tv_assign).text = orEmpty(list.joinToString(",") { it.realName })
            }
        }

        getViewModel().cities.observe(this) {
            it.forEach { root ->
                val provinceList = mutableListOf<MultiItemEntity>()
                // Each root becomes a level-1 node with provinceId from its code, holding level-2
                // city nodes that have empty child lists.
                val obj = Province()
                obj.name = root.name
                obj.id = root.id
                obj.provinceId = root.code

                root.children.forEach { city ->
                    val cityObj = Province()
                    cityObj.name = city.name
                    cityObj.id = city.id
                    cityObj.provinceId = city.provinceCode
                    val cityEntity = ProvinceNode(cityObj, ArrayList<MultiItemEntity>())
                    cityEntity.level = 2
                    provinceList.add(cityEntity)
                }
                val entity = ProvinceNode(obj, provinceList)
                entity.level = 1
                this.areaTree.add(entity)
            }
        }

        // Posts the list-refresh event before finishing so a listening list screen can reload.
        getViewModel().smartProductMessage.observe(this) {
            ToastUtils.showShort("修改成功")
            val bus = EventBus.getDefault()
            val event = EventMessage()
            event.tag = "UPDATE_CLUES_PRODUCE_LIST"
            bus.post(event)
            finish()
        }

        // Replaces the account options. Without a saved userWallet, the first option is applied
        // automatically, and none is applied when the list is empty.
        getViewModel().walletList.observe(this) { list ->
            accountOptions.clear()
            accountOptions.addAll(list)
            val wr = detail?.userWallet
            if (wr == null) {
                val first = accountOptions.firstOrNull()
                if (first != null) {
                    applyConsumeAccount(first.first, first.second)
                }
                return@observe
            }
            try {
                // A null wallet id becomes 0.
                val walletId = wr.id ?: 0
                val walletName = wr.realName
                // Wallet type 10 shows the fixed name "顶端户" instead of realName.
                val displayName = if (wr.type == 10) "顶端户" else walletName
                // totalCoin falls back to "0", goes through trimTrailingZeros, and becomes "0"
                // again if that leaves it empty. The text shows name, code (or "-") and balance.
                val coinTxt = orDefault(orDefault(wr.totalCoin, "0").trimTrailingZeros(), "0")
                val walletTxt = orDefault(wr.code, "-")
                val displayText = "$displayName（$walletTxt）余额：$coinTxt"
                applyConsumeAccount(SimpleChooseBean(walletId, displayText), coinTxt)
            } catch (_: Exception) {
            }
        }
    }

    /**
     * Separator for the time label shown on screen; listSeparator is the one used in stored
     * values.
     */
    private val timeSeparator: String
        get() = "  -  "
    private val listSeparator: String
        get() = ","

    /**
     * All clicks routed to onClick are handled by ClickHelper.
     */
    override fun onClick(v: View) {
        ClickHelper.onClick(this, v)
    }
}
