/*
 * Lets the user view and toggle four push-notification switches backed by SettingVM. initView
 * attaches each switch's checkbox listener, hides the approval switch for the standard product,
 * and asks the view model for the current settings. onViewModelReady then observes settingLiveData
 * and copies every emitted PushSettingBean onto the switches. A tap sends the matching bean field
 * name and the opposite of the switch's checked state to switchClick. The binding is created
 * lazily, so its first access, in initView, is what installs the layout.
 */
package com.zendelia.rxk.ui.main.personal.setting

import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import androidx.databinding.ViewDataBinding
import com.blankj.utilcode.util.BarUtils
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseVmActivity
import com.zendelia.rxk.databinding.ActivityPushSetBinding
import com.customer.entity.PushSettingBean
import com.zendelia.rxk.util.CallPermissions

class PushSettingActivity : BaseVmActivity<SettingVM>() {

    // Inflated through the binding's static factory, looked up by name, then set as content view
    private val mBinding: ActivityPushSetBinding by lazy {
        val inflated = ActivityPushSetBinding::class.java
            .getMethod("inflate", LayoutInflater::class.java)
            .invoke(null, layoutInflater) as ActivityPushSetBinding
        setContentView(inflated.root)
        val owner: Any = this
        if (owner is ViewDataBinding) {
            owner.lifecycleOwner = this
        }
        inflated
    }

    private fun onApprovalNoticeClick(v: View) {
        // The value sent is the state being requested, the inverse of what the switch shows now;
        // for example, a checked switch sends false.
        getViewModel().switchClick("enableApprovalNotice", !mBinding.viewReply.isChecked())
    }

    private fun onCustomerNoticeClick(v: View) {
        getViewModel().switchClick("enableCustomerNotice", !mBinding.infoOne.isChecked())
    }

    private fun onScheduleNoticeClick(v: View) {
        getViewModel().switchClick("enableScheduleNotice", !mBinding.infoThree.isChecked())
    }

    private fun onWechatNoticeClick(v: View) {
        getViewModel().switchClick("enableWechatNotice", !mBinding.infoFour.isChecked())
    }

    private fun requestSettings() {
        getViewModel().requestSetting()
    }

    /**
     * Each bean flag maps to one switch (viewReply is approval, infoOne customer, infoThree
     * schedule, infoFour WeChat), matching the keys the click handlers send.
     */
    private fun applySettings(pushSetting: PushSettingBean) {
        mBinding.viewReply.setCheckedStatus(pushSetting.enableApprovalNotice)
        mBinding.infoOne.setCheckedStatus(pushSetting.enableCustomerNotice)
        mBinding.infoThree.setCheckedStatus(pushSetting.enableScheduleNotice)
        mBinding.infoFour.setCheckedStatus(pushSetting.enableWechatNotice)
    }

    override fun isStatusBarColored(): Boolean {
        return true
    }

    override fun getLayoutId(): Int = R.layout.activity_push_set

    override fun initView(contentView: View) {
        // Only visibility changes here; applySettings still writes the approval flag to this
        // switch when it is hidden.
        mBinding.viewReply.visibility =
            if (CallPermissions.isStandardProduct()) View.GONE else View.VISIBLE
        BarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.color_0C9293))
        mBinding.infoFour.setCheckBoxClickListener {
            onWechatNoticeClick(it)
        }
        mBinding.viewReply.setCheckBoxClickListener {
            onApprovalNoticeClick(it)
        }
        mBinding.infoOne.setCheckBoxClickListener {
            onCustomerNoticeClick(it)
        }
        mBinding.infoThree.setCheckBoxClickListener {
            onScheduleNoticeClick(it)
        }
        // Called after the listeners are attached; the reply reaches the switches only through the
        // observer registered in onViewModelReady.
        requestSettings()

    }

    override fun onViewModelReady() {
        super.onViewModelReady()
        getViewModel().settingLiveData.observe(this) {
            applySettings(it)

        }


    }

    override fun getViewModelClass(): Class<SettingVM> {
        return SettingVM::class.java
    }
}
