/*
 * Shows the contact screen with a SettingVM supplied through getViewModelClass, and its view, data
 * and view-model hooks only defer to the base class. Clicks go to ClickHelper. getViewById caches
 * found views by id and returns null, without caching, when none is found.
 */
package com.zendelia.rxk.ui.main.personal

import android.view.View
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseVmActivity
import com.zendelia.rxk.ui.main.personal.setting.SettingVM
import click.ClickHelper

class ContactUsActivity : BaseVmActivity<SettingVM>() {

    override fun getLayoutId(): Int = R.layout.activity_contact_us
    override fun useLightStatusBar(): Boolean = true
    override fun isStatusBarColored(): Boolean = true

    override fun getViewModelClass(): Class<SettingVM> = SettingVM::class.java


    override fun initView(contentView: View) {}
    override fun initData() {
        super.initData()
    }

    override fun onViewModelReady() {
        super.onViewModelReady()
    }

    private val viewCache = mutableMapOf<Int, View>()

    override fun onClick(v: View?) {
        ClickHelper.onClick(this, v)
    }

    override fun getViewById(id: Int): View? {
        return viewCache.getOrPut(id) {
            findViewById(id) ?: return null
        }
    }
}
