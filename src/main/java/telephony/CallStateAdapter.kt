/*
 * Gives empty defaults for dialing, ringing and off-hook; onIdle and onCallEnd remain abstract.
 */
package telephony

abstract class CallStateAdapter : CallStateListener {
    override fun onDialing(flag:Boolean) {
    }
    override fun onRinging() {
    }
    override fun onOffHook(flag:Boolean) {
    }
}
