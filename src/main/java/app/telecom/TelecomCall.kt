package app.telecom

/**
 * TelecomHelper 持有的一通系统通话，按 linphone 通话的 callId 查找
 */
class TelecomCall(val callId: String)
