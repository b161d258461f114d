/*
 * Stores the first selected item's value as the sales query's customer type, then refreshes the
 * sales panel.
 */
package com.zendelia.rxk.ui.main.home

import com.zendelia.rxk.dialog.OnOptionSelectedListener
import com.customer.entity.SimpleChooseBean

internal class SalesCustomerTypeSelectListener(private val fragment: HomeFragment) : OnOptionSelectedListener<SimpleChooseBean> {
    override fun onSelected(items: List<SimpleChooseBean>?) {
        // A null or empty selection changes nothing and skips the refresh.
        items?.firstOrNull()?.apply {
            HomeFragment.getQueryParamsOf(fragment).salesQueryParam.customerType = value
            HomeFragment.refreshSalesPanel(fragment)
        }
    }
}
