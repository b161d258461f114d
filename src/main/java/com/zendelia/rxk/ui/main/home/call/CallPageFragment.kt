/*
 * Runs the steps that lead to an outgoing call, from choosing a call way to dialling, and reports
 * each dead end through callFailed. The abstract fragment reacts to LiveData results from its
 * FieldViewModel: the call-way result picks either a SIP line (permission checks, then
 * setRecordEnabled(false)) or the SIM route (viewModel.checkSimEnable). SIM checks set callMode
 * and end in setRecordEnabled(true) or the CALL_PHONE request that leads to dialNumber. Once the
 * view model supplies a call log id, the fragment stores a CallSession locally and dials through
 * the SIM slot chosen by callMode. phoneNumber, businessType, callFlag and the other protected
 * fields must be set before these steps run, because the observers read them.
 */
package com.zendelia.rxk.ui.main.home.call

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.util.requestForOwner
import app.util.requestForOwnerWithCallbacks
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.zendelia.rxk.base.BaseVmFragment
import com.zendelia.rxk.dialog.CallPhoneDialog
import com.zendelia.rxk.dialog.CallWayDialog
import com.zendelia.rxk.dialog.ConfirmDialog
import com.zendelia.rxk.dialog.OnOptionSelectedListener
import com.customer.entity.CallEventType
import com.customer.entity.CallSession
import com.customer.entity.CallStatus2
import com.customer.entity.CallWay
import com.customer.entity.LineConfig
import com.customer.entity.SimInfo
import com.customer.entity.SipLineBean
import com.zendelia.rxk.table.FieldViewModel
import com.zendelia.rxk.ui.main.home.SipCallManager
import com.zendelia.rxk.ui.main.home.call.callstatus.CallStatus
import com.zendelia.rxk.ui.main.personal.setting.AuthorizeAccessDeviceInfoActivity
import com.zendelia.rxk.ui.main.personal.setting.CallRecordSetting
import com.zendelia.rxk.ui.main.work.CustomerType
import com.zendelia.rxk.util.CallDataStore
import com.zendelia.rxk.util.CallPermissions
import com.zendelia.rxk.util.PhoneCallUtils
import com.zendelia.rxk.util.UserSession
import audio.AudioPathConfig
import permission.PermissionConstants
import app.logging2.LogSink
import app.message.AppPrefs

/**
 * Subclasses supply dialNumber, setRecordEnabled and onCallIdReceived, and may override
 * callFailed, onRecordEnabledCheck and shouldUseCardSwitch; every observer is registered in
 * onViewModelReady, so results sent before that are not handled here.
 */
abstract class CallPageFragment<VM : FieldViewModel> : BaseVmFragment<VM>() {

    /**
     * SIP line chosen for this call, set from the default line or from the call-way dialog before
     * checkSeatAndRecord runs.
     */
    protected var line: SipLineBean? = null
    /**
     * Holds callWay.popWindow when the default line is used, or the dialog's 1/0 checkbox value;
     * it is only written in this class.
     */
    private var popWindow: Int = 0
    /**
     * Tri-state flag read by getCallTypeCode and stored in each CallSession; null makes
     * getCallTypeCode return -1.
     */
    protected var callFlag: Boolean? = null
    protected var simSlot: Int? = null

    /**
     * When true, the objectId observer skips saving a local CallSession but still calls
     * onCallIdReceived and dials.
     */
    protected var callInProgress: Boolean = false
    protected var businessType: CustomerType = CustomerType.CUSTOMER
    /** 上报通话记录时带的业务类型编码，即 businessType 的 code。 */
    protected open val callTypeCode: Int get() = businessType.code
    /**
     * Starts as SWITCH and is overwritten by the SIM-check observers; the objectId observer uses
     * it to pick the SIM slot, and requestPhoneStatePermission uses it to skip straight to
     * CALL_PHONE for the AUTO_CARD modes.
     */
    private var callMode: CallEventType = CallEventType.SWITCH
    protected var cardIndex: Int = -1
    protected var phoneNumber: String = ""

    /**
     * The call-way branch below is used only when both the seat switch is on and organCallTypes
     * contains "2"; otherwise the call goes straight to SIM selection.
     */
    override fun onViewModelReady() {
        viewModel.columnInfo.observe(this) { callTypeBean ->
            var switch = false
            var support = false
            var default: SipLineBean? = null
            if (callTypeBean != null) {
                val callWay = callTypeBean.callWayBean
                val line = callTypeBean.lineBean
                switch = callWay.seatSwitch
                support = (callWay.organCallTypes?.contains("2")) ?: false
                if (line != null) {
                    val dataSet = line.lineList
                    if (dataSet != null) {
                        // Finds the line whose lineId equals defaultLineId; if none matches,
                        // default stays null and the dialog is shown instead.
                        for (current in dataSet) {
                            if (current.lineId == line.defaultLineId) {
                                default = current
                                break
                            }
                        }
                    }
                }
                if (switch && support) {
                    val callType = callWay.staffDefaultCallType
                    // Codes 2 and 3 match the values that showCallWayDialog saves: 2 uses the
                    // default line without asking, 3 goes to SIM selection, and any other value
                    // asks the user.
                    when (callType) {
                        2 -> {
                            if (default != null) {
                                this@CallPageFragment.line = default
                                popWindow = callWay.popWindow
                                this@CallPageFragment.checkSeatAndRecord()
                            } else {
                                showCallWayDialog(callWay, line)
                            }
                        }
                        3 -> dispatchCallSelect()
                        else -> showCallWayDialog(callWay, line)
                    }
                } else {
                    dispatchCallSelect()
                }
            } else {
                // A null result means the call-way lookup failed, so the call is ended here.
                callFailed(false, "获取员工呼叫方式失败")
            }
        }

        // A logId of 0 or more counts as a valid call record; null or negative fails the call, but
        // the dialling below still runs in both cases.
        viewModel.objectId.observe(this) { logId ->
            try {
                if (!callInProgress) {
                    if (logId != null && logId >= 0L) {
                        val record = CallSession(
                            logId,
                            cardIndex,
                            simSlot,
                            phoneNumber,
                            businessType == CustomerType.CLUE,
                            callFlag
                        )
                        val callDataStore = CallDataStore
                        // For example, with 500 records stored, one is removed and the new one is
                        // added, so the list stays at 500.
                        val records = callDataStore.getLocalCallRecords() ?: ArrayList()
                        // Keeps at most 500 local records, dropping the oldest
                        if (records.size >= 500) {
                            records.removeAt(0)
                        }
                        record.locked = false
                        records.add(record)
                        callDataStore.saveLocalCallRecords(records)
                    } else {
                        callFailed(false, "SIM呼叫埋点失败")
                    }
                }
                // Subclasses get the id before the dial starts, whether or not a local record was
                // saved.
                onCallIdReceived(logId)
                when (callMode) {
                    // The AUTO_CARD modes also log the number against the slot before dialling;
                    // the SWITCH_CARD modes dial the same slots without that log.
                    CallEventType.CALL_AUTO_CARD_1 -> {
                        CallDataStore.addSimCallLog(0, phoneNumber)
                        PhoneCallUtils.dialWithSimSlot(phoneNumber, 0)
                    }
                    CallEventType.CALL_AUTO_CARD_2 -> {
                        CallDataStore.addSimCallLog(1, phoneNumber)
                        PhoneCallUtils.dialWithSimSlot(phoneNumber, 1)
                    }
                    CallEventType.CALL_SWITCH_CARD_1 -> PhoneCallUtils.dialWithSimSlot(
                        phoneNumber,
                        0
                    )
                    CallEventType.CALL_SWITCH_CARD_2 -> PhoneCallUtils.dialWithSimSlot(
                        phoneNumber,
                        1
                    )
                    // CALL_SYSTEM and every other mode dial through the configured default SIM
                    // index.
                    CallEventType.CALL_SYSTEM -> {
                        val slot = CallDataStore.getSimCardCallConfig().defaultSimIndex
                        PhoneCallUtils.dialWithSimSlot(phoneNumber, slot)
                    }
                    else -> {
                        val slot = CallDataStore.getSimCardCallConfig().defaultSimIndex
                        PhoneCallUtils.dialWithSimSlot(phoneNumber, slot)
                    }
                }
            } catch (ex: Exception) {
            }
        }

        // A null value means the query failed. true asks the user to turn on recording upload, and
        // both buttons end this call. false goes on with setRecordEnabled(true).
        viewModel.forceUploadAudio.observe(this) { enabled ->
            if (enabled == null) {
                callFailed(false, "查询是否强制手机端上传通话录音接口调用失败")
                return@observe
            }
            if (enabled) {
                ConfirmDialog().setTitle("开通上传通话录音提醒")
                    .setMessage("管理员已开启强制手机端上传通话录音功能，请在设置-通话录音设置处授权并开启【上传通话录音】开关")
                    .setCancelText("取消") { onForceUploadCancel(it) }
                    .setConfirmText("去开通") { onForceUploadConfirm(it) }
                    .showDialog(childFragmentManagerCompat)
            } else {
                setRecordEnabled(true)
            }
        }

        // Any value other than true, including null, is treated as the seat switch being off, and
        // the call is refused.
        viewModel.getFlagX().observe(this) { seatSwitch ->
            if (seatSwitch == true) {
                requestSwitchCallPermissions()
            } else {
                ToastUtils.showShort("管理员已关闭本机号码呼叫功能")
                callFailed(false, "管理员已关闭本机号码呼叫功能")
            }
        }

        // First step of the SIM route: ERROR and AUTHORIZATION end the call, and any other event
        // type becomes callMode before the recording-upload check.
        viewModel.getColumnResultDisplay().observe(this) { result ->
            LogSink.instance.logEventWithParam(
                "SIM_CHECK",
                "SIM卡状态：" + result.first + " - " + result.second as String
            )
            when (result.first) {
                CallEventType.ERROR -> {
                    val msg = result.second as String
                    ToastUtils.showLong(msg)
                    callFailed(false, msg)
                }
                CallEventType.AUTHORIZATION -> {
                    showAuthorizeDialog()
                    // The call fails as soon as the dialog is shown, so choosing to authorize does
                    // not resume this call.
                    callFailed(false, "无法获取通话状态等设备信息，需要授权")
                }
                else -> {
                    callMode = result.first as CallEventType
                    onRecordEnabledCheck()
                }
            }
        }

        // Result of the card-selection check: anything but ERROR becomes callMode and goes
        // straight to the CALL_PHONE request, skipping the recording-upload check.
        viewModel.getColumnResultDisplay2().observe(this) { result ->
            LogSink.instance.logEventWithParam(
                "SIM_CHECK",
                "选卡状态：" + result.first + " - " + result.second as String
            )
            when (result.first) {
                CallEventType.ERROR -> {
                    val msg = result.second as String
                    ToastUtils.showLong(msg)
                    callFailed(false, msg)
                }
                else -> {
                    callMode = result.first as CallEventType
                    requestCallPhonePermission()
                }
            }
        }
    }

    private fun onForceUploadCancel(view: View) {
        callFailed(
            false, "管理员已开启强制手机端上传通话录音-员工点击取消"
        )
    }

    private fun onForceUploadConfirm(view: View) {
        // The call is ended before the settings screen opens, so after enabling upload the user
        // has to start the call again.
        callFailed(
            false, "管理员已开启强制手机端上传通话录音-员工点击去开通"
        )
        startActivity(Intent(requireContext(), CallRecordSetting::class.java))
    }

    private fun onCancelClicked(view: View) {

    }

    /**
     * Handles the phone-state step for SIM calls. Only the permission-granted callback is given,
     * so a denial ends this path without a callFailed report.
     */
    private fun requestPhoneStatePermission() {
        if (callMode == CallEventType.CALL_AUTO_CARD_1 || callMode == CallEventType.CALL_AUTO_CARD_2) {
            requestCallPhonePermission()
        } else {
            val permissions = arrayListOf(Manifest.permission.READ_PHONE_STATE)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                permissions.add(Manifest.permission.READ_PHONE_NUMBERS)
            }
            requestForOwner(
                permissions.toTypedArray(),
                ActivityUtils.getTopActivity() as? FragmentActivity ?: this
            ) {
                val app = requireActivity().application
                CallStatus.instance.init(app)
                val simInfos = PhoneCallUtils.getSimInfoList()
                val simSlot = CallDataStore.getSimCardCallConfig().defaultSimIndex
                // The chooser is shown only when SIMs are listed and no default slot is configured
                // (index below 0); otherwise the list and the stored slot go to the view model as
                // they are.
                if (simInfos != null && simInfos.isNotEmpty() && simSlot < 0) {
                    val dialog = CallPhoneDialog().setPhone(phoneNumber)
                    dialog.setItems(simInfos as ArrayList<SimInfo>)
                        .setOnCancel {
                            callFailed(
                                false, "选卡的时候取消了"
                            )
                        }
                        .setOnItemSelected {
                            // The slot the user picks is passed to the view model with the full
                            // list; the stored default stays unchanged here.
                            viewModel.saveSimList(
                                simInfos, it.mSimSlotIndex
                            )
                        }
                        .showWithTag(
                            childFragmentManagerCompat,
                            "SimCardDialog"
                        )
                } else {
                    viewModel.saveSimList(simInfos, simSlot)
                }
            }
        }
    }

    @SuppressLint("MissingPermission")
    protected fun showCallWayDialog(
        bean: CallWay,
        line: LineConfig?
    ) {
        // The dialog returns a pair: the chosen line (null means SIM calling) and a checkbox that
        // decides whether the choice is saved as the new default.
        CallWayDialog.newInstance(bean, line).setCancelListener { onCallWayCancelled(it) }
            .setOnConfirm { result ->
                val checked = result.second == true
                val i = if (checked) 1 else 0
                val selectedLine = result.first
                var serverType = selectedLine?.serverType
                val lineId = selectedLine?.lineId
                if (serverType == null) {
                    val info = UserSession.getUserInfo()
                    serverType = info?.sipInfo?.serverType
                }
                // A chosen line with an empty or null lineId saves nothing but still goes on to
                // the SIP checks below.
                if (selectedLine == null || lineId != null && lineId.isNotEmpty()) {
                    val callType =
                        if (selectedLine == null) 3 else 2
                    if (checked) {
                        viewModel.updateCallConfig(
                            callType,
                            i,
                            serverType,
                            lineId,
                            selectedLine?.feeFlag,
                            selectedLine?.allUsedFlag
                        )
                    } else {
                        // With the box unticked, the existing staffDefaultCallType is kept and
                        // only the flag is saved, as 0.
                        viewModel.updateCallType(
                            bean.staffDefaultCallType,
                            i
                        )
                    }
                }
                if (selectedLine == null) {
                    dispatchCallSelect()
                } else {
                    this@CallPageFragment.line = selectedLine
                    popWindow = i
                    this@CallPageFragment.checkSeatAndRecord()
                }
            }
            .showWithTag(
                childFragmentManagerCompat,
                "CallWayDialog"
            )
    }

    private fun onCallWayCancelled(view: View) {
        callFailed(
            false, "选择呼叫方式的时候取消了呼叫"
        )
    }

    private fun showAuthorizeDialog() {
        ConfirmDialog().setTitle("提示")
            .setMessage("目前无法获取通话状态等设备信息，影响当前功能使用，请按照指引进行授权操作")
            .setCancelText("取消") { onCancelClicked(it) }
            .setConfirmText("去授权") { goAuthorize(it) }
            .showDialog(childFragmentManagerCompat)
    }

    private fun goAuthorize(view: View) {
        navigateTo(AuthorizeAccessDeviceInfoActivity::class.java)
    }

    abstract fun dialNumber()

    /**
     * Base version does nothing; subclasses override it to react when the call flow stops with the
     * given reason.
     */
    open fun callFailed(
        vibrate: Boolean = false,
        content: String? = null
    ) {
    }

    abstract fun setRecordEnabled(enabled: Boolean)

    abstract fun onCallIdReceived(id: Long?)

    /**
     * The reminder appears only when audio access is missing, call permission is held, the user
     * has not turned off the reminder and upload is enabled; in every other case the flow
     * continues at once.
     */
    private fun checkRecordPermission() {
        if (!AudioPathConfig.instance.hasAudioAccess(requireContext()) && CallPermissions.instance.hasCallPermission()) {
            val appPrefs = AppPrefs.instance
            if (appPrefs.isShowAgainAutoRecordPrem() && appPrefs.isUploadCallRecordEnabled()) {
                ConfirmDialog().setTitle("通话录音权限确认")
                    .setMessage("请先检查您的自动录音功能是否开启")
                    .enableRecord(RecordSwitchListener())
                    .setCancelText("继续拨打") { onContinueCallClicked(it) }
                    .setConfirmText("去检查") { onGoCheckRecordClicked(it) }
                    .showDialog(childFragmentManagerCompat)
            } else {
                requestPhoneStatePermission()
            }
        } else {
            requestPhoneStatePermission()
        }
    }

    private fun onContinueCallClicked(view: View) {
        requestPhoneStatePermission()
    }

    /**
     * Opens the recording settings without going on with the call; only "continue dialling"
     * carries on.
     */
    private fun onGoCheckRecordClicked(view: View) {
        AudioPathConfig.instance.openSettings(requireContext())
    }

    /**
     * Both outcomes call checkPhoneNumber, with true or false for the permission result, so the
     * view model decides what happens next.
     */
    private fun requestSwitchCallPermissions() {
        callMode = CallEventType.SWITCH
        requestForOwnerWithCallbacks(
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                arrayOf(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS)
            } else arrayOf(Manifest.permission.READ_PHONE_STATE),
            ActivityUtils.getTopActivity() as? FragmentActivity ?: this,
            {
                viewModel.checkPhoneNumber(
                    true,
                    phoneNumber
                )
            },
            {
                viewModel.checkPhoneNumber(
                    false,
                    phoneNumber
                )
            }
        )
    }

    /**
     * An expired seat, arrears or a SIP state of Connecting or Calling each stop the call with a
     * toast. Only other states go on to the microphone request (plus BLUETOOTH_CONNECT on API
     * 31+).
     */
    private fun checkSeatAndRecord() {
        val seatExpired = UserSession.getUserInfo()?.seatExpired == true
        if (seatExpired) {
            callFailed(false, "坐席已过期")
            ToastUtils.showShort("坐席已过期，请续费")
        } else if (SipCallManager.instance.sipStatus == CallStatus2.InArrears) {
            callFailed(false, "坐席已过期")
            ToastUtils.showShort("坐席已过期，请续费")
        } else if (SipCallManager.instance.sipStatus == CallStatus2.Connecting) {
            callFailed(false, "软件电话初始化中")
            ToastUtils.showShort("软件电话初始化中，请稍后再试")
        } else if (SipCallManager.instance.sipStatus == CallStatus2.Calling) {
            callFailed(false, "正在通话中")
            ToastUtils.showShort("正在通话中，请稍后再试")
        } else {
            val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                arrayOf(
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.BLUETOOTH_CONNECT
                )
            } else {
                arrayOf(Manifest.permission.RECORD_AUDIO)
            }
            requestForOwnerWithCallbacks(
                permission,
                ActivityUtils.getTopActivity() as? FragmentActivity ?: this,
                { setRecordEnabled(false) },
                {
                    callFailed(false, "无麦克风权限")
                    ToastUtils.showShort("无麦克风权限，请打开相关权限")
                }
            )
        }
    }

    /**
     * Last permission gate before dialNumber; refusing it fails the call.
     */
    private fun requestCallPhonePermission() {
        requestForOwnerWithCallbacks(
            arrayOf(Manifest.permission.CALL_PHONE),
            ActivityUtils.getTopActivity() as? FragmentActivity ?: this,
            { dialNumber() },
            {
                callFailed(false, "无拨号权限")
                ToastUtils.showShort("拨打电话失败")
            }
        )
    }

    /**
     * Without call permission the recording-upload check is skipped and the SIP route's
     * counterpart, setRecordEnabled(true), is called directly.
     */
    open fun onRecordEnabledCheck() {
        if (CallPermissions.instance.hasCallPermission()) {
            viewModel.checkForceUploadAudio()
        } else {
            setRecordEnabled(true)
        }
    }

    /**
     * Public entry of the SIM route. CALL_PHONE is always requested. READ_CALL_LOG is added only
     * when call permission is held. Storage is added only when upload is enabled and there is a
     * network connection or Wi-Fi recording is on: MANAGE_EXTERNAL_STORAGE on API 30+, otherwise
     * the library's storage group.
     */
    fun requestCallPermissions() {
        val hasCallPermission = CallPermissions.instance.hasCallPermission()
        val uploadEnabled = AppPrefs.instance.isUploadCallRecordEnabled()
        val networkConnected = com.blankj.utilcode.util.NetworkUtils.isConnected()
        val wifiRecordEnabled = AppPrefs.instance.isWifiCallRecordEnabled()
        val permissions = mutableListOf(Manifest.permission.CALL_PHONE)
        if (hasCallPermission) {
            permissions.add(Manifest.permission.READ_CALL_LOG)
            if (uploadEnabled && (networkConnected || wifiRecordEnabled)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    permissions.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
                } else {
                    permissions.addAll(PermissionConstants.StoragePermissions.STORAGE)
                }
            }
        }
        requestForOwnerWithCallbacks(
            permissions.toTypedArray(),
            ActivityUtils.getTopActivity() as? FragmentActivity ?: this,
            { checkRecordPermission() },
            {
                // Only a result that includes CALL_PHONE fails the call; a refusal of just the log
                // or storage permissions still goes on.
                if (it != null && it.contains(Manifest.permission.CALL_PHONE)) {
                    callFailed(false, "拒绝了拨号权限")
                    ToastUtils.showShort("拨打电话失败")
                } else {
                    checkRecordPermission()
                }
            }
        )
    }

    protected fun dispatchCallSelect() {
        // Passes the overridable card-switch flag, false by default, to the view model's SIM
        // check.
        viewModel.checkSimEnable(shouldUseCardSwitch())
    }

    /**
     * The JvmName keeps this from clashing with the JVM getter of the callTypeCode property.
     * Example: callFlag true with a CLUE gives 4, with any other type 2; false gives 3 or 1; null
     * gives -1.
     */
    @JvmName("callTypeCodeForFlag") protected fun getCallTypeCode(): Int {
        return if (callFlag == true) {
            if (businessType == CustomerType.CLUE) 4 else 2
        } else if (callFlag == false) {
            if (businessType == CustomerType.CLUE) 3 else 1
        } else -1
    }

    open fun shouldUseCardSwitch(): Boolean {
        return false
    }

    /**
     * Stores the dialog's checkbox value as the show-again preference that checkRecordPermission
     * reads before showing the recording reminder.
     */
    class RecordSwitchListener : OnOptionSelectedListener<Boolean> {
        override fun onSelected(item: Boolean) {
            AppPrefs.instance.setShowAgainAutoRecordPrem(item)
        }
    }
}
