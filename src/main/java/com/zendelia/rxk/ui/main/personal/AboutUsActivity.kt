/*
 * Shows an about screen whose version label is built from PasswordValidator.getVersionName when
 * the view is set up. Clicks are handed to ClickHelper, and view lookups go through a per-activity
 * cache.
 */
package com.zendelia.rxk.ui.main.personal

import android.view.View
import android.widget.TextView
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseActivity
import com.zendelia.rxk.util.PasswordValidator
import click.ClickHelper

class AboutUsActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_about_us
    override fun useLightStatusBar(): Boolean = true
    override fun isStatusBarColored(): Boolean = true
    override fun initView(contentView: View) {
        (getViewById(R.id.tv_version) as TextView).text = "版本号V${PasswordValidator.getVersionName(this)}"
    }

    override fun initData() {
        super.initData()

    }

    companion object {

    }

    private val viewCache = mutableMapOf<Int, View>()

    override fun onClick(v: View?) {
        ClickHelper.onClick(this, v)
    }

    /**
     * Caches each found view by id. A missing view makes the inline getOrPut return null from the
     * whole method without storing anything, so the next call searches again.
     */
    override fun getViewById(id: Int): View? {
        return viewCache.getOrPut(id) {
            findViewById(id) ?: return null
        }
    }
}
