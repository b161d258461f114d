/*
 * Shows one round-call task's customers on two ViewPager2 pages, the not-yet-contacted page first
 * and the contacted page second, for the task id and enterprise flag that start puts in the
 * intent. The add-number button checks permission, opens AddRoundCallDialog, and sends the
 * confirmed name and phone to viewModel.updateCallRoundCustomer. The view model's customerUpdated
 * value is then observed and handled by onCustomerChanged. When that value is true, an EventBus
 * event is posted, and the first page is refreshed, but only while the add button is visible,
 * which the page-change callback ties to the first tab.
 */
package com.zendelia.rxk.ui.main.home.call.round

import adapter.ActivityPagerAdapter
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.core.view.isVisible
import androidx.viewpager2.widget.ViewPager2
import com.dylanc.viewbinding.binding
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseVmActivity
import com.zendelia.rxk.dialog.round.AddRoundCallDialog
import com.zendelia.rxk.util.OrderPermissions
import com.zendelia.rxk.util.TabIndicatorHelper
import com.zendelia.rxk.util.ViewPagerIndicatorBinder
import databinding.ActivityRoundCallTaskDetailBinding
import event.EventMessage
import org.greenrobot.eventbus.EventBus
import app.util.dpToPxFloatFromInt
import app.util.setOnClickDebounced

class RoundCallTaskDetailActivity : BaseVmActivity<RoundCallTaskViewModel>() {

    companion object {
        /**
         * The extra keys written here must match the ones the lazy properties below read back, or
         * the activity falls back to their defaults.
         */
        fun start(context: Context, enterprise: Boolean, taskId: Int){
                val intent = Intent(context, RoundCallTaskDetailActivity::class.java).apply {
                    putExtra("enterprise", enterprise)
                    putExtra("taskId", taskId)
                }
            context.startActivity(intent)
        }
    }

    private val mBinding by binding<ActivityRoundCallTaskDetailBinding>()

    /**
     * The value is -1 when the activity is started without a taskId extra. Because the property is
     * lazy, the intent is read on first use rather than at construction.
     */
    @get:JvmName("taskIdExtra") private val taskId by lazy { intent.getIntExtra("taskId", -1) }

    private val enterprise by lazy { intent.getBooleanExtra("enterprise", false) }

    /**
     * Index 0 is always the not-contacted page, so onCustomerChanged refreshes only that page
     * through firstOrNull.
     */
    private val customerFragments = mutableListOf<CallRoundFragment>()

    /**
     * A false update does nothing. A true update notifies other subscribers through EventBus, and
     * it refreshes the first page itself only when the add button is showing, that is, while tab 0
     * is selected.
     */
    private fun onCustomerChanged(update: Boolean) {
        if (update) {
            EventBus.getDefault().post(EventMessage("EVENT_ROUND_TASK_CUSTOMER_CHANGE"))
            if (mBinding.addNumberText.isVisible) {
                customerFragments.firstOrNull()?.triggerRefresh()
            }
        }
    }

    override fun initData() {
        super.initData()
        // If the permission check fails, the click returns before any dialog is built. Otherwise
        // the dialog opens empty, and the confirm listener forwards the entered name and phone
        // with this task's id and enterprise flag, then returns true to the dialog.
        mBinding.addNumberText.setOnClickDebounced(click = {
            if (!OrderPermissions.canEditRoundCallTask(enterprise, true)) return@setOnClickDebounced
            AddRoundCallDialog.newInstance(null, null)
                .setConfirmListener { name, phone ->
                    viewModel.updateCallRoundCustomer(name, phone, taskId, enterprise, null)
                    true
                }.showDialog(supportFragmentManager)
        })
    }

    override fun onViewModelReady() {
        super.onViewModelReady()
        // The observer is bound to this activity's lifecycle, so customer updates reach
        // onCustomerChanged only while the activity is active.
        viewModel.customerUpdated.observe(this) {
            onCustomerChanged(it)
        }
    }

    override fun initView(contentView: View) {

        // Cleared first so a repeated initView cannot stack duplicate pages. Index 0
        // (contacted = false) pairs with the first title.
        customerFragments.clear()
        customerFragments.add(CallRoundFragment.newInstance(
            contacted = false,
            enterprise = enterprise,
            taskId = taskId
        ))

        customerFragments.add(CallRoundFragment.newInstance(
            contacted = true,
            enterprise = enterprise,
            taskId = taskId
        ))

        // The adapter receives the same list built above, so the page order is contacted = false
        // first, then true.
        val adapter = ActivityPagerAdapter(this, customerFragments)


        // The title order must stay aligned with customerFragments: the first title labels the
        // not-contacted page.
        val titles = arrayListOf<String>().apply {
            add("待联系")
            add("已联系")
        }

        mBinding.backImage.setOnClickDebounced {
            finish()
        }

        TabIndicatorHelper.initNavigator(
            this,
            mBinding.viewPager,
            mBinding.magicIndicator,
            mTabTitles = titles,
            indicatorLineHeight = 2.dpToPxFloatFromInt(),
            indicatorLineWidth = 50.dpToPxFloatFromInt(),
            selectColorRes = R.color.red_e10,
            normalColorRes = com.luck.picture.lib.R.color.ps_color_66,
            unSelectedSizeSp = 16f,
            selectedSizeSp = 16f,
            adjustMode = true
        )
        // The indicator is bound to the pager, and then the adapter and the starting page are set.
        ViewPagerIndicatorBinder.bindViewPager(mBinding.magicIndicator, mBinding.viewPager)
        mBinding.viewPager.adapter = adapter
        mBinding.viewPager.currentItem = 0

        mBinding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Adding numbers is only offered on the first tab.
                mBinding.addNumberText.isVisible = position == 0
            }
        })


    }

    override fun useLightStatusBar(): Boolean {
        return true
    }

    override fun isStatusBarColored(): Boolean =true


    override fun getViewModelClass(): Class<RoundCallTaskViewModel> {
        return RoundCallTaskViewModel::class.java
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_round_call_task_detail
    }

}
