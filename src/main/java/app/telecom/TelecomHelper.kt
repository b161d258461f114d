/*
 * Listens to the linphone Core held by CurrentContext and passes each outgoing call that reaches
 * OutgoingProgress to onOutgoingCall, while findCall looks up a TelecomCall by id in the calls
 * list. Instances come through the companion, which hands the private constructor to LazyValue.
 */
package app.telecom

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.telecom.TelecomManager
import app.voip2.CurrentContext
import app.voip2.LazyValue
import app.voip2.TraceLogger
import org.linphone.core.Call
import org.linphone.core.Core
import org.linphone.core.CoreListenerStub

@TargetApi(Build.VERSION_CODES.Q)
class TelecomHelper private constructor(context: Context) {
    private val telecomManager: TelecomManager =
        context.getSystemService(Context.TELECOM_SERVICE) as TelecomManager
    private val calls: ArrayList<TelecomCall> = ArrayList()

    private val listener: CoreListenerStub = object : CoreListenerStub() {
        override fun onCallStateChanged(
            core: Core,
            call: Call,
            state: Call.State,
            message: String,
        ) {
            TraceLogger.debug("[Telecom Helper] Call state changed: " + call.state)
            try {
                if (call.dir === Call.Dir.Outgoing && call.state === Call.State.OutgoingProgress) {
                    onOutgoingCall(call)
                }
            } catch (e: SecurityException) {
                // A SecurityException from placing the call is logged here instead of escaping
                // from the Core callback.
                TraceLogger.trace("[Telecom Helper] Exception while trying to place call: $e")
            }
        }
    }

    init {
        val core = CurrentContext.current?.core
        // The listener is added only if a Core exists when this instance is built; otherwise this
        // instance gets no call state events.
        if (core != null) {
            core.addListener(listener)
        }
        TraceLogger.debug("[Telecom Helper] Created")
    }

    /**
     * Linear search that returns the first entry whose callId equals the argument, or null when
     * none match.
     */
    fun findCall(callId: String): TelecomCall? {
        for (call in calls) {
            if (call.callId == callId) {
                return call
            }
        }
        return null
    }

    @SuppressLint("MissingPermission")
    private fun onOutgoingCall(call: Call?) {
    }

    companion object : LazyValue<TelecomHelper, Context>(::TelecomHelper)
}
