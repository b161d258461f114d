/*
 * Shows a pager of fragments supplied by subclasses through createTabs, with a tab indicator above
 * it, and remembers the last selected page for each customer type in AppPrefs. initView builds the
 * tabs directly unless a push launch carries ids. In that case the view model resolves the ids
 * first, and the getPushCustomerIdsData observer stores the result in the intent before building
 * the tabs. refreshTabs picks the opening page from the intent's "index" extra or the stored
 * value, and PageChangeListener writes each later selection back.
 */
package com.zendelia.rxk.ui.main.work

import adapter.ActivityPagerAdapter
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import app.util.disableOverScroll
import app.util.setOnClickDebounced
import click.ClickHelper
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseVmActivity
import com.customer.entity.TabParams
import com.zendelia.rxk.ui.main.home.MessageParentVM
import com.zendelia.rxk.util.TabIndicatorHelper
import com.zendelia.rxk.util.ViewPagerIndicatorBinder
import app.message.AppPrefs
import net.lucode.hackware.magicindicator.MagicIndicator

/**
 * Tab 列表页基类
 */
abstract class TabbedListActivity : BaseVmActivity<MessageParentVM>() {

    override fun getLayoutId(): Int = R.layout.base_activity_by_tab_filter

    override fun onClick(v: View) {
        ClickHelper.onClick(this,v)
    }

    override fun useLightStatusBar(): Boolean = true

    override fun isStatusBarColored(): Boolean = true

    override fun getViewModelClass(): Class<MessageParentVM>  = MessageParentVM::class.java

    /**
     * 子类必须实现: 返回 Fragment 列表、对应的 Tab 名称列表和客户类型
     */
    abstract fun createTabs(): Triple<ArrayList<Fragment>, ArrayList<String>, CustomerType>

    override fun initView(contentView: View) {
        findViewById<ImageView>(R.id.backImage).setOnClickDebounced {
            finish()
        }
        // A launch from a push that carries ids resolves those ids first. The tabs are then built
        // by the getPushCustomerIdsData observer instead of here.
        val filterData = intent?.getSerializableExtra("filterData") as? com.customer.entity.TabParams
        if (filterData?.formPush == true) {
            val idStrs = filterData.idStrs
            // Null or blank ids fall through to refreshTabs, so the tabs are built from the extra
            // as it arrived.
            if (idStrs != null && !idStrs.isBlank()) {
                viewModel.getPushCustomerIds(idStrs)
                return
            }
        }
        refreshTabs()
    }

    override fun onViewModelReady() {
        super.onViewModelReady()
       // A non-empty result replaces the "filterData" extra before refreshTabs runs, so a subclass
       // reading that extra in createTabs sees the resolved data. An empty result still builds the
       // tabs from the original extra.
       viewModel.getPushCustomerIdsData().observe(this){
           if (it.isNotEmpty()) {
               intent.putExtra("filterData", TabParams.getInstance(it))
           }
           refreshTabs()
       }
    }


    /**
     * Runs on every call to refreshTabs. It either shows the empty layout or shows the content and
     * indicator, wires the pager and jumps to the opening page.
     */
    private fun refreshTabs() {
        val (fragments, titles,customerType) = createTabs()
        // Titles are paired with fragments by position, so 3 fragments with 2 titles counts as
        // invalid and shows only the empty layout.
        if (fragments.isEmpty() || fragments.size != titles.size) {
            findViewById<LinearLayout>(R.id.contentLayout).visibility=View.GONE
            findViewById<MagicIndicator>(R.id.magicIndicator).visibility = View.GONE
            findViewById<LinearLayout>(R.id.emptyLayout).visibility=View.VISIBLE
            return
        }
        findViewById<LinearLayout>(R.id.contentLayout).visibility=View.VISIBLE
        findViewById<MagicIndicator>(R.id.magicIndicator).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.emptyLayout).visibility=View.GONE
        val viewPager = findViewById<ViewPager2>(R.id.viewPager)
        viewPager.disableOverScroll()
        // Yields -1 when the extra is absent.
        val pagerIndex = intent?.getIntExtra("index", -1)
        // Only 0 and 1 are taken from the intent. For example, an absent index (-1) or 5 reads the
        // page stored for customerType.
        val storedIndex = when (pagerIndex) {
            1 -> 1
            0 -> 0
            else -> AppPrefs.getBusinessPageIndex(customerType)
        }
        // Guards against a stored index from a different tab set. With 2 titles, a stored 2 falls
        // outside 0..1 and becomes 0.
        val defaultIndex = if (storedIndex in titles.indices) storedIndex else 0
        val adapter = ActivityPagerAdapter(this, fragments)
        val indicator = findViewById<MagicIndicator>(R.id.magicIndicator)
        TabIndicatorHelper.bindTabs(this, viewPager, indicator, titles)
        ViewPagerIndicatorBinder.bindViewPager(indicator, viewPager)
        viewPager.adapter = adapter
        viewPager.registerOnPageChangeCallback(
            PageChangeListener(
                customerType = customerType
            )
        )
        // The callback is registered before this jump without animation, so a jump to another page
        // also persists defaultIndex.
        viewPager.setCurrentItem(defaultIndex, false)
    }



    /**
     * Stores each selected position under the customer type it was built with.
     * AppPrefs.getBusinessPageIndex later reads it back to choose the opening page.
     */
    private class PageChangeListener(private val customerType: CustomerType) :
        ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            AppPrefs.setBusinessPageIndex(customerType,position)
        }
    }
}
