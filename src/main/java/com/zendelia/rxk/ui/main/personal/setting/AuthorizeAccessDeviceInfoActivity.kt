/*
 * Shows a four-step guide for granting the app's phone-information permission in the system
 * settings. Each step title is built as an HTML string in a StringBuilder and applied with
 * setHtml. The bracketed key terms are appended through appendColoredText with the color #5687FF,
 * and the other segments are appended with no color argument.
 */
package com.zendelia.rxk.ui.main.personal.setting

import android.view.View
import android.widget.TextView
import app.util.appendColoredText
import app.util.setHtml
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseActivity
import click.ClickHelper

class AuthorizeAccessDeviceInfoActivity : BaseActivity() {

    override fun getLayoutId(): Int = 2131558436

    /**
     * The titles are fixed text, so initView fills all four of them without reading any user or
     * session data.
     */
    override fun initView(contentView: View) {
        findViewById<TextView>(R.id.tv_step1_title).setHtml(
            StringBuilder().appendColoredText("在手机桌面找到")
                .appendColoredText("【示例应用】", "#5687FF")
                .appendColoredText("APP，长按后在操作弹窗选择")
                .appendColoredText("【应用信息】", "#5687FF")
                .toString()
        )
        findViewById<TextView>(R.id.tv_step2_title).setHtml(
            StringBuilder().appendColoredText("在")
                .appendColoredText("【示例应用】", "#5687FF")
                .appendColoredText("应用设置页，点击")
                .appendColoredText("【权限管理】", "#5687FF")
                .toString()
        )
        findViewById<TextView>(R.id.tv_step3_title).setHtml(
            StringBuilder().appendColoredText("点击")
                .appendColoredText("【获取手机信息】", "#5687FF")
                .toString()
        )
        findViewById<TextView>(R.id.tv_step4_title).setHtml(
            StringBuilder().appendColoredText("点击")
                .appendColoredText("【始终允许】", "#5687FF")
                .toString()
        )
    }

    override fun useLightStatusBar() = true
    override fun isStatusBarColored(): Boolean {
        return true
    }

    /**
     * Clicks are forwarded to ClickHelper, with this activity passed along.
     */
    override fun onClick(v: View?) {
        ClickHelper.onClick(this,v)
    }

}
