/*
 * Shows a fixed three-step guide for turning on automatic call recording in the phone's own dialer
 * settings, under a coloured, light-styled status bar.
 */
package com.zendelia.rxk.ui.main.personal.setting

import android.view.View
import android.widget.TextView
import app.util.setHtml
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseActivity

class RecordPremissGuideActivity : BaseActivity() {
    override fun isStatusBarColored(): Boolean {
        return true
    }

    override fun useLightStatusBar(): Boolean {
        return true
    }

    override fun initView(contentView: View) {
        // setHtml renders each title as markup, so the font-tagged words (the menu items to look
        // for) appear highlighted in that colour.
        findViewById<TextView>(R.id.tv_step1_title).setHtml("打开手机本地拨号页面，点击页面右上方的<font color='#3490FF'>设置</font>按钮")
        findViewById<TextView>(R.id.tv_step2_title).setHtml("找到<font color='#3490FF'>通话录音</font>设置项")
        findViewById<TextView>(R.id.tv_step3_title).setHtml("打开<font color='#3490FF'>通话自动录音</font>开关，设置好后，即可返回APP体验通话录音功能啦")
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_recordprermission_guide
    }
}
