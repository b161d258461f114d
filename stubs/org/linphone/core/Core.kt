// Stand-in for the Linphone SDK's Factory and Core (SIP engine; no SIP server or media here).
// Accounts made by an AccountCreator register once the core is started (Progress, then Ok, or
// Failed without a user name or domain) and clearProxyConfig unregisters them (Cleared). A call
// goes OutgoingProgress, OutgoingRinging; Call.accept (the far end answering) moves it to
// Connected and StreamsRunning; terminate ends it (End, Released). Without a registered account
// a call fails (Error, Released). Listeners hear every change with the call or account already in
// its new state. As the SDK does, the first call starts the app's CoreService subclass that its
// manifest declares, and the end of the last call stops it.
package org.linphone.core

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.util.Log
import org.linphone.core.tools.service.CoreService
import java.util.concurrent.CopyOnWriteArrayList

class Factory private constructor() {
    private var logcat = true

    fun enableLogcatLogs(enable: Boolean) {
        logcat = enable
    }

    fun createConfigWithFactory(path: String?, factoryPath: String?) = Config(path, factoryPath)

    fun createCoreWithConfig(config: Config, context: Context) = Core(config, context, logcat)

    companion object {
        private val factory = Factory()

        @JvmStatic
        fun instance() = factory
    }
}

class Config internal constructor(val path: String?, val factoryPath: String?)

enum class GlobalState { Off, On }

open class CoreListenerStub {
    open fun onAccountRegistrationStateChanged(core: Core, account: Account, state: RegistrationState?, message: String) {}
    open fun onCallStateChanged(core: Core, call: Call, state: Call.State, message: String) {}
    open fun onAudioDeviceChanged(core: Core, audioDevice: AudioDevice) {}
    open fun onAudioDevicesListUpdated(core: Core) {}
}

class Core internal constructor(val config: Config, val context: Context, private val logcat: Boolean) {
    private val listeners = CopyOnWriteArrayList<CoreListenerStub>()
    private val accounts = mutableListOf<Account>()
    private val authInfos = mutableListOf<AuthInfo>()
    private val calls = mutableListOf<Call>()

    var globalState = GlobalState.Off
        private set
    var isEchoCancellationEnabled = false
    var isAdaptiveRateControlEnabled = false
    var userCertificatesPath: String? = null
    private var userAgent = ""
    private var configXmlPath: String? = null

    /** Conferences are not held by this stand-in. */
    val conference: Conference? get() = null
    val accountList: Array<Account> get() = accounts.toTypedArray()
    internal val authInfoList: List<AuthInfo> get() = authInfos
    val currentCall: Call? get() = calls.lastOrNull()
    val callsNb: Int get() = calls.size

    fun addListener(listener: CoreListenerStub) {
        listeners.add(listener)
    }

    fun start() {
        globalState = GlobalState.On
        accounts.filter { it.state == RegistrationState.None }.forEach { register(it) }
    }

    fun setUserAgent(name: String, version: String) {
        userAgent = "$name/$version"
    }

    fun loadConfigFromXml(path: String) {
        configXmlPath = path
    }

    fun createAccountCreator(url: String?) = AccountCreator(this)

    internal fun addAccount(account: Account, authInfo: AuthInfo) {
        accounts.add(account)
        authInfos.add(authInfo)
        if (globalState == GlobalState.On) register(account)
    }

    private fun register(account: Account) {
        account.moveTo(RegistrationState.Progress, "Registration in progress")
        if (account.username.isNullOrBlank() || account.domain.isNullOrBlank()) {
            account.moveTo(RegistrationState.Failed, "Bad credentials")
        } else {
            account.moveTo(RegistrationState.Ok, "Registration successful")
        }
    }

    internal fun notify(account: Account, message: String) {
        log("account ${account.username}@${account.domain}: ${account.state} $message")
        listeners.forEach { it.onAccountRegistrationStateChanged(this, account, account.state, message) }
    }

    /** Unregisters and removes every account. */
    fun clearProxyConfig() {
        accounts.toList().forEach {
            accounts.remove(it)
            it.moveTo(RegistrationState.Cleared, "Unregistration done")
        }
    }

    fun removeAccount(account: Account) {
        accounts.remove(account)
    }

    fun removeAuthInfo(info: AuthInfo) {
        authInfos.remove(info)
    }

    /** A sip: address as it is, else a user name at the first account's domain; null when blank. */
    fun interpretUrl(url: String): Address? {
        val text = url.trim().removePrefix("sip:")
        if (text.isEmpty()) return null
        val at = text.indexOf('@')
        return if (at >= 0) Address(text.substring(0, at), text.substring(at + 1))
        else Address(text, accounts.firstOrNull()?.domain)
    }

    fun createCallParams(call: Call?) = CallParams()

    fun inviteAddressWithParams(address: Address, params: CallParams): Call = invite(address, params)

    fun inviteAddress(address: Address): Call = invite(address, CallParams())

    private val service: Intent? by lazy {
        context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SERVICES).services
            ?.firstOrNull { CoreService::class.java.isAssignableFrom(Class.forName(it.name)) }
            ?.let { Intent().setClassName(context, it.name) }
    }

    private fun invite(address: Address, params: CallParams): Call {
        val call = Call(this, address, Call.Dir.Outgoing, params)
        calls.add(call)
        if (calls.size == 1) service?.let { context.startForegroundService(it) }
        if (accounts.none { it.state == RegistrationState.Ok }) {
            call.end(Call.State.Error, "No registered account")
        } else {
            call.moveTo(Call.State.OutgoingProgress, "Outgoing call in progress")
            call.moveTo(Call.State.OutgoingRinging, "Remote ringing")
        }
        return call
    }

    internal fun remove(call: Call) {
        calls.remove(call)
        if (calls.isEmpty()) service?.let { context.stopService(it) }
    }

    internal fun notify(call: Call, message: String) {
        log("call ${call.callId}: ${call.state} $message")
        listeners.forEach { it.onCallStateChanged(this, call, call.state, message) }
    }

    fun terminateConference() {}

    fun terminateAllCalls() {
        calls.toList().forEach { it.terminate() }
    }

    private fun log(message: String) {
        if (logcat) Log.d("linphone-stand-in", message)
    }
}
