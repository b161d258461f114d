package com.zendelia.rxk.jpush

import android.content.Context
import cn.jpush.android.api.JPushInterface
import com.customer.entity.LoginBean

/**
 * 推送别名与标签：登录后绑定到当前用户，回到登录页时解除
 */
object PushReceiver {

    private var sequence = 0

    fun setAlias(context: Context, loginData: LoginBean) {
        JPushInterface.setAlias(context, ++sequence, loginData.pushAlias)
        if (loginData.pushTag.isNotEmpty()) {
            JPushInterface.setTags(context, ++sequence, setOf(loginData.pushTag))
        }
    }

    /** 已登录用户启动应用时重新绑定 */
    fun bindUser(context: Context, loginData: LoginBean) = setAlias(context, loginData)

    fun resetAlias(context: Context) {
        JPushInterface.deleteAlias(context, ++sequence)
    }
}
