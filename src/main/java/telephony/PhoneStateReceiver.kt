/*
 * Turns phone-state broadcasts into CallStateListener calls after logging the raw state. IDLE
 * calls onIdle with both flags false, and RINGING calls onRinging. Any other value calls onDialing
 * and then onOffHook, both with false.
 */
package telephony

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.telephony.TelephonyManager
import app.logging2.LogSink

class PhoneStateReceiver(private val callStateListener: CallStateListener) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val state = intent.getStringExtra(TelephonyManager.EXTRA_STATE)//获取当前电话的状态
        // A missing extra is logged as "null".
        LogSink.logEvent(state.toString())
        if (state == TelephonyManager.EXTRA_STATE_IDLE) {
            callStateListener.onIdle(wasOffHook = false, waitingForHangUp = false)
        } else if (state == TelephonyManager.EXTRA_STATE_RINGING) {
            callStateListener.onRinging()
        } else {
            // This branch runs for OFFHOOK and also when the state extra is missing.
            callStateListener.onDialing(flag = false)
            callStateListener.onOffHook(flag = false)
        }
    }
}
