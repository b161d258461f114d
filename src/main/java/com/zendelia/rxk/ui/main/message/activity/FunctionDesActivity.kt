/*
 * Lets the user call the number from the "PHONE" extra by tapping the hotline view. A tap first
 * asks for CALL_PHONE through requestInActivityWithCallbacks. On grant the number is dialed, and a
 * refusal or a failed dial shows a short toast.
 */
package com.zendelia.rxk.ui.main.message.activity

import android.Manifest
import android.annotation.SuppressLint
import android.view.View
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.PhoneUtils
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseActivity
import app.util.requestInActivityWithCallbacks

class FunctionDesActivity : BaseActivity() {

    /**
     * Null when the launcher passes no "PHONE" extra.
     */
    private val phone by lazy { intent.getStringExtra("PHONE") }

    override fun initData() {
        super.initData()
        setClickListenerByIds(R.id.hotline)
    }

    override fun initView(contentView: View) {
        BarUtils.setStatusBarColor(this, ContextCompat.getColor(this, 2131100051))
    }

    @SuppressLint("MissingPermission")
    override fun onClick(view: View) {
        // The first lambda runs when the permission is granted, the second when it is denied.
        arrayOf(Manifest.permission.CALL_PHONE).requestInActivityWithCallbacks(
            this, {
                try {
                    PhoneUtils.dial(phone)
                } catch (e: Exception) {
                    ToastUtils.showShort("拨打电话失败")
                }
            }, { ToastUtils.showShort("拨打电话失败，请授予相关权限!") })
    }

    override fun getLayoutId(): Int {
        return 2131558464
    }

    override fun useLightStatusBar(): Boolean {
        return true
    }
}
