/*
 * Wraps one Linphone Core as a process-wide singleton for SIP registration and voice calls.
 * Construction prepares preferences, builds the core from their config paths and publishes it
 * through CurrentContext. start then stores the caller's listeners, configures echo cancellation,
 * certificates and user agent, attaches the core listener and starts the core. That listener turns
 * registration and call-state callbacks into RegistrationEventListener and CallEventListener calls
 * and steers audio to a headset or Bluetooth. login, startCall, hangUp and the microphone helpers
 * act on the same core, so start should run first for their events to reach the listeners.
 */
package app.voip

import android.annotation.SuppressLint
import android.content.Context
import app.listener.CallEventListener
import app.listener.RegistrationEventListener
import app.telecom.TelecomHelper
import app.voip2.AudioRouter
import app.voip2.CallErrorMapper
import app.voip2.CoreContext
import app.voip2.CurrentContext
import app.voip2.NetworkHelper
import app.voip2.TraceLogger
import com.zendelia.linphone.CorePreferences
import java.io.File
import java.util.Locale
import org.linphone.core.Account
import org.linphone.core.AudioDevice
import org.linphone.core.Call
import org.linphone.core.Core
import org.linphone.core.CoreListenerStub
import org.linphone.core.Factory
import org.linphone.core.GlobalState
import org.linphone.core.MediaEncryption
import org.linphone.core.RegistrationState
import org.linphone.core.TransportType

/**
 * The constructor is private, so instances come only from getInstance.
 */
class SipManager private constructor(private val context: Context) {

    private val preferences = CorePreferences(context)

    /**
     * preferences.prepare runs inside apply on the factory, before createConfigWithFactory reads
     * configPath and factoryConfigPath; logcat logging from the factory is switched off at the
     * same point.
     */
    private val core = Factory.instance()
        .apply {
            this.enableLogcatLogs(false)
            preferences.prepare()
        }
        .createCoreWithConfig(
            Factory.instance()
                .createConfigWithFactory(preferences.configPath, preferences.factoryConfigPath),
            context
        )
        .apply {
            // Each construction replaces CurrentContext.current with a CoreContext wrapping this
            // core.
            CurrentContext.current = CoreContext(context, this)
        }

    /**
     * Last call state handled by onCallStateChanged; the StreamsRunning branch compares against it
     * to spot a call arriving directly from Connected.
     */
    private var callState: Call.State = Call.State.Idle

    /**
     * 注册监听
     *
     */
    private var registrationListener: RegistrationEventListener? = null

    /**
     * 呼叫回调
     *
     */
    private var callListener: CallEventListener? = null

    /**
     * Bridges core callbacks to the optional listeners; when a listener is null, a branch only
     * logs and routes audio.
     */
    private val coreListener = object : CoreListenerStub() {
        override fun onAccountRegistrationStateChanged(
            core: Core,
            account: Account,
            state: RegistrationState?,
            message: String
        ) {
            TraceLogger.debug("SIP注册状态: $state -> $message")
            when (state) {
                // Cleared removes the account and any auth info from the core, so once the last
                // account clears, login (which only acts on an empty account list) can register
                // again.
                RegistrationState.Cleared -> {
                    val authInfoRequested = account.findAuthInfo()
                    if (authInfoRequested != null) {
                        core.removeAuthInfo(authInfoRequested)
                    }
                    core.removeAccount(account)
                    registrationListener?.onRegistrationCleared(true)
                }

                RegistrationState.Ok -> {
                    registrationListener?.onRegistrationOk()
                }

                RegistrationState.Failed -> {
                    registrationListener?.onRegistrationFailed(message)
                }

                // None is reported as cleared with false, while a real Cleared passes true.
                RegistrationState.None -> {
                    registrationListener?.onRegistrationCleared(false)
                }

                RegistrationState.Progress -> {
                    registrationListener?.onRegistrationProgress()
                }

                else -> {}
            }
        }

        override fun onAudioDeviceChanged(core: Core, audioDevice: AudioDevice) {
            TraceLogger.debug("onAudioDeviceChanged  Audio device changed: ${audioDevice.deviceName}")
        }

        // Whenever the device list changes, a wired headset wins over Bluetooth; with neither
        // present, routing is left as it is.
        override fun onAudioDevicesListUpdated(core: Core) {
            TraceLogger.debug("onAudioDevicesListUpdated Audio devices list updated")
            val audioRouter = AudioRouter
            if (audioRouter.hasHeadset(core)) {
                audioRouter.routeToHeadset()
            } else if (audioRouter.hasBluetooth(core)) {
                audioRouter.routeToBluetooth()
            }
        }

        override fun onCallStateChanged(core: Core, call: Call, state: Call.State, message: String) {
            TraceLogger.debug("SIP电话状态 [$state]  " + "  ,$message")
            when (state) {
                Call.State.OutgoingProgress -> {
                    // Only a lone outgoing call is pushed to Bluetooth; with another call active,
                    // callsNb exceeds one and routing is untouched.
                    if (core.callsNb == 1) {
                        AudioRouter.routeToBluetooth(call)
                    }
                    callListener?.onOutgoingProgress()
                }

                Call.State.OutgoingRinging -> {
                    callListener?.onOutgoingRinging()
                }

                // Connected reports running=false; the following StreamsRunning reports true.
                Call.State.Connected -> {
                    callListener?.onCallRunningChanged(false)
                }

                Call.State.StreamsRunning -> {
                    // Routing runs only when a single call moves straight from Connected, i.e. its
                    // first StreamsRunning; later StreamsRunning transitions come from other
                    // states and keep the current route.
                    if (core.callsNb == 1 && callState == Call.State.Connected) {
                        TraceLogger.debug("[Context] First call going into StreamsRunning state for the first time, trying to route audio to headset or bluetooth if available")
                        val audioRouter = AudioRouter
                        if (audioRouter.hasHeadset(core)) {
                            audioRouter.routeToHeadset(call)
                        } else if (audioRouter.hasBluetooth(core)) {
                            audioRouter.routeToBluetooth(call)
                        }
                    }
                    callListener?.onCallRunningChanged(true)
                }

                // End and Released both call onCallFailed with its default arguments once no calls
                // remain, so an ordinary hang-up also reaches onCallFailed, once per state.
                Call.State.End -> {
                    if (core.callsNb == 0) {
                        callListener?.onCallFailed()
                    }
                }

                Call.State.Released -> {
                    if (core.callsNb == 0) {
                        callListener?.onCallFailed()
                    }
                }

                // For the last erroring call, CallErrorMapper supplies a (failed, message) pair;
                // if it returns null, failed=false and an empty message are reported.
                Call.State.Error -> {
                    if (core.callsNb == 0) {
                        var msg = ""
                        var failed = false
                        CallErrorMapper.getCallFailure(call)?.let { it ->
                            failed = it.first
                            msg = it.second
                        }
                        TraceLogger.debug("呼叫结果：failed = $failed , msg = $msg ")
                        callListener?.onCallFailed(failed, msg)
                    }
                }
                else -> {}
            }
            // Saved after the branches so the StreamsRunning check above sees the previous state,
            // not this one.
            callState = state
        }
    }

    /**
     * Prefers the current call, then an active conference, and only with neither does it terminate
     * all calls, which reaches calls that exist without a current call.
     */
    fun hangUp() {
        when {
            core.currentCall != null -> {
                core.currentCall?.terminate()
            }
            core.conference?.isIn == true -> {
                core.terminateConference()
            }
            else -> {
                core.terminateAllCalls()
            }
        }
    }

    /**
     * Does nothing if any account already exists. Any exception is logged and reported through
     * onRegistrationFailed. A null type passes null as the transport.
     */
    fun login(userName: String, pwd: String, domain: String, type: TransportType? = TransportType.Udp) {
        try {
            if (core.accountList.isEmpty()) {
                TraceLogger.debug("login: $userName -> *** -> $domain")
                val accountCreator = core.createAccountCreator(null)
                // The default XML config is loaded into the core before the creator is reset and
                // filled; createProxyConfig then builds the proxy config from these fields.
                core.loadConfigFromXml(preferences.defaultConfigXmlPath)
                accountCreator.reset()
                accountCreator.language = Locale.getDefault().language
                accountCreator.username = userName
                accountCreator.password = pwd
                accountCreator.domain = domain
                accountCreator.displayName = userName
                accountCreator.transport = type
                accountCreator.createProxyConfig()
            }
        } catch (e: Exception) {
            TraceLogger.debug("login: $e")
            registrationListener?.onRegistrationFailed(e.message ?: e.toString())
        }
    }

    fun clearAccounts() = core.clearProxyConfig()

    fun isMicrophoneMuted(): Boolean {
        // False when no call is active, because the null-safe chain yields null and null == true
        // is false.
        return core.currentCall?.microphoneMuted == true
    }

    fun start(
        registrationEventListener: RegistrationEventListener?,
        callEventListener: CallEventListener?,
    ) {
        // Returns early once the core is On, so repeated start calls neither replace the listeners
        // nor add coreListener a second time.
        if (core.globalState == GlobalState.On)
            return
        this.registrationListener = registrationEventListener
        this.callListener = callEventListener
        TelecomHelper.getOrCreate(context)
        core.isEchoCancellationEnabled = true
        core.isAdaptiveRateControlEnabled = true
        val basePath = preferences.userCertificatesPath
        val certFile = File(basePath)
        // Only the last directory level is created (mkdir, not mkdirs); on failure the path is
        // logged and still handed to the core.
        if (!certFile.exists() && !certFile.mkdir()) {
            TraceLogger.debug("[Context] $basePath can't be created.")
        }
        core.setUserAgent("exampleAndroid", "1.0")
        core.userCertificatesPath = basePath
        // Added before core.start so state changes raised while the core starts reach the
        // listener.
        core.addListener(coreListener)
        core.start()
    }

    fun startCall(number: String) {
        TraceLogger.debug("startCall: $number")
        try {
            // A null interpreted address makes the !! below throw, which the catch reports as a
            // failed call.
            val tempAddress = core.interpretUrl(number)?.apply { displayName = number }
            val params = core.createCallParams(null)
            // Low-bandwidth mode is enabled only when NetworkHelper reports a slow link;
            // encryption and video are then switched off.
            if (NetworkHelper.isLowBandwidth(context)) {
                params?.isLowBandwidthEnabled = true
            }
            params?.mediaEncryption = MediaEncryption.None
            params?.isVideoEnabled = false
            // Without call params the invite uses the core's defaults, so the bandwidth,
            // encryption and video settings above are not applied.
            if (params != null) {
                core.inviteAddressWithParams(tempAddress!!, params)
            } else {
                core.inviteAddress(tempAddress!!)
            }
        } catch (e: Exception) {
            // Any exception, including a failed address lookup, is reported as failed=true with a
            // fixed message.
            callListener?.onCallFailed(true, "呼叫失败")
            TraceLogger.debug("startCall: $e")
        }
    }

    fun toggleMicrophone() {
        // With no current call nothing changes; otherwise the mute flag flips, with a null flag
        // treated as unmuted.
        val muted = core.currentCall?.microphoneMuted
        core.currentCall?.microphoneMuted = muted != true
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var instance: SipManager? = null

        /**
         * Double-checked locking on the volatile instance: the first caller's context is kept for
         * the process lifetime, and contexts passed later are ignored.
         */
        fun getInstance(context: Context): SipManager {
            return when {
                instance != null -> instance!!
                else -> synchronized(this) {
                    instance ?: SipManager(context).also { instance = it }
                }
            }
        }
    }
}
