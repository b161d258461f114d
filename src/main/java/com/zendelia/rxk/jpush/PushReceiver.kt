package com.zendelia.rxk.jpush

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import cn.jpush.android.api.JPushInterface
import com.blankj.utilcode.util.GsonUtils
import com.customer.entity.LoginBean
import com.customer.entity.NoticeBean
import com.zendelia.rxk.ui.main.message.activity.notice.NoticeFactory

/**
 * 推送：点开的通知按 NoticeFactory 打开对应页面（推送的附加字段即消息本身，标为来自推送）；
 * 别名与标签：登录后绑定到当前用户，回到登录页时解除
 */
class PushReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != JPushInterface.ACTION_NOTIFICATION_OPENED) return
        val extras = intent.getStringExtra(JPushInterface.EXTRA_EXTRA) ?: return
        val notice = GsonUtils.fromJson(extras, NoticeBean::class.java) ?: return
        notice.formPush = true
        NoticeFactory.createNoticeItem(context.applicationContext, notice).onItemClick(null, true)
    }

    companion object {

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
            JPushInterface.cleanTags(context, ++sequence)
        }
    }
}
