/*
 * Shows whether the app's notifications are enabled and opens the system notification settings
 * when the status label is tapped. The label is rewritten in onResume, so after the user changes
 * the setting and comes back, the text matches the current state.
 */
package com.zendelia.rxk.ui.main.personal.setting

import android.view.View
import android.widget.TextView
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseVmActivity
import com.zendelia.rxk.util.NotificationUtil
import click.ClickHelper

class NotifycationSettingActivity : BaseVmActivity<SettingVM>() {

    override fun getLayoutId(): Int = R.layout.activity_setting_notification

    override fun getViewModelClass(): Class<SettingVM> = SettingVM::class.java

    override fun initView(contentView: View) {
    }

    override fun onClick(v: View?) {
        ClickHelper.onClick(this, v)
    }

    override fun initData() {
        super.initData()
        findViewById<TextView>(R.id.tv_opened).setOnClickListener {
            NotificationUtil.openNotificationSettings(this)
        }
    }

    override fun onViewModelReady() {
        super.onViewModelReady()
    }


    override fun onResume() {
        super.onResume()
        // Checked on each resume rather than once at start, because the setting can change while
        // this screen is in the background.
        if (NotificationUtil.isNotificationEnabled(this)) {
            findViewById<TextView>(R.id.tv_opened).text = "已开启"
        } else {
            findViewById<TextView>(R.id.tv_opened).text = "未开启"
        }
    }

    override fun isStatusBarColored(): Boolean = true
    override fun useLightStatusBar(): Boolean = true
}
