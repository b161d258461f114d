/*
 * Builds the tabbed list screen for one business area, such as customers, appointments, signings
 * or products, and shows only the tabs the current user's permissions allow. `start` packs the
 * area type, a tab index, optional filter data and launch flags into the Intent. `createTabs`
 * reads those extras back and asks `tabsFor` to choose the per-area builder. It then copies the
 * filter data into the arguments of each list fragment. Each builder returns a Triple of
 * fragments, titles at matching positions, and the area type.
 */
package com.zendelia.rxk.ui.main.work

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.customer.entity.TabParams
import com.zendelia.rxk.ui.main.work.appointment.AppointmentListFragment
import com.zendelia.rxk.ui.main.work.backpay.BackPayListFragment
import com.zendelia.rxk.ui.main.work.clue.ClueListFragment
import com.zendelia.rxk.ui.main.work.customer.CustomerListFragment
import com.zendelia.rxk.ui.main.work.income.IncomeListFragment
import com.zendelia.rxk.ui.main.work.product.LeadProductListFragment
import com.zendelia.rxk.ui.main.work.product.ProductListFragment
import com.zendelia.rxk.ui.main.work.product.TrafficPackageFragment
import com.zendelia.rxk.ui.main.work.sea.SeaListFragment
import com.zendelia.rxk.ui.main.work.sign.SignListFragment
import com.zendelia.rxk.util.OrderPermissions

/**
 * Supplies tabs to `TabbedListActivity` through the `createTabs` override. The navigation extras
 * are written by `start` in the companion object.
 */
class BusinessManageActivity : TabbedListActivity() {

    /**
     * Runs on each call and reads the Intent each time. The fragments are new instances unless the
     * builders reuse any, so each call yields a fresh tab set.
     */
    override fun createTabs(): Triple<ArrayList<Fragment>, ArrayList<String>, CustomerType> {
        // The cast is to a non-null type. If "businessType" is missing, the null fails the cast
        // and this throws, so the activity must be launched with that extra, as `start` always
        // does.
        val businessType = intent.getSerializableExtra("businessType") as CustomerType
        // This may be null when `start` got no `TabParams`. In that case null is stored under
        // "filterData" below.
        val filterData = intent?.getSerializableExtra("filterData")

        val tabsResult = tabsFor(businessType)

        // Pass the filter data on to every list fragment's arguments
        tabsResult.first.filterIsInstance<BaseWorkListFragment<*, *>>().forEach { fragment ->
            val args = fragment.arguments
            // The safe call means a fragment whose `arguments` Bundle is null gets no filter data.
            // Only fragments built with an arguments Bundle receive it.
            args?.putSerializable("filterData", filterData)
            // Writing the same Bundle back keeps the assignment explicit. Nothing else changes
            // here.
            fragment.arguments = args
        }

        // Returns the builder's Triple unchanged apart from the arguments written above.
        return tabsResult
    }

    companion object {
        /**
         * Only `type` is required. Every other parameter has a default, so callers set just what
         * they need.
         */
        fun start(context: Context, type: CustomerType, isVip: Boolean? = null, filterData: TabParams? = null, clearTop: Boolean = false) {
            context.startActivity(Intent(context, BusinessManageActivity::class.java).apply {
                putExtra("businessType", type)
                // Maps the three-state `isVip` to an Int extra: null gives -1, false gives 0, and
                // true gives 1.
                putExtra("index", when (isVip) {
                    null -> -1
                    false -> 0
                    else -> 1
                })
                // Writes the extra only when present, so `createTabs` then reads null for
                // "filterData".
                if (filterData != null) putExtra("filterData", filterData)
                if (clearTop) {
                    // CLEAR_TOP finishes activities that sit above an existing instance in the
                    // task. NEW_TASK lets the start come from a non-Activity `Context`. Without
                    // `clearTop` the default flags apply.
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                }
            })
        }

        /**
         * Every builder follows one pattern: each permission check that passes appends a title and
         * its fragment in step. The two lists stay the same length, in a fixed order.
         */
        fun tabsFor(businessType: CustomerType): Triple<ArrayList<Fragment>, ArrayList<String>, CustomerType> {
            // This is a `when` expression with no else branch, so adding a CustomerType value
            // fails to compile until it is mapped here.
            return when (businessType) {
                CustomerType.CUSTOMER -> customerTabs()
                CustomerType.APPOINTMENT -> appointmentTabs()
                CustomerType.SIGN -> signTabs()
                CustomerType.INCOME -> incomeTabs()
                CustomerType.BACK_PAY -> backPayTabs()
                CustomerType.CLUE -> clueTabs()
                CustomerType.SEA -> seaTabs()
                CustomerType.PRODUCT -> productTabs()
            }
        }

        /**
         * Public and takes `isAll`, which it passes to both `CustomerListFragment` instances.
         * `tabsFor` uses the default of true.
         */
        fun customerTabs(isAll: Boolean = true): Triple<ArrayList<Fragment>, ArrayList<String>, CustomerType> {
            val titles = ArrayList<String>()
            val fragments = ArrayList<Fragment>()

            // The first argument to `newInstance` marks the enterprise variant: false for regular
            // customers, true for enterprise customers. If the user has neither permission, both
            // lists are empty.
            if (OrderPermissions.hasPermission("SHOP_ORDER_MANAGER")) {
                titles.add("普通客户")
                fragments.add(CustomerListFragment.newInstance(false, isAll))
            }

            if (OrderPermissions.hasPermission("ENTERPRISE_ORDER_MANAGER")) {
                titles.add("企业客户")
                fragments.add(CustomerListFragment.newInstance(true, isAll))
            }

            // With both permissions, index 0 is the regular-customer tab and index 1 is the
            // enterprise tab. With only the enterprise permission, that tab sits at index 0.
            return Triple(fragments, titles, CustomerType.CUSTOMER)
        }

        /**
         * Same personal-then-enterprise pattern. Each tab is gated by its own permission string.
         */
        private fun appointmentTabs(): Triple<ArrayList<Fragment>, ArrayList<String>, CustomerType> {
            val titles = ArrayList<String>()
            val fragments = ArrayList<Fragment>()

            if (OrderPermissions.hasPermission("VISIT_LIST_MANAGER")) {
                titles.add("个人预约")
                fragments.add(AppointmentListFragment.newInstance(false))
            }

            if (OrderPermissions.hasPermission("VISIT_LIST_MANAGER_ENTERPRISE")) {
                titles.add("企业预约")
                fragments.add(AppointmentListFragment.newInstance(true))
            }

            return Triple(fragments, titles, CustomerType.APPOINTMENT)
        }

        /**
         * Personal signing first, then enterprise signing. Each tab is guarded by a separate
         * permission.
         */
        private fun signTabs(): Triple<ArrayList<Fragment>, ArrayList<String>, CustomerType> {
            val titles = ArrayList<String>()
            val fragments = ArrayList<Fragment>()

            if (OrderPermissions.hasPermission("SIGN_LIST_MANAGER")) {
                titles.add("个人签约")
                fragments.add(SignListFragment.newInstance(false))
            }

            if (OrderPermissions.hasPermission("ENTERPRISE_SIGN_MANAGER")) {
                titles.add("企业签约")
                fragments.add(SignListFragment.newInstance(true))
            }

            return Triple(fragments, titles, CustomerType.SIGN)
        }

        /**
         * Personal then enterprise income lists, with the same gating and ordering rules as the
         * other builders.
         */
        private fun incomeTabs(): Triple<ArrayList<Fragment>, ArrayList<String>, CustomerType> {
            val titles = ArrayList<String>()
            val fragments = ArrayList<Fragment>()

            if (OrderPermissions.hasPermission("INTO_LIST_MANAGER")) {
                titles.add("个人进件")
                fragments.add(IncomeListFragment.newInstance(false))
            }

            if (OrderPermissions.hasPermission("ENTERPRISE_INTO_MANAGER")) {
                titles.add("企业进件")
                fragments.add(IncomeListFragment.newInstance(true))
            }

            return Triple(fragments, titles, CustomerType.INCOME)
        }

        /**
         * Personal and enterprise back-pay lists. Each has its own permission key.
         */
        private fun backPayTabs(): Triple<ArrayList<Fragment>, ArrayList<String>, CustomerType> {
            val titles = ArrayList<String>()
            val fragments = ArrayList<Fragment>()

            if (OrderPermissions.hasPermission("PAYBACK_SHOPORDER_MANAGE")) {
                titles.add("个人回款")
                fragments.add(BackPayListFragment.newInstance(false))
            }

            if (OrderPermissions.hasPermission("PAYBACK_SHOPORDER_MANAGE_ENTERPRISE")) {
                titles.add("企业回款")
                fragments.add(BackPayListFragment.newInstance(true))
            }

            return Triple(fragments, titles, CustomerType.BACK_PAY)
        }

        /**
         * Clue tabs use the "CULE" spelling in both permission keys. These strings must match the
         * keys that `OrderPermissions` checks.
         */
        private fun clueTabs(): Triple<ArrayList<Fragment>, ArrayList<String>, CustomerType> {
            val titles = ArrayList<String>()
            val fragments = ArrayList<Fragment>()

            if (OrderPermissions.hasPermission("ORDER_CULE_MANAGER")) {
                titles.add("个人线索")
                fragments.add(ClueListFragment.newInstance(false))
            }

            if (OrderPermissions.hasPermission("ENTERPRISE_CULE_MANAGER")) {
                titles.add("企业线索")
                fragments.add(ClueListFragment.newInstance(true))
            }

            return Triple(fragments, titles, CustomerType.CLUE)
        }

        /**
         * Sea lists for personal and enterprise. Either tab may be absent.
         */
        private fun seaTabs(): Triple<ArrayList<Fragment>, ArrayList<String>, CustomerType> {
            val titles = ArrayList<String>()
            val fragments = ArrayList<Fragment>()

            if (OrderPermissions.hasPermission("ORDINARY_ORDER_SEAS_MANAGER")) {
                titles.add("个人公海")
                fragments.add(SeaListFragment.newInstance(false))
            }

            if (OrderPermissions.hasPermission("ENTERPRISE_ORDER_SEAS_MANAGER")) {
                titles.add("企业公海")
                fragments.add(SeaListFragment.newInstance(true))
            }

            return Triple(fragments, titles, CustomerType.SEA)
        }

        /**
         * Can produce up to three tabs instead of two. It uses dedicated `OrderPermissions`
         * predicates rather than string keys, and it creates the fragments with their constructors
         * rather than `newInstance`.
         */
        private fun productTabs(): Triple<ArrayList<Fragment>, ArrayList<String>, CustomerType> {
            val titles = ArrayList<String>()
            val fragments = ArrayList<Fragment>()

            if (OrderPermissions.canAddPrecisionProduct()) {
                titles.add("精准产品")
                fragments.add(ProductListFragment())
            }

            if (OrderPermissions.canAddLeadCustomer()) {
                titles.add("线索获客")
                fragments.add(LeadProductListFragment())
            }

            if (OrderPermissions.canAddTrafficPackage()) {
                titles.add("流量包")
                fragments.add(TrafficPackageFragment())
            }

            // If all three checks fail, the Triple holds empty lists with type PRODUCT.
            return Triple(fragments, titles, CustomerType.PRODUCT)
        }
    }
}
