/*
 * Shows a dialog of swipeable fragment pages with a tab indicator, opening on the index passed to
 * newInstance. Callers assign titles and fragments before the view is built, and the two are
 * matched by index. The cancel and top views both dismiss the dialog.
 */
package com.zendelia.rxk.dialog

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment
import com.zendelia.rxk.R
import com.zendelia.rxk.adapter.TabFragmentAdapter
import com.zendelia.rxk.base.BaseDialogFragment
import com.zendelia.rxk.util.TabIndicatorHelper
import com.zendelia.rxk.util.ViewPagerIndicatorBinder
import kotlinx.android.synthetic.main.dialog_view_pager.*
import net.lucode.hackware.magicindicator.buildins.UIUtil
import app.util.setOnClickDebounced

class ViewPagerDialog : BaseDialogFragment() {
    private var currentPosition = 0
    var titles: MutableList<String> = mutableListOf()
    var fragments: MutableList<Fragment> = mutableListOf()

    override fun getLayoutId() = R.layout.dialog_view_pager

    override fun initView() {
        cancel.setOnClickDebounced(click = { dismiss()})
        top.setOnClickDebounced(click = { dismiss()})
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Falls back to page 0 when there are no arguments.
        currentPosition = arguments?.getInt("currentItem") ?: 0
        // A limit equal to the page count keeps every page inside the retained range, whichever
        // page is showing.
        viewPager.offscreenPageLimit = fragments.size
        // Both colours are the same, so the selected tab stands out only by its 14sp text against
        // 13sp.
        TabIndicatorHelper.initNavigator(requireSafeActivity(), viewPager, magicIndicator, titles,
            indicatorLineHeight = UIUtil.dip2px(context, 3.0).toFloat(),
            indicatorLineWidth = UIUtil.dip2px(context, 32.0).toFloat(),
            selectColorRes = R.color.color_333333,
            normalColorRes = R.color.color_333333,
            selectedSizeSp = 14f,
            unSelectedSizeSp = 13f,
            adjustMode = true
        )
        viewPager.adapter = TabFragmentAdapter(requireSafeActivity(), fragments)
        ViewPagerIndicatorBinder.bindViewPager(magicIndicator, viewPager)
        // Posting delays the jump until this initialization has returned, when the adapter and
        // indicator are attached; false switches pages without a scroll animation.
        Handler(Looper.getMainLooper()).post { viewPager.setCurrentItem(currentPosition, false) }
    }

    override fun usesEventBus() = -1

    companion object {
        fun newInstance(currentItem: Int) = ViewPagerDialog().apply {
            arguments = Bundle().apply {
               putInt("currentItem", currentItem)
            }
        }
    }
}
