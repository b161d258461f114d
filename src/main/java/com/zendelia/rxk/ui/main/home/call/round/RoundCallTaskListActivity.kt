/*
 * Lists round-call tasks in up to two tabs, ordinary customers and enterprise customers, and adds
 * each tab only if OrderPermissions.canTurnCall allows it. When neither tab is allowed, the
 * activity shows a toast and finishes. isEnterpriseSelected follows the selected tab by comparing
 * its title. The create button opens OptionSelectDialog, and the chosen task type, together with
 * that flag, decides which permission check runs and how RoundCallOperationActivity is started.
 */
package com.zendelia.rxk.ui.main.home.call.round

import adapter.ActivityPagerAdapter
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.blankj.utilcode.util.ToastUtils
import com.dylanc.viewbinding.binding
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseVmActivity
import com.zendelia.rxk.dialog.OnOptionSelectedListener
import com.zendelia.rxk.dialog.OptionSelectDialog
import com.zendelia.rxk.dialog.TitleTextAdapter
import com.customer.entity.SimpleChooseBean
import com.zendelia.rxk.util.CallPermissions
import com.zendelia.rxk.util.OrderPermissions
import com.zendelia.rxk.util.TabIndicatorHelper
import com.zendelia.rxk.util.ViewPagerIndicatorBinder
import databinding.ActivityRoundCallTaskListBinding
import app.util.dpToPxFloatFromInt
import app.util.setOnClickDebounced

class RoundCallTaskListActivity : BaseVmActivity<RoundCallTaskViewModel>() {
    private val mBinding by binding<ActivityRoundCallTaskListBinding>()

    /**
     * Value 1 creates a personal task. openOperation sends every other value, here 2, down the
     * assign path.
     */
    private val taskTypes by lazy {
        mutableListOf<SimpleChooseBean>().apply {
            add(SimpleChooseBean(1, "创建个人任务"))
            add(SimpleChooseBean(2, "指派任务"))
        }
    }

    /**
     * This stays false until initView sets it from the first tab, and the page-change callback
     * then updates it.
     */
    private var isEnterpriseSelected = false

    private fun showTaskTypeDialog() {
        OptionSelectDialog<SimpleChooseBean>().apply {
            withOptions(taskTypes)
            setAdapter(TitleTextAdapter())
            setListener(object : OnOptionSelectedListener<SimpleChooseBean> {
                // A null or empty selection is ignored, and only the first selected option is
                // acted on.
                override fun onSelected(selected: List<SimpleChooseBean>?) {
                    selected?.firstOrNull()?.let { openOperation(it) }
                }
            })
        }.showDialog(supportFragmentManager)
    }

    private fun openOperation(selectBean: SimpleChooseBean) {
        // The personal-task permission is enforced only for VIP users. For example, when
        // isVipUser() is false the condition is false, and the operation screen starts without
        // calling canCreatePersonalTask.
        if (selectBean.value == 1) {
            if (CallPermissions.isVipUser() && !OrderPermissions.canCreatePersonalTask(
                    isEnterpriseSelected, true
                )
            ) {
                return
            }
            // The third argument is true for a personal task and false for an assigned one. Both
            // calls pass the current tab's enterprise flag.
            RoundCallOperationActivity.startRoundCall(this, isEnterpriseSelected, true, null)
        } else {
            if (!OrderPermissions.canAddRoundCallTask(isEnterpriseSelected, true)) {
                return
            }
            RoundCallOperationActivity.startRoundCall(this, isEnterpriseSelected, false, null)
        }
    }

    override fun initData() {
        super.initData()

        mBinding.createRoundTaskText.setOnClickDebounced {
            showTaskTypeDialog()

        }
    }

    override fun initView(contentView: View) {

        // Titles and fragments are appended in pairs, so title i always labels fragment i, and
        // onPageSelected relies on this when indexing titles by page position.
        val fragments = arrayListOf<RoundCallTaskFragment>()

        val adapter = ActivityPagerAdapter(this, fragments)

        val titles = arrayListOf<String>()

        if (OrderPermissions.canTurnCall(false, false)) {
            titles.add("普通客户")
            fragments.add(RoundCallTaskFragment.newInstance(false))
        }
        if (OrderPermissions.canTurnCall(true, false)) {
            titles.add("企业客户")
            fragments.add(RoundCallTaskFragment.newInstance(true))
        }

        // Returning here keeps titles[0] below from being read on an empty list.
        if (fragments.isEmpty()) {
            ToastUtils.showShort("暂无权限")
            finish()
            return
        }

        mBinding.backImage.setOnClickDebounced {
            finish()
        }

        TabIndicatorHelper.initNavigator(
            this,
            tabClickTarget = mBinding.viewPager,
            magicIndicator = mBinding.magicIndicator,
            mTabTitles = titles,
            indicatorLineHeight = 1.dpToPxFloatFromInt(),
            indicatorLineWidth = 60.dpToPxFloatFromInt(),
            selectColorRes = R.color.red_e10,
            normalColorRes = com.luck.picture.lib.R.color.ps_color_66,
            unSelectedSizeSp = 16f,
            selectedSizeSp = 16f,
            adjustMode = false
        )
        ViewPagerIndicatorBinder.bindViewPager(mBinding.magicIndicator,mBinding.viewPager)
        mBinding.viewPager.adapter = adapter
        mBinding.viewPager.currentItem = 0
        // With both tabs allowed, index 0 is the ordinary tab, so the flag is false. With only the
        // enterprise tab allowed, titles holds just that title, so the flag is true.
        isEnterpriseSelected = titles[0] == "企业客户"

        mBinding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Position indexes titles directly, which is valid because titles and fragments
                // have the same length.
                isEnterpriseSelected = titles[position] == "企业客户"
            }
        })
    }

    override fun useLightStatusBar(): Boolean {
        return true
    }

    override fun isStatusBarColored(): Boolean {
        return true
    }

    override fun getViewModelClass(): Class<RoundCallTaskViewModel> {
        return RoundCallTaskViewModel::class.java
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_round_call_task_list
    }

}
