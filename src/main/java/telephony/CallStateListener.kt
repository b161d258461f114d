/*
 * Call-state callbacks; PhoneStateReceiver calls all of them except onCallEnd.
 */
package telephony

interface CallStateListener {
    fun onIdle(wasOffHook: Boolean, waitingForHangUp: Boolean)
    fun onDialing(flag:Boolean)
    fun onRinging()
    fun onOffHook(flag:Boolean)
    fun onCallEnd(flag: Boolean)
}
