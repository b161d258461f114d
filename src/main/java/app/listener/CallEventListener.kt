package app.listener

/**
 * SIP 通话状态回调（由 SipManager 按 linphone 的通话状态调用）
 */
interface CallEventListener {
    fun onOutgoingProgress()

    fun onOutgoingRinging() {}

    /** running 为 false 表示已接通、媒体未建立，true 表示通话媒体已建立 */
    fun onCallRunningChanged(running: Boolean)

    /** 通话结束，已没有进行中的通话（不带参数）；呼叫出错时 failed 与提示 message 由 CallErrorMapper 给出 */
    fun onCallFailed(failed: Boolean = false, message: String? = null)
}
