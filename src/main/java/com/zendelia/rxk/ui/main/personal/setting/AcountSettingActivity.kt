/*
 * Shows the account settings screen: the bound phone number read from UserSession, plus two rows
 * that open the password reset and phone binding screens. SettingVM is supplied as the view model
 * class, but this activity makes no calls on it.
 */
package com.zendelia.rxk.ui.main.personal.setting

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseVmActivity
import com.zendelia.rxk.util.UserSession
import click.ClickHelper

class AcountSettingActivity : BaseVmActivity<SettingVM>() {
    override fun getLayoutId(): Int {
        return 2131558429
    }
    override fun onViewModelReady() {
        super.onViewModelReady()

    }
    override fun initView(contentView: View){
        val userInfo = UserSession.getUserInfo()
        userInfo?.let {
            // The number is written and recolored only when there is a session user with a
            // non-null phone. Otherwise the layout's own text and color stay as they are.
            it.phone?.let {
                (findViewById<TextView>(R.id.tv_bind_phone)).text = it
                (findViewById<TextView>(R.id.tv_bind_phone)).setTextColor(ContextCompat.getColor(this@AcountSettingActivity, 2131099687))
            }

        }
    }
    override fun initData() {
        super.initData()
        // Listeners are attached in initData. Each row opens its screen through startActivity2 and
        // passes no extras.
        findViewById<LinearLayout>(R.id.ll_password).setOnClickListener{
            startActivity2(PasswordResetActivity::class.java)
        }
        findViewById<LinearLayout>(R.id.ll_bind_phone).setOnClickListener{
            startActivity2(BindPhoneNumActivity::class.java)
        }
    }
    override fun useLightStatusBar(): Boolean {
        return true
    }
    override fun isStatusBarColored(): Boolean {
        return true
    }
    override fun getViewModelClass(): Class<SettingVM> {
        return SettingVM::class.java
    }
    override fun onClick(v: View?) {
        ClickHelper.onClick(this,v)
    }
}
