/*
 * Shows a customer to-do list for the status code passed in the intent. It pages one or two
 * CustomerListFragment instances in a ViewPager and offers a search box and a switch between
 * ordinary and enterprise customers. initView reads the extras and picks the customer type from an
 * explicit extra, the stored choice and the user's view permissions, then builds the tabs. The
 * activity holds the keyword and the enterprise flag and pushes them to fragments on search, page
 * change and type switch. For the SEAS status, each header refresh queries recycle rules, and the
 * observer turns them into text lines for RecycleRuleDialog.
 */
package com.zendelia.rxk.ui.main.message.activity

import android.view.View
import android.view.inputmethod.EditorInfo

import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import app.util.addAfterTextChanged
import app.util.appendColoredText
import app.util.orEmpty
import app.util.setLeftDrawable
import app.util.setLeftDrawableRes
import app.util.setOnClickDebounced
import app.util.toStringOrDefault

import app.message.AppPrefs
import adapter.FragmentPagerAdapter

import com.blankj.utilcode.util.BarUtils
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseVmActivity
import com.zendelia.rxk.databinding.ActivityTodoManageBinding
import com.zendelia.rxk.dialog.RecycleRuleDialog
import com.customer.entity.CustomerStatus
import com.customer.entity.CustomerStatusRule
import com.zendelia.rxk.ui.main.message.fragment.CustomerListFragment
import com.zendelia.rxk.ui.main.message.viewmodel.ToDoViewModel
import com.zendelia.rxk.util.KvStore
import com.zendelia.rxk.util.OrderPermissions
import com.zendelia.rxk.util.TabIndicatorHelper

import net.lucode.hackware.magicindicator.ViewPagerHelper

class TodoManageActivity : BaseVmActivity<ToDoViewModel>(), ViewPager.OnPageChangeListener {

    override fun getViewModelClass(): Class<ToDoViewModel> =
        ToDoViewModel::class.java
    override fun useLightStatusBar(): Boolean = true

    override fun getLayoutId() = R.layout.tab_indicator

    /**
     * The first read of mBinding inflates the layout and calls setContentView, so whichever
     * lifecycle method touches it first installs the content view.
     */
    private val mBinding: ActivityTodoManageBinding by lazy {
        ActivityTodoManageBinding.inflate(layoutInflater).also {
            setContentView(it.root)
        }
    }
    private val mPageAdapter: FragmentPagerAdapter by lazy { FragmentPagerAdapter(this) }

    /**
     * Status code from the MSG_TAG extra, 0 if absent. It is compared with CustomerStatus codes to
     * choose the title and tabs, and it is part of the stored preference key.
     */
    private var msgTag = 0
    private var isEnterprise = false
    private var searchKeyword: String? = null

    private var tabTitles: List<String> = ArrayList()
    /**
     * Rebuilt on every recycle-rule emission and handed to RecycleRuleDialog together with
     * seaText.
     */
    private val ruleTexts = ArrayList<String>()
    private var seaText = ""
    private var todoName: String? = null

    override fun onViewModelReady() {
        super.onViewModelReady()
        // 回收规则
        viewModel.recycleRule.observe(this) { data ->
            ruleTexts.clear()
            // A null result or an empty detail list leaves ruleTexts empty, so the rule link is
            // hidden at the end of the observer.
            if (data != null && !data.detailVOList.isNullOrEmpty()) {
                seaText = data.sea.orEmpty()

                data.detailVOList?.forEach { bean ->
                    val days = bean.customerStatusDays ?: 0
                    // Any other followBehavior gives an empty label, and both rule builders then
                    // return an empty string, so that rule is dropped.
                    val followBehaviorText = when (bean.followBehavior) {
                        1 -> "写跟进"
                        2 -> "更新阶段"
                        else -> ""
                    }
                    // rulesType 1 is a rule counted from when the customer was obtained; 2 is a
                    // rule tied to a customer stage or level. Other types are skipped.
                    val ruleText = when (bean.rulesType) {
                        1 -> buildGetCustomerRuleText(days, followBehaviorText)
                        2 -> buildCustomerRuleText(days, followBehaviorText, bean)

                        else -> ""
                    }
                    if (ruleText.isNotBlank()) {
                        ruleTexts.add(ruleText)
                    }
                }
            }
            mBinding.recycleRuleText.isVisible = ruleTexts.isNotEmpty()

        }
    }

    override fun initData() {
        super.initData()
        mBinding.viewPager.addOnPageChangeListener(this)

        // 搜索监听
        mBinding.etSearch.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // An empty field becomes null and clears the filter. A field holding only spaces
                // is passed on unchanged.
                val keyword = v.text.toString().takeIf { it.isNotEmpty() }
                searchKeyword = keyword
                refreshCurrentFragment()
            }
            // Returning false leaves the default editor-action handling in place.
            false
        }

        // 输入框文字变化 -> 显示/隐藏清除按钮
        mBinding.etSearch.addAfterTextChanged { text ->
            val trim = text.trim()
            mBinding.ivSearchDel.isVisible = trim.isNotEmpty()
        }

        // 清除按钮：清空输入框并触发一次空搜索
        mBinding.ivSearchDel.setOnClickDebounced {
            // Setting empty text also fires the after-text-changed listener, which hides this
            // clear button.
            mBinding.etSearch.setText("")
            searchKeyword = null
            refreshCurrentFragment()
        }
    }

    override fun initView(contentView: View) {
        BarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.color_dedede))
        msgTag = intent.getIntExtra("MSG_TAG", 0)
        todoName = intent.getStringExtra("TODO_NAME")

        // Only the SEAS status gets a clickable recycle-rule link. Its dialog shows whatever
        // ruleTexts holds at click time.
        if (msgTag == CustomerStatus.SEAS.code) {
            mBinding.actionText.text = "3日内将掉公海客户"
            mBinding.recycleRuleText.setOnClickDebounced {
                val dialog =
                    RecycleRuleDialog.newInstance(ruleTexts, seaText)
                dialog.showDialog(supportFragmentManager)

            }
        } else {
            mBinding.actionText.text = todoName.toStringOrDefault("待办")
        }

        val enterpriseIntExtra = intent.getIntExtra("enterpriseInt", -1)
        isEnterprise = when (enterpriseIntExtra) {
            1 -> {
                false
            }

            2 -> {
                true
            }

            else -> {
                KvStore.getBoolean(AppPrefs.toDoCustomerKey() + "_" + msgTag) ?: false
            }
        }

        // This local shadows the field. The field is written through this.isEnterprise below.
        val isConsumer = OrderPermissions.canViewTodoListByType(false)
        val isEnterprise = OrderPermissions.canViewTodoListByType(true)

        // With both permissions, second_text becomes the type switch and gets a down-arrow. With
        // one permission the type is forced and the arrow removed. With neither, the activity
        // finishes before any tabs are built.
        if (isConsumer && isEnterprise) {
            setClickListenerByIds(R.id.second_text)
            mBinding.tvCustomer.setLeftDrawableRes(R.mipmap.ic_triangle_down)
        } else if (isConsumer) {
            this.isEnterprise = false
            mBinding.tvCustomer.setLeftDrawable(null)
        } else if (isEnterprise) {
            this.isEnterprise = true
            mBinding.tvCustomer.setLeftDrawable(null)
        } else {
            finish()
            return
        }

        // Runs before initPager so that the fragments are created with the final enterprise flag.
        updateHeaderState()
        initPager()
    }

    private fun initPager() {
        setupTabsForType()
        TabIndicatorHelper.initNavigatorWithDefaults(
            ctx = this,
            tabClickTarget = mBinding.viewPager,
            magicIndicator = mBinding.magicIndicator,
            mTabTitles = tabTitles,
            adjustMode = true
        )
        ViewPagerHelper.bind(mBinding.magicIndicator, mBinding.viewPager)
        mBinding.viewPager.adapter = mPageAdapter
        mBinding.viewPager.currentItem = 0
    }

    private fun setupTabsForType() {
        // The indicator stays hidden unless the status is TODAY, the only case with two tabs.
        mBinding.magicIndicator.visibility = View.GONE
        when {
            msgTag == CustomerStatus.ALLOT.code -> {
                tabTitles = mutableListOf("待跟进")
                mPageAdapter.addFragment(
                    CustomerListFragment.newInstance(
                        0,
                        "wait",
                        msgTag,
                        isEnterprise
                    )
                )
            }

            msgTag == CustomerStatus.TODAY.code -> {
                mBinding.magicIndicator.visibility = View.VISIBLE
                tabTitles = mutableListOf("今日需跟进", "已逾期")
                mPageAdapter.addFragment(
                    CustomerListFragment.newInstance(
                        10,
                        "wait",
                        msgTag,
                        isEnterprise
                    )
                )
                mPageAdapter.addFragment(
                    CustomerListFragment.newInstance(
                        20,
                        "overdue",
                        msgTag,
                        isEnterprise
                    )
                )
            }

            msgTag == CustomerStatus.SEAS.code -> {
                tabTitles = mutableListOf("3日内掉公海")
                // Only the SEAS list receives the customerIds extra, which may be null.
                val customerIds = intent.getStringExtra("customerIds")
                mPageAdapter.addFragment(
                    CustomerListFragment.newInstance(
                        10,
                        "wait",
                        msgTag,
                        isEnterprise,
                        customerIds
                    )
                )
            }

            else -> Unit
        }
    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
    }

    override fun onPageSelected(position: Int) {
        // The unchecked cast relies on setupTabsForType adding only CustomerListFragment pages.
        // Pushing the keyword here makes a search apply to the page the user switches to.
        val fragment = mPageAdapter.getItem(position) as CustomerListFragment
        fragment.setKeyword(searchKeyword)
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.second_text -> {
                // The new value is stored under the same key initView reads, so the next launch
                // without enterpriseInt restores this choice.
                isEnterprise = !isEnterprise
                updateHeaderState()
                KvStore.put(AppPrefs.toDoCustomerKey() + "_" + msgTag, isEnterprise)
                // Every CustomerListFragment attached to this activity gets the new type. The
                // keyword is then re-sent to the visible page only.
                supportFragmentManager.fragments.forEach {
                    if (it is CustomerListFragment) {
                        it.setEnterprise(isEnterprise)
                    }
                }
                (mPageAdapter.getCurrentFragment() as? CustomerListFragment)?.setKeyword(searchKeyword)
            }
        }
    }

    private fun updateHeaderState() {
        if (isEnterprise) {
            mBinding.tvCustomer.text = "企业客户"
            mBinding.etSearch.hint = "企业名称/手机号"
        } else {
            mBinding.tvCustomer.text = "普通客户"
            mBinding.etSearch.hint = "客户姓名/手机号"
        }
        // The rule link stays hidden until the observer receives rules for the current type.
        mBinding.recycleRuleText.isVisible = false

        if (msgTag == CustomerStatus.SEAS.code) {
            // The result arrives through the recycleRule observer in onViewModelReady.
            viewModel.queryStaffRecycleRule(isEnterprise)
        }
    }

    /**
     * 取出 ViewPager 当前页面的 Fragment，并把搜索关键字传给它
     */
    private fun refreshCurrentFragment() {
        val currentFragment = mPageAdapter.getCurrentFragment()
        if (currentFragment is CustomerListFragment) {
            currentFragment.setKeyword(searchKeyword)
        }
    }

    /**
     * 根据客户状态类型、状态值、天数和跟进行为拼出回收规则文字
     */
    private fun buildCustomerRuleText(
        days: Int,
        status: String,
        bean: CustomerStatusRule
    ): String {

        // The type label is fixed when the rule arrives, so for type 20 it follows the enterprise
        // flag at that moment.
        val customerType = when (bean.customerStatusType) {
            10 -> "当前阶段"
            20 -> if (isEnterprise) "企业评级" else "客户等级"
            else -> ""
        }

        val levelName = bean.customerStatusValueName

        // If any of the behavior label, type label or level name is missing, the result is an
        // empty string and the rule is skipped.
        return if (
            status.isNotEmpty()
            && customerType.isNotEmpty()
            && !levelName.isNullOrEmpty()
        ) {

            // For example, type 20, not enterprise, level "A", 3 days and behavior 1 yield
            // "当客户客户等级等于A时，3天内，员工未产生有效行为写跟进", with the four values coloured.
            StringBuilder()
                .append("当客户")
                .appendColoredText(customerType, "#3490FF")
                .append("等于")
                .appendColoredText(levelName.toString(), "#3490FF")
                .append("时，")
                .appendColoredText(days.toString(), "#3490FF")
                .append("天内，员工未产生有效行为")
                .appendColoredText(status, "#3490FF")
                .toString()

        } else {
            ""
        }
    }

    /**
     * Needs only a non-empty behavior label. For example, days 5 and "更新阶段" give "当获取客户5天内,
     * 员工未产生有效行为更新阶段".
     */
    private fun buildGetCustomerRuleText(
        days: Int,
        status: String
    ): String =

        if (status.isEmpty()) {
            ""
        } else {

            StringBuilder().append("当获取客户")
                .appendColoredText(days.toString(), "#3490FF")
                .append("天内, 员工未产生有效行为")
                .appendColoredText(status, "#3490FF")
                .toString()
        }
}
