/*
 * Connects SipManager's registration and call callbacks to app-wide state. It keeps sipStatus and
 * callState, posts every change on EventBus, and forwards call events to the registered
 * CallStateListeners. startCall stores a CallSession in currentCall before dialing. The callbacks
 * then read that session to run the post-call flow once and to drive a main-thread heartbeat for
 * serverType 2 lines. register logs in once call permission is granted, and release hangs up and
 * clears the accounts.
 */
package com.zendelia.rxk.ui.main.home

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import app.util.isNullOrLessThanOne
import app.util.orEmpty
import com.zendelia.rxk.app.BaseApp
import com.customer.entity.CallStatus2
import com.customer.entity.ResultCode
import com.customer.entity.SipLineBean
import com.zendelia.rxk.ui.main.home.call.CallKeyBuilder
import com.zendelia.rxk.ui.main.home.call.RoundCallDialogHelper
import com.zendelia.rxk.ui.main.home.call.RoundCallManager
import com.zendelia.rxk.ui.main.work.CustomerType
import com.zendelia.rxk.util.CallDataStore
import com.zendelia.rxk.util.CallPermissions
import telephony.CallStateListener
import org.greenrobot.eventbus.EventBus
import app.voip.SipManager
import app.listener.CallEventListener
import app.listener.RegistrationEventListener
import app.logging2.LogSink

object SipCallManager {
    /** 调用方以 SipCallManager.instance 取用本单例。 */
    val instance: SipCallManager get() = this
    /**
     * This is null until register runs, and it is set back to null by release.
     */
    var sipStatus: CallStatus2? = null
    var currentCall: CallSession? = null  // 当前正在拨打的电话信息
    /**
     * The starting value is the same code onCallFailed sets when its flag is false.
     */
    var callState: ResultCode = ResultCode.CodeFifteen //当前通话状态

    private val listeners = ArrayList<CallStateListener>() //通话状态监听

    /**
     * This runs once, on first access to the object, so the SipManager callbacks are attached
     * before any register or startCall made through it.
     */
    init {
        SipManager.getInstance(BaseApp.context).start(object : RegistrationEventListener {
            override fun onRegistrationCleared(z: Boolean) {
                sipStatus = CallStatus2.Stopped
                EventBus.getDefault().post(sipStatus)
                removeHeartbeat("SIP停止，移除定时器")
            }

            override fun onRegistrationOk() {
                // A registration refresh during a call keeps Calling, so the call is not shown as
                // idle. The status is posted either way.
                if (sipStatus != CallStatus2.Calling)
                    sipStatus = CallStatus2.Ready
                EventBus.getDefault().post(sipStatus)
            }

            override fun onRegistrationProgress() {
                sipStatus = CallStatus2.Connecting
                EventBus.getDefault().post(sipStatus)
            }

            // A failure reports Connecting rather than Stopped, and it also stops the heartbeat.
            override fun onRegistrationFailed(message: String) {
                sipStatus = CallStatus2.Connecting
                EventBus.getDefault().post(sipStatus)
                removeHeartbeat("SIP状态异常{$message}，移除定时器")
            }
        }, object : CallEventListener {
            override fun onOutgoingProgress() {
                // Listeners are notified before updateState, so inside their callbacks callState
                // and sipStatus still hold the previous values.
                listeners.forEach { it.onDialing(true) }
                updateState(ResultCode.CodeEleven, CallStatus2.Calling)
                // Removing before posting keeps a single heartbeat chain even if this callback
                // fires twice. The first report then runs at once.
                removeHeartbeat("开始通话，开启定时器")
                handler.post(heartbeatTask)
            }

            // This and onOutgoingProgress both report Calling. The ended flag in updateState lets
            // only the first of them start updateCallFlow.
            override fun onCallRunningChanged(z: Boolean) {
                listeners.forEach { it.onCallEnd(true) }
                updateState(ResultCode.CodeThirteen, CallStatus2.Calling)
            }

            override fun onOutgoingRinging() {
                listeners.forEach { it.onOffHook(true) }
            }

            override fun onCallFailed(z: Boolean, s1: String?) {
                listeners.forEach { it.onIdle(true,z) }
                val s3  = if (z) ResultCode.CodeFourteen else ResultCode.CodeFifteen
                removeHeartbeat("通话结束，移除定时器")
                // Calling drops back to Ready, while any other status is kept. For example,
                // InArrears stays InArrears, and a null status becomes Ready.
                val t1 = if (sipStatus == CallStatus2.Calling) CallStatus2.Ready else sipStatus?: CallStatus2.Ready
                updateState(s3, t1)
                if (!s1.isNullOrBlank()) {
                    Toast.makeText(BaseApp.context, s1, Toast.LENGTH_LONG).show()
                }
            }

            // The code and the status are posted as two separate EventBus events, code first.
            private fun updateState(s3 : ResultCode, t3 : CallStatus2) {
                callState = s3
                EventBus.getDefault().post(s3)
                sipStatus = t3
                EventBus.getDefault().post(t3)
                if (sipStatus == CallStatus2.Calling) {
                    currentCall?.apply {
                        // ended stays true for the rest of this session, and only the next
                        // startCall replaces the session. So the create-customer dialog or the
                        // resumed round call appears at most once per call.
                        if (!ended) {
                            ended = true
                            updateCallFlow()
                        }
                    }
                }
            }
        })
    }

    /**
     * Adding a listener that is already registered does nothing, so each listener is called once
     * per event.
     */
    fun addListener(l : CallStateListener) {
        if (!listeners.contains(l)) {
            listeners.add(l)
        }
    }

    fun removeListener(l : CallStateListener) {
        listeners.remove(l)
    }

    /**
     * Because sipStatus becomes null, the next register starts again from Connecting.
     */
    fun release() {
        stopSipService()
        SipManager.getInstance(BaseApp.context).clearAccounts()
        sipStatus = null
    }

    fun stopSipService() {
        SipManager.getInstance(BaseApp.context).hangUp()
    }

    /** 切换当前通话的静音状态，返回切换后是否静音。 */
    fun switchMute(): Boolean {
        val sip = SipManager.getInstance(BaseApp.context)
        sip.toggleMicrophone()
        return sip.isMicrophoneMuted()
    }

    /**
     * Without call permission nothing changes and nothing is posted. When b1 is true the status
     * becomes InArrears and no login happens. Otherwise the login result arrives later through the
     * registration callbacks.
     */
    fun register(b1:Boolean?, sipNum: String, password: String, ip: String) {
        if (CallPermissions.instance.hasCallPermission()){
            if (sipStatus==null) sipStatus = CallStatus2.Connecting
            if (b1 == true){
                sipStatus = CallStatus2.InArrears
                EventBus.getDefault().post(sipStatus!!)
            }else{
                SipManager.getInstance(BaseApp.context).login(sipNum,password,ip)
            }
        }
    }

    fun isMicrophoneMuted(): Boolean = SipManager.getInstance(BaseApp.context).isMicrophoneMuted()

    /**
     * The returned value is the mute state read after the toggle, just as switchMute returns.
     */
    fun toggleMicrophone(): Boolean {
        SipManager.getInstance(BaseApp.context).toggleMicrophone()
        return isMicrophoneMuted()
    }

    fun startCall(
        callId: Int? = null,              // 通话记录 ID
        remarkId: Int? = null,            // 备注 ID
        gcId: String,
        selectedSipLine: SipLineBean,     //线路对象
        account: String? = null,             // 账户名
        phone: String,                    // 手机号码
        contactName: String? = null,         // 联系人名
        isVideo:Boolean? = null,   // 是否视频通话
        customType: CustomerType? = null,
        extraInfo: String? = null,           // 拨号叠加信息
        retryCount: Int? = null,
        groupId:Int? = null,   // 外呼组id
        isRecording:Int=-1,          // 是否录音
    ) {

        // This key becomes the session's callParams, which sendKeepAlive reports. For serverType 2
        // it is also stored in CallDataStore.
        val sip = CallKeyBuilder.buildCallKey(callId,remarkId,isVideo, customType,phone,gcId, groupId)

        // For example, a serverType 2 line with lineId 5, prefix a, suffix b and key K dials
        // "5_p_a_b_K" for phone p. Other lines dial the key alone.
        val sipAccount = if (selectedSipLine.serverType == 2) {
            String.format(
                "%s_%s_%s_%s_%s", selectedSipLine.lineId, phone, selectedSipLine.prefix, selectedSipLine.suffix, sip
            )
        }else { sip }

        // The session is replaced before dialing, so the new call's callbacks see a fresh session
        // with ended and answered both false.
        currentCall = CallSession(callId, account, phone, contactName, isVideo, customType, extraInfo, sip, selectedSipLine.serverType,
            retryCount, isRecording, remarkId)
        currentCall?.recordingEnabled = !groupId.isNullOrLessThanOne() //决定是否启用录音
        currentCall?.ringing = callId.isNullOrLessThanOne()
        if (selectedSipLine.serverType == 2) {
            CallDataStore.addSipCallRecord(sip)
        }
        SipManager.getInstance(BaseApp.context).startCall(sipAccount)
    }

    /**
     * updateState calls this once per session while the status is Calling. A pending round-call
     * session takes priority over the create-customer dialog.
     */
    fun updateCallFlow(){
        if (RoundCallManager.getSessionInfo() != null){
            RoundCallManager.resumeFragment()
        }else{
            if (sipStatus == CallStatus2.Calling){
                RoundCallDialogHelper.showCreateCustomerDialog()
            }
        }
    }

    /**
     * The handler is bound to the main looper, so every heartbeat and every removal runs on the
     * main thread.
     */
    private val handler by lazy { Handler(Looper.getMainLooper()) }

    private fun removeHeartbeat(text: String) {
        LogSink.instance.logEvent(text)
        handler.removeCallbacks(heartbeatTask)
    }

    private fun sendKeepAlive() {
        // Without a current session the heartbeat only reschedules itself and reports nothing.
        val session = currentCall ?: return
        val apiType = session.serverType
        if (apiType == 2) {
            // Only serverType 2 calls are reported. If no global ViewModel is available, the
            // report is skipped for that tick.
            val glbShr = GlobalViewModelHolder.getViewModel()
            glbShr?.reportCallId(session.callParams.orEmpty())
        }
    }

    // 通话期间每分钟上报一次
    private val heartbeatTask = object : Runnable {
        override fun run() {
            sendKeepAlive()
            // The task reschedules itself, so it keeps running after the call until a
            // removeHeartbeat call cancels it.
            handler.postDelayed(this, 60_000)
        }
    }
}
