/*
 * Writes a picked date choice and range into the sales query and refreshes the sales panel; it
 * also works as a three-argument function value.
 */
package com.zendelia.rxk.ui.main.home

import com.customer.entity.SimpleChooseBean

internal class SalesDateCallback(private val fragment: HomeFragment) : (SimpleChooseBean?, String?, String?) -> Unit {
    fun applyDateRange(chooseBean: SimpleChooseBean?, start: String?, end: String?) {
        val salesQueryParam = HomeFragment.Companion.getQueryParamsOf(fragment).salesQueryParam
        // A null choice stores -1 as the date type; start and end are stored as given, even when
        // null.
        salesQueryParam.dateType = if (chooseBean != null) chooseBean.value else -1
        salesQueryParam.startTime = start
        salesQueryParam.endTime = end
        HomeFragment.Companion.refreshSalesPanel(fragment)
    }

    override fun invoke(p1: SimpleChooseBean?, p2: String?, p3: String?) {
        applyDateRange(p1, p2, p3)
    }
}
