/*
 * Stores the first selected item's value as the rank type; how the screen then updates depends on
 * whether rank data is already loaded.
 */
package com.zendelia.rxk.ui.main.home

import android.view.View
import android.widget.TextView
import com.zendelia.rxk.dialog.OnOptionSelectedListener
import com.customer.entity.SimpleChooseBean

internal class RankTypeSelectListener(
    private val fragment: HomeFragment,
    private val view: View
) : OnOptionSelectedListener<SimpleChooseBean> {
    override fun onSelected(items: List<SimpleChooseBean>?) {
        items?.firstOrNull()?.apply {
            HomeFragment.getQueryParamsOf(fragment).rankQueryParam.rankType = value
            // With rank data present, the view shows the choice's content, the query is saved and
            // only the list is rebuilt; otherwise the whole rank panel refreshes.
            if (HomeFragment.getRankDataOf(fragment) != null) {
                (view as TextView).text = content
                HomeFragment.saveQueryParamsOf(fragment)
                HomeFragment.updateRankListOf(fragment)
            } else {
                HomeFragment.refreshRankPanel(fragment)
            }
        }
    }
}
