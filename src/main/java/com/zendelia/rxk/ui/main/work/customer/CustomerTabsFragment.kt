/*
 * Hosts the customer tab pages in a ViewPager2 with a tab indicator. initViews asks
 * BusinessManageActivity.customerTabs for the fragments, the titles and a CustomerType. It shows
 * the empty layout instead when there are no pages or when the fragment and title counts differ.
 * Otherwise setupTabs binds the indicator, attaches the pager adapter and restores the page last
 * chosen for that type from AppPrefs. Each newly selected page is saved back under the same type.
 */
package com.zendelia.rxk.ui.main.work.customer

import android.widget.LinearLayout
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import adapter.ChildPagerAdapter
import app.message.AppPrefs
import app.util.disableOverScroll
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseFragment
import com.zendelia.rxk.ui.main.work.BusinessManageActivity
import com.zendelia.rxk.ui.main.work.CustomerType
import com.zendelia.rxk.util.TabIndicatorHelper
import com.zendelia.rxk.util.ViewPagerIndicatorBinder

class CustomerTabsFragment : BaseFragment() {

    override fun getLayoutId() = R.layout.fragment_customer_tabs

    override fun initViews() {
        // 使用 BusinessManageActivity 中定义的标签页Fragment
        val tabs = BusinessManageActivity.customerTabs(isAll = true)
        val fragments = tabs.first
        val titles = tabs.second
        val type=tabs.third

        // The counts must match because each title labels the fragment at the same index; for
        // example, 3 fragments with 2 titles shows the empty layout.
        if (fragments.isEmpty() || fragments.size != titles.size) {
            requireView().findViewById<LinearLayout>(R.id.contentLayout).isVisible = false
            requireView().findViewById<LinearLayout>(R.id.emptyLayout).isVisible = true
            return
        }
            requireView().findViewById<LinearLayout>(R.id.contentLayout).isVisible = true
            requireView().findViewById<LinearLayout>(R.id.emptyLayout).isVisible = false
            setupTabs(fragments, titles, type)

    }

    private fun setupTabs(fragments: ArrayList<Fragment>, titles: ArrayList<String>, type: CustomerType) {
        val viewPager = requireView().findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.viewPager)
        disableOverScroll(viewPager)
        var selectedPosition =AppPrefs.getBusinessPageIndex(type)
        // A stored index outside the tab range falls back to the first tab; for example, a saved 4
        // with 3 titles gives 0.
        if (selectedPosition < 0 || selectedPosition >= titles.size) {
            selectedPosition = 0
        }
        val adapter = ChildPagerAdapter(this, fragments)

        TabIndicatorHelper.bindTabs(
            ctx = requireContext(),
            viewPager = requireView().findViewById(R.id.viewPager),
            magicIndicator = requireView().findViewById(R.id.magicIndicator),
            mTabTitles = titles
        )
        ViewPagerIndicatorBinder.bindViewPager(
            requireView().findViewById(R.id.magicIndicator),
            requireView().findViewById(R.id.viewPager)
        )
        viewPager.adapter = adapter
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // The index is stored per CustomerType, so each type remembers its own last page.
                AppPrefs.setBusinessPageIndex(type, position)
            }
        })
        // Runs after the adapter is attached, so the page exists. With smoothScroll false, the
        // restored tab appears without scrolling through the earlier pages.
        viewPager.setCurrentItem(selectedPosition, false)
    }


}
