package com.zendelia.rxk.ui.main.home

import com.zendelia.rxk.ui.main.work.CustomerType

class CallSession(

    var callId: Int?,                    // 通话记录 ID
    var contactName: String?,            // 对方名称
    val phone: String,                   // 手机号
    val remark: String?,                // 备注名
    var videoCall: Boolean?,             // 是否是视频通话
    var workItem: CustomerType?,         // 工作项数据对象
    var extraInfo: String?,              // 扩展信息
    val callParams: String?,             // 拨号带的叠加参数
    val serverType: Int,            // 线路服务器类型
    val lineIndex: Int?,                 // 使用第几条线路
    var retryCount: Int,                 // 当前重拨次数
    val groupId: Int?,              // 外呼组id
) {
    /**
     * Session flags all start false. SipCallManager sets recordingEnabled and ringing right after
     * building the session.
     */
    var answered = false  // 是否接通
    var ringing = false   // 是否已响铃
    var recordingEnabled : Boolean = false  // 是否需要录音
    /**
     * Once this is set, SipCallManager.updateCallFlow runs at most once per session, even if
     * several callbacks report Calling.
     */
    var ended = false    // 是否已触发通话流程
}
