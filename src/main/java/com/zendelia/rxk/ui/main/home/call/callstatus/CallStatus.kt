/*
 * Keeps a single set of call flags and turns raw call events from the SIP stack and from the
 * system phone-state broadcast into notifications for registered CallStateListener instances. init
 * hooks one shared internal listener into SipCallManager and into a PhoneStateReceiver. That
 * listener checks and flips the flags so each transition is announced once, and the notify methods
 * then log it and pass it to every listener. The end-of-call path also syncs call records, may
 * report a ticket and clears SipCallManager.currentCall before listeners hear about it. Both event
 * sources share the flag state, and the public setters can change it from outside.
 */
package com.zendelia.rxk.ui.main.home.call.callstatus

import android.app.Application
import android.content.Context
import android.content.IntentFilter
import android.telephony.TelephonyManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.zendelia.rxk.ui.main.home.GlobalViewModelHolder
import com.zendelia.rxk.ui.main.home.SipCallManager
import com.zendelia.rxk.ui.main.home.call.RoundCallDialogHelper
import com.zendelia.rxk.ui.main.home.call.RoundCallManager
import app.util.isNullOrLessThanOne
import app.util.orEmpty
import app.logging2.LogSink
import telephony.CallStateListener
import telephony.PhoneStateReceiver

// 通话状态管理（单例）
// 负责监听通话状态变化并通知所有监听者
object CallStatus {
    /** 调用方以 CallStatus.instance 取用本单例。 */
    val instance: CallStatus get() = this

    /**
     * Set to true before any registration work, so a second init call returns at once; it is never
     * reset, even after ON_DESTROY unregisters the receiver.
     */
    private var receiverRegistered = false
    /**
     * incomingCall tracks a started non-SIP call, callAnswered a started SIP call, and
     * outgoingCall and callConnected later SIP stages; each flag lets a transition be announced
     * only when the flag actually changes.
     */
    private var incomingCall = false
    private var outgoingCall = false
    private var callAnswered = false
    private var callConnected = false
    
    // 监听者列表
    private val listeners = mutableListOf<CallStateListener>()
    
    // 内部通话状态监听者（延迟初始化），把状态变化转发给所有监听者
    private val listenerLazy by lazy {
        object : CallStateListener {
            override fun onIdle(isSip: Boolean, isTelCall: Boolean) {
                // For SIP, the end is only reported if a start was reported earlier (callAnswered
                // true); outgoingCall and callConnected are cleared either way so the next SIP
                // call can announce those stages again.
                if (isSip) {
                    if (isCallAnswered()) {
                        setCallAnswered(false)
                        notifyEndCall(true, isTelCall)
                    }
                    setOutgoingCall(false)
                    setCallConnected(false)
                } else {
                    // Non-SIP ends use incomingCall the same way, so a second idle event after the
                    // first sends nothing.
                    if (isIncomingCall()) {
                        setIncomingCall(false)
                        notifyEndCall(false, isTelCall)
                    }
                }
            }

            override fun onDialing(isSip: Boolean) {
                // A repeated SIP dialing event keeps callAnswered true and sends nothing, but
                // still clears callConnected.
                if (isSip) {
                    if (!isCallAnswered()) {
                        setCallAnswered(true)
                        notifyStartCall(true)
                    }
                    setCallConnected(false)
                } else {
                    if (!isIncomingCall()) {
                        setIncomingCall(true)
                        notifyStartCall(false)
                    }
                }
            }

            /**
             * Ringing has no flag and is passed to every listener each time it arrives.
             */
            override fun onRinging() {
                for (listener in listeners) {
                    listener.onRinging()
                }
            }

            /**
             * Only SIP off-hook events are tracked; a system off-hook event is dropped here.
             */
            override fun onOffHook(isSip: Boolean) {
                if (isSip) {
                    if (!isOutgoingCall()) {
                        setOutgoingCall(true)
                        notifyFixOnOutgoingRinging(true)
                    }
                }
            }

            /**
             * A SIP onCallEnd marks callConnected, reaches listeners as onCallEnd once per call
             * through notifyFixOnConnect, and clears outgoingCall; non-SIP onCallEnd events are
             * ignored.
             */
            override fun onCallEnd(isSip: Boolean) {
                if (isSip) {
                    if (!isCallConnected()) {
                        setCallConnected(true)
                        notifyFixOnConnect(true)
                    }
                    setOutgoingCall(false)
                }
            }
        }
    }

    /**
     * 检查是否有通话正在进行
     * @param context 上下文
     * @return true-有通话中，false-无通话
     */
    fun isCallActive(context: Context): Boolean {
        // Reads only the system telephony state, so a SIP call tracked by the flags does not
        // count; RINGING and OFFHOOK both give true.
        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        return tm.callState != TelephonyManager.CALL_STATE_IDLE
    }

    fun isIncomingCall() = incomingCall

    fun isOutgoingCall() = outgoingCall

    fun isCallAnswered() = callAnswered

    fun isCallConnected() = callConnected

    /**
     * 通知通话开始
     */
    private fun notifyStartCall(isSip: Boolean) {
        LogSink.logEvent("$isSip    onStartCall")
        for (listener in listeners) {
            listener.onDialing(isSip)
        }
    }

    /**
     * 通知去电已响铃
     */
    private fun notifyFixOnOutgoingRinging(isSip: Boolean) {
        LogSink.logEvent("$isSip    fixOnOutgoingRinging")
        for (listener in listeners) {
            listener.onOffHook(isSip)
        }
    }

    /**
     * 通知通话已连接
     */
    private fun notifyFixOnConnect(isSip: Boolean) {
        LogSink.logEvent("$isSip    fixOnConnectCall")
        for (listener in listeners) {
            listener.onCallEnd(isSip)
        }
    }

    /**
     * 通知通话结束
     */
    private fun notifyEndCall(isSip: Boolean, isTelCall: Boolean) {
        GlobalViewModelHolder.getViewModel()?.syncCallRecord()
        
        if (isSip) {
            // Must run before currentCall is cleared below: for a SIP call whose serverType is 2,
            // its callParams (passed through orEmpty) are sent to reportTicket.
            SipCallManager.currentCall?.let { call ->
                if (call.serverType == 2) {
                    GlobalViewModelHolder.getViewModel()?.reportTicket(orEmpty(call.callParams))
                }
            }
        }

        val roundCall = RoundCallManager.getSessionInfo()
        // Both branches clear currentCall; the only difference is that a SIP call whose session
        // customerId makes isNullOrLessThanOne true also shows the round-call dialog.
        if (isNullOrLessThanOne(roundCall?.customerId)) {
            if (isSip) {
                RoundCallDialogHelper.showCallDialog()
            }
            // 清除当前会话
            SipCallManager.currentCall = null
        } else {
            SipCallManager.currentCall = null
        }
        // Listeners are told last, so currentCall is already null when their onIdle runs.
        LogSink.logEvent("$isSip    onEndCall")
        for (listener in listeners) {
            listener.onIdle(isSip, isTelCall)
        }
    }

    /**
     * 注册来电状态监听
     * @param application Application实例
     */
    fun init(application: Application) {
        // Any exception from registration is swallowed; since receiverRegistered is already true
        // by then, init will not try again.
        try {
            if (receiverRegistered) return
            receiverRegistered = true

            // 注册SIP通话状态监听
            SipCallManager.addListener(obtainListener())

            // 注册系统通话状态监听
            val stateReceiver = PhoneStateReceiver(obtainListener())
            val filter = IntentFilter().apply {
                addAction("android.intent.action.PHONE_STATE")
            }
            application.registerReceiver(stateReceiver, filter)

            // 监听生命周期，在Application销毁时取消注册
            if (application is LifecycleOwner) {
                // Cleanup is only wired when the Application implements LifecycleOwner; otherwise
                // the receiver and the SIP listener stay registered.
                application.lifecycle.addObserver(object : LifecycleEventObserver {
                    override fun onStateChanged(
                        source: LifecycleOwner,
                        event: Lifecycle.Event
                    ) {
                        if (event === Lifecycle.Event.ON_DESTROY) {
                            application.unregisterReceiver(stateReceiver)
                            // obtainListener returns the same lazy instance that was added, so
                            // removeListener can match it.
                            SipCallManager.removeListener(obtainListener())
                        }
                    }
                })
            }
        } catch (e: Exception) {
            // 忽略异常
        }
    }

    /**
     * 获取监听者
     */
    private fun obtainListener() = listenerLazy

    /**
     * 添加监听者
     */
    fun addListener(listener: CallStateListener) {
        // A listener already present by equals is not added again, so it still gets one
        // notification per event.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    /**
     * 移除监听者
     */
    fun removeListener(listener: CallStateListener) {
        // Removing a listener that was never added has no effect.
        listeners.remove(listener)
    }

    // ==================== Getter/Setter ====================

    fun setIncomingCall(isIncoming: Boolean) {
        // These public setters write the same flags the internal listener uses to suppress
        // repeats, so setting one from outside can block or re-enable the next notification.
        this.incomingCall = isIncoming
    }

    fun setOutgoingCall(isOutgoing: Boolean) {
        this.outgoingCall = isOutgoing
    }

    fun setCallAnswered(isAnswered: Boolean) {
        this.callAnswered = isAnswered
    }

    fun setCallConnected(isConnected: Boolean) {
        this.callConnected = isConnected
    }
}
