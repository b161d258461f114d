package app.listener

/**
 * SIP 账号注册状态回调（由 SipManager 按 linphone 的注册状态调用）
 */
interface RegistrationEventListener {
    fun onRegistrationOk()

    fun onRegistrationProgress()

    fun onRegistrationFailed(message: String)

    /** cleared 为 true 表示账号已注销并移除，false 表示没有注册 */
    fun onRegistrationCleared(cleared: Boolean)
}
