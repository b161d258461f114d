package com.zendelia.rxk.ui.main

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.message.AppPrefs
import app.message.MessageEvents
import app.socket.SocketManager
import com.blankj.utilcode.util.AppUtils
import com.customer.entity.SourceList
import com.google.gson.Gson
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseVmActivity
import com.zendelia.rxk.dialog.AdDialog
import com.zendelia.rxk.dialog.ConfirmDialog2
import com.zendelia.rxk.ui.main.home.GlobalViewModelHolder
import com.zendelia.rxk.ui.main.home.HomeFragment
import com.zendelia.rxk.ui.main.home.SipCallManager
import com.zendelia.rxk.ui.main.home.call.callstatus.CallStatus
import com.zendelia.rxk.ui.main.message.fragment.MessageFragment
import com.zendelia.rxk.ui.main.personal.MineFragment
import com.zendelia.rxk.util.KvStore
import com.zendelia.rxk.util.UserSession

/**
 * 主界面：工作台、消息、我的 三个标签页；消息标签上显示未读数。
 * HomeVM 与 MessageViewModel 由各标签页按本界面取得，彼此共享。
 * 启动时连上长连接，补传通话记录与录音，用户信息到后注册 SIP；来源列表与客户资料字段存入本地供各处读取；弹出版本说明与活动海报。
 */
class MainActivity : BaseVmActivity<MainVM>() {

    private val tags = listOf("home", "message", "mine")
    private lateinit var tabs: List<TextView>
    private lateinit var badge: TextView

    override fun getViewModelClass(): Class<MainVM> = MainVM::class.java

    override fun getLayoutId(): Int = R.layout.activity_main

    override fun initView(view: View) {
        tabs = listOf(view.findViewById(R.id.tv_tab_home), view.findViewById(R.id.tv_tab_message), view.findViewById(R.id.tv_tab_mine))
        badge = view.findViewById(R.id.tv_tab_badge)
        tabs.forEachIndexed { index, tab -> tab.setOnClickListener { selectTab(index) } }
        selectTab(0)
        viewModel.unreadCount.observe(this) { showUnread(it ?: 0) }
        MessageEvents.msgCountEvent().observe(this) { showUnread(it) }
        viewModel.sourceList.observe(this) { KvStore.put("sp_source_list_data", Gson().toJson(SourceList(it?.toMutableList()))) }
        viewModel.metaData.observe(this) { KvStore.put("sp_local_meta_data", Gson().toJson(it)) }
        viewModel.publishLog.observe(this) { ConfirmDialog2().setContent(it.id, it.description).showDialog(supportFragmentManager, "ConfirmDialog2") }
        viewModel.activityPostList.observe(this) { AdDialog.newInstance(it).showDialog(supportFragmentManager, "AdDialog") }
        viewModel.roleUpdated.observe(this) { registerSip() }
    }

    /** 按缓存的用户信息注册 SIP 线路（坐席过期按欠费处理），并听线路通话的状态（挂断后弹跟进） */
    private fun registerSip() {
        val userInfo = UserSession.getUserInfo() ?: return
        val sip = userInfo.sipInfo ?: return
        CallStatus.init(application)
        SipCallManager.register(userInfo.seatExpired, sip.sipNum, sip.password, sip.sip)
    }

    override fun initData() {
        viewModel.requestUserInfo()
        viewModel.requestUnreadMessages()
        viewModel.loadSourceList()
        viewModel.requestCallRecordSettings()
        viewModel.initCallRecordPath()
        // 补传本机未上报的通话记录（连同录音）；开了上传录音时，再补传服务端缺录音的通话记录
        GlobalViewModelHolder.getViewModel()?.submitLatestCallRecord()
        if (AppPrefs.isUploadCallRecordEnabled()) viewModel.queryUnuploadedCallRecords(UserSession.getCurrentUserId().toInt())
        viewModel.loadMetaDataList()
        viewModel.showPublishLog(AppUtils.getAppVersionCode())
        viewModel.fetchActivityPostList()
        // 每个会话只留一条长连接：主界面再次创建时先断开上一条
        SocketManager.stop()
        SocketManager.start()
    }

    private fun newTab(index: Int): Fragment = when (index) {
        0 -> HomeFragment()
        1 -> MessageFragment()
        else -> MineFragment()
    }

    /** 显示第 index 个标签页，其余已添加的标签页隐藏（重建后按 tag 找回原有的）。 */
    private fun selectTab(index: Int) {
        val fm = supportFragmentManager
        val transaction = fm.beginTransaction()
        tags.forEachIndexed { i, tag ->
            val fragment = fm.findFragmentByTag(tag)
            if (i == index) {
                if (fragment == null) transaction.add(R.id.fl_container, newTab(i), tag) else transaction.show(fragment)
            } else if (fragment != null) {
                transaction.hide(fragment)
            }
        }
        transaction.commitAllowingStateLoss()
        tabs.forEachIndexed { i, tab ->
            tab.setTextColor(ContextCompat.getColor(this, if (i == index) R.color.blue2 else R.color.text_gray))
        }
    }

    private fun showUnread(count: Int) {
        badge.visibility = if (count > 0) View.VISIBLE else View.GONE
        badge.text = if (count > 99) "99+" else count.toString()
    }
}
