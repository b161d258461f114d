/*
 * Runs an app-side round call. It checks the phone-state permission and whether a call is already
 * active, asks the view model whether the device can report call state, and previews each next
 * contact in a dialog. It then either records the call locally or dials through SipCallManager,
 * depending on continue mode. RoundCallManager.sessionInfo is the shared state: fillContactInfo
 * and checkTicketAndCall write it, and the telephony listener reads it to report tickets and
 * upload call records. Every failure goes through callFailed into handleCallFailure, which logs,
 * reports and may shut the task down.
 */
package com.zendelia.rxk.ui.main.home.call

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import event.EventMessage
import app.util.isNullOrLessThanOne
import app.util.orEmpty
import app.util.requestInActivityWithCallbacks
import app.util.toStringOrDefault
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.zendelia.rxk.dialog.CommonMessageDialog
import com.zendelia.rxk.dialog.LoginType
import com.zendelia.rxk.dialog.round.CallingStatusDialog
import com.zendelia.rxk.dialog.round.RoundTaskResultDialog
import com.customer.entity.ContactItem
import com.zendelia.rxk.ui.main.home.GlobalViewModelHolder
import com.zendelia.rxk.ui.main.home.SipCallManager
import com.zendelia.rxk.ui.main.home.call.callstatus.CallStatus
import com.zendelia.rxk.ui.main.home.call.round.RoundCallEndActivity
import com.zendelia.rxk.ui.main.home.call.round.RoundCallTaskDetailActivity
import com.zendelia.rxk.ui.main.home.call.round.RoundCallTaskViewModel
import com.zendelia.rxk.ui.main.work.CustomerType
import com.zendelia.rxk.util.CallPermissions
import com.zendelia.rxk.util.DateUtils
import com.zendelia.rxk.util.UserSession
import api.ResultCode
import telephony.CallStateAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.logging2.LogSink

class RoundCallFragment : CallPageFragment<RoundCallTaskViewModel>() {

    /**
     * Assigned only after the permission callback finds no active call. shutdownRoundCall falls
     * back to it when given no valid id, and most observers do nothing while it is null.
     */
    private var taskId: Int? = null
    /**
     * Replaced on every prepareCall. A non-blank ticket on it sends checkTicketAndCall and
     * setRecordEnabled down their ticket branches and makes handleCallFailure report an evoke
     * event.
     */
    private var contactItem: ContactItem? = null
    /**
     * Set by onRinging and cleared in prepareCall. While it is true, handleRoundCallAction resets
     * the manager instead of previewing the next contact.
     */
    private var interrupted = false

    /**
     * Written only by setRecordEnabled. It decides in fillContactInfo whether a call record is
     * added or a SIP call is started, and it is passed on to startCallRound.
     */
    private var isContinueMode = false
    /**
     * Set in fillContactInfo. It is handed to RoundCallEndActivity and supplies the contact name
     * for the SIP call.
     */
    private var selectedContact: ContactItem? = null

    /**
     * Host Activity for [FragmentManager]: the top activity unless it is a [RoundCallEndActivity],
     * else the first listed activity that is not a [RoundCallEndActivity], else the default manager.
     */
    override val childFragmentManagerCompat: FragmentManager
        get() {
            val foreground = (ActivityUtils.getTopActivity() as? FragmentActivity)?.takeIf { it !is RoundCallEndActivity }
                ?: ActivityUtils.getActivityList()?.firstOrNull { it !is RoundCallEndActivity } as? FragmentActivity
            // Only when no suitable activity exists does the getter log and fall back to the base
            // manager.
            foreground?.let { return it.supportFragmentManager }
            LogSink.instance.logEvent("使用了默认的FragmentManager")
            return super.childFragmentManagerCompat
        }

    override fun createViewModel(): RoundCallTaskViewModel =
        ViewModelProvider(this).get(RoundCallTaskViewModel::class.java)

    override fun getLayoutId(): Int = 0
    override fun usesEventBus(): Boolean = true

    /** Top activity if it is a [FragmentActivity], else the first listed activity. */
    private fun findHostActivity(): FragmentActivity? =
        ActivityUtils.getTopActivity() as? FragmentActivity
            ?: ActivityUtils.getActivityList()?.firstOrNull() as? FragmentActivity

    /**
     * The per-call base fields are cleared before the asynchronous permission request, so a number
     * or SIM slot from the previous contact cannot carry over. Business type is CLUE for the
     * standard product, otherwise CUSTOMER.
     */
    fun prepareCall(taskId: Int?, item: ContactItem?) {
        this.contactItem = item
        this.cardIndex = -1
        this.simSlot = null
        this.phoneNumber = ""
        this.callInProgress = false
        this.callFlag = null
        this.businessType = if (CallPermissions.instance.isStandardProduct()) CustomerType.CLUE else CustomerType.CUSTOMER

        // If no FragmentActivity is found, nothing happens and no failure is reported.
        findHostActivity()?.let { host ->
            arrayListOf("android.permission.READ_PHONE_STATE").toTypedArray().requestInActivityWithCallbacks(
                host,
                {
                    // The granted branch uses the fragment's own activity, so a detached fragment
                    // silently does nothing here.
                    this@RoundCallFragment.activity?.let { current ->
                        if (CallStatus.instance.isCallActive(current)) {
                            callFailed(true, "设备正在通话中")
                            ToastUtils.showShort("设备正在通话中，请在通话结束后重试")
                        } else {
                            this@RoundCallFragment.interrupted = false
                            this@RoundCallFragment.taskId = taskId
                            // The flow continues in the canObtainCallStatus observer.
                            viewModel.checkDeviceCallSupport()
                        }
                    }
                },
                { permissionsDenied ->
                    callFailed(true, "权限拒绝${permissionsDenied?.joinToString { it }}")
                },
            )
        }
    }

    /**
     * Nothing is sent when no user is logged in. The first name is the user's real name followed
     * by a 14-digit yyyyMMddHHmmss stamp. The second is today's date with 23:59:59 appended, for
     * example a date string followed by " 23:59:59".
     */
    fun addCustomerToTask(customerIds: String, isRoundCall: Boolean, isEnterprise: Boolean, roundType: Int?) {
        UserSession.getUserInfo()?.let { user ->
            val createdName = user.realName.orEmpty() + DateUtils.formatMillis(System.currentTimeMillis(), "yyyyMMddHHmmss")
            val updatedName = DateUtils.formatMillis(System.currentTimeMillis(), "yyyy-MM-dd") + " 23:59:59"
            viewModel.addCustomerToRoundCallTask(customerIds, isRoundCall, isEnterprise, user.id, createdName, updatedName, roundType)
        }
    }

    fun handleRoundCallAction() {
        if (interrupted) {
            ToastUtils.showShort("轮呼任务已被其他通话阻断，请重新开启")
            RoundCallManager.reset()
        } else {
            viewModel.previewNextContact()
        }
    }

    /**
     * callKey is filled from the contact's ticket in checkTicketAndCall. A blank value therefore
     * opens the end screen, and a non-blank one shows the create-customer dialog.
     */
    fun handleCallKey() {
        if (RoundCallManager.sessionInfo?.callKey.isNullOrBlank()) {
            launchRoundCallEnd()
        } else {
            RoundCallDialogHelper.showCreateCustomerDialog()
        }
    }

    fun shutdownRoundCall(taskId: Int?) {
        // A null id or one below 1 falls back to the stored taskId. If that is also null, nothing
        // is shut down.
        if (taskId == null || taskId.isNullOrLessThanOne()) {
            this.taskId?.let { viewModel.shutdownCallRoundTask(it) }
        } else {
            viewModel.shutdownCallRoundTask(taskId)
        }
    }

    private fun launchRoundCallEnd() {
        // Without a session no screen opens. customerPhone comes from session.phone, which
        // fillContactInfo fills from gcId, and endTime holds the call id stored by
        // onCallIdReceived.
        val session = RoundCallManager.sessionInfo ?: return
        val customerPhone = session.phone.orEmpty()
        val taskName = RoundCallManager.timerState?.taskName.orEmpty()

        findHostActivity()?.let { activity ->
            RoundCallEndActivity.start(
                activity,
                session.enterprise,
                session.customerId,
                phoneNumber,
                customerPhone,
                session.endTime.toString(),
                taskId,
                taskName,
                selectedContact,
            )
        }
    }

    private fun updateRoundCallState(notCountDown: Boolean, taskId: Int) {
        val timerState = RoundCallManager.timerState
        // The config is pushed only when the requested flag differs from whether the timer is
        // running. Example: notCountDown true with no running timer gives true != false, so an
        // update is sent. notCountDown false with a stopped timer gives false != false, so nothing
        // is sent.
        if (notCountDown != (timerState != null && timerState.isRunning)) {
            // When there is no timer state, an interval of 10 is used.
            val intervalTime = RoundCallManager.timerState?.remainingSeconds ?: 10
            viewModel.updateCallRoundTaskConfig(intervalTime, notCountDown, taskId)
        }
    }

    /**
     * Lazy, so the same instance is added in onCreateView and removed in onDestroy.
     */
    private val callStatusListener by lazy {
        object : CallStateAdapter() {
            override fun onIdle(swipe: Boolean, interrupted: Boolean) {
                // A failure is reported only while the session is unlocked. onCallEnd sets locked,
                // so a call that reached onCallEnd never reports failure here.
                if (interrupted) {
                    val info = RoundCallManager.sessionInfo
                    if (info == null || !info.locked) {
                        callFailed(content = "呼叫失败")
                    }
                }
                // The session is captured before the reset below, so the uploads that follow still
                // read its values.
                val session = RoundCallManager.sessionInfo ?: return
                val startTime = session.startTime
                val customerId = session.customerId
                val callKey = session.sessionKey
                val billUuid = session.callKey
                if (!billUuid.isNullOrBlank()) {
                    RoundCallManager.reset()
                    GlobalViewModelHolder.viewModel?.reportTicket(billUuid)
                }
                if (customerId != null) {
                    // On the swipe path, an upload happens only if the call neither reached
                    // onCallEnd nor was interrupted. Otherwise the upload carries sessionKey as
                    // the audio path, which fillContactInfo set to the dialed number, plus the
                    // start time.
                    if (swipe) {
                        if (!session.locked && !interrupted) {
                            GlobalViewModelHolder.viewModel?.uploadCallRecords(customerId, true, isUserSelf = false)
                        }
                    } else {
                        GlobalViewModelHolder.viewModel?.uploadCallRecords(
                            customerId,
                            false,
                            context = this@RoundCallFragment.requireContext(),
                            audioPath = callKey,
                            dialTime = startTime,
                        )
                    }
                }
            }

            override fun onDialing(interrupted: Boolean) {
                // Reported with the flag false and endTime as the local dial id, and only when the
                // dialing was not interrupted.
                val billUuid = RoundCallManager.sessionInfo?.callKey
                if (!billUuid.isNullOrBlank() && !interrupted) {
                    GlobalViewModelHolder.viewModel?.reportEvokeEvent(
                        billUuid,
                        "rc_initiate_call",
                        false,
                        localDialId = RoundCallManager.sessionInfo?.endTime,
                    )
                }
            }

            override fun onRinging() {
                // Any incoming ring marks the round as interrupted, so the next
                // handleRoundCallAction stops it.
                this@RoundCallFragment.interrupted = true
            }

            override fun onOffHook(outgoing: Boolean) {
                val session = RoundCallManager.sessionInfo ?: return
                val billUuid = session.callKey
                // Only outgoing off-hook events are reported, together with the current SIP call
                // parameters.
                if (!billUuid.isNullOrBlank() && outgoing) {
                    GlobalViewModelHolder.viewModel?.reportEvokeEvent(
                        billUuid,
                        "rc_initiate_call",
                        true,
                        SipCallManager.instance.currentCall?.callParams,
                    )
                }
            }

            override fun onCallEnd(isConnected: Boolean) {
                val info = RoundCallManager.sessionInfo ?: return
                val customerId = info.customerId
                // Locking makes a later onIdle skip both the failure report and the swipe upload.
                // Connected calls are uploaded here as the user's own.
                info.locked = true
                if (isConnected && customerId != null) {
                    GlobalViewModelHolder.viewModel?.uploadCallRecords(customerId, true, isUserSelf = true)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Registration happens on view creation, while removal waits for fragment destruction.
        CallStatus.instance.addListener(callStatusListener)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        CallStatus.instance.removeListener(callStatusListener)
    }

    override fun onViewModelReady() {
        super.onViewModelReady()

        viewModel.canObtainCallStatus.observe(this) {
            // With call permission, the forced-audio check runs. Without it, continue mode is
            // switched on directly through setRecordEnabled(true).
            if (it) {
                if (CallPermissions.instance.hasCallPermission()) {
                    viewModel.checkForceUploadAudio()
                } else {
                    this@RoundCallFragment.setRecordEnabled(true)
                }
            } else {
                callFailed(content = "机型不支持")
                ToastUtils.showShort("由于该机型无法获取通话状态，暂不支持APP端轮呼，请使用软件电话方式进行轮呼")
            }
        }

        viewModel.nextContactInfo.observe(this) {
            // A null contact only notifies the manager. Otherwise the countdown starts, and each
            // of the dialog's three listeners first syncs the countdown config through
            // updateRoundCallState.
            if (it == null) {
                taskId?.let { RoundCallManager.notifyCustomerId(it) }
            } else {
                RoundCallManager.startCountdown()
                val fragmentManager = childFragmentManagerCompat
                CallingStatusDialog.newInstance(it.name.orEmpty(), it.phone.orEmpty())
                    .setStopRoundCallListener { stop ->
                        taskId?.let {
                            updateRoundCallState(stop, it)
                            RoundCallManager.notifyCustomerId(it)
                        }
                    }
                    .setCallLastListener {
                        taskId?.let { id ->
                            updateRoundCallState(it, id)
                            viewModel.recallCallRoundTask(id)
                        }
                    }
                    .setCallNowListener {
                        taskId?.let { id ->
                            updateRoundCallState(it, id)
                            // The result comes back through callStartResult.
                            viewModel.startCallRound(isContinueMode, id, line?.lineId, line?.serverType, line?.feeFlag, line?.allUsedFlag)
                        }
                    }
                    .showDialog(fragmentManager)
            }
        }

        viewModel.shutdownResult.observe(this) {
            EventBus.getDefault().post(EventMessage("EVENT_ROUND_TASK_CHANGE"))
            EventBus.getDefault().post(EventMessage("EVENT_ROUND_TASK_CONFIG_CHANGE"))
        }

        viewModel.callStartResult.observe(this) {
            // The session is restarted using the previous session's enterprise flag before the
            // null check. A null result means there is no contact to dial.
            RoundCallManager.startSession(RoundCallManager.sessionInfo?.enterprise == true)
            EventBus.getDefault().post(EventMessage("EVENT_ROUND_TASK_CHANGE"))
            EventBus.getDefault().post(EventMessage("EVENT_ROUND_TASK_CONFIG_CHANGE"))
            if (it == null) {
                taskId?.let { RoundCallManager.notifyCustomerId(it) }
            } else {
                fillContactInfo(it)
            }
        }

        viewModel.callRoundConfig.observe(this) {
            // A notCountDownFlag of 1 maps to true; any other value maps to false.
            RoundCallManager.updateTimerFlags(it.callIntervalTime, it.notCountDownFlag == 1)
        }

        viewModel.customerAddResult.observe(this) {
            // The dialog appears only when second is non-null. Its callback opens the task detail
            // only for a non-null task id.
            it.second?.let { result ->
                RoundTaskResultDialog.newInstance(result)
                    .setResultCallback { taskId ->
                        if (taskId != null) {
                            RoundCallTaskDetailActivity.start(requireContext(), it.first, taskId)
                        }
                    }
                    .showDialog(childFragmentManagerCompat)
            }
        }

        viewModel.operationResult.observe(this) {
            if (it.first) {
                requestCallPermissions()
            } else {
                // Codes 116 and 122 call callFailed only when the contact has a ticket. Every
                // other code always fails. The message dialog is shown in all failure cases,
                // including 116 or 122 without a ticket.
                when (it.third.toInt()) {
                    116, 122 -> {
                        if (!contactItem?.ticket.isNullOrBlank()) {
                            callFailed(true, "SIM黑名单预检失败")
                        }
                    }
                    else -> callFailed(content = "SIM预检失败")
                }
                CommonMessageDialog()
                    .setTitle("提示")
                    .setStyle(LoginType.FORCE_LOGIN)
                    .setContent(it.second.toStringOrDefault("拨打失败，请稍后再试"))
                    .show("知道了")
                    .showDialog(childFragmentManager)
            }
        }

        viewModel.callStatus2.observe(this) {
            // Success moves on to dialing. Failure codes follow the same 116/122 rule as
            // operationResult, but no dialog is shown.
            if (it.first == ResultCode.SUCCESS.code) {
                checkTicketAndCall()
            } else {
                when (it.first) {
                    116, 122 -> if (!contactItem?.ticket.isNullOrBlank()) callFailed(true, "SIP黑名单预检失败")
                    else -> callFailed(content = "SIP预检失败")
                }
            }
        }
    }

    private fun checkTicketAndCall() {
        val ticket = contactItem?.ticket
        // Without a ticket, the view model is asked for the next round contact, which returns
        // through callStartResult into fillContactInfo. With a ticket, a session is started
        // directly, enterprise when linkType is 2, and the ticket is stored as callKey.
        if (ticket.isNullOrBlank()) {
            taskId?.let {
                viewModel.startCallRound(isContinueMode, it, line?.lineId, line?.serverType, line?.feeFlag, line?.allUsedFlag)
            }
        } else {
            contactItem?.let { item ->
                RoundCallManager.startSession(item.linkType == 2)
                RoundCallManager.sessionInfo?.callKey = ticket
                fillContactInfo(item)
            }
        }
    }

    private fun fillContactInfo(item: ContactItem) {
        phoneNumber = item.phone.orEmpty()
        // A masked number such as one containing **** is replaced by plaintextPhoneNum.
        if (phoneNumber.contains("*")) {
            phoneNumber = item.plaintextPhoneNum.orEmpty()
        }
        val session = RoundCallManager.sessionInfo
        session?.customerId = item.id
        session?.phone = item.gcId
        session?.clueId = item.relateShopOrderId
        session?.status = item.relateLinkId
        session?.lineId = item.linkType
        session?.taskType = item.phoneCheckResult
        session?.startTime = System.currentTimeMillis()
        session?.sessionKey = phoneNumber
        // cardIndex defaults to 0 when relateShopOrderId is null.
        cardIndex = item.relateShopOrderId ?: 0
        simSlot = item.relateLinkId
        // callFlag is null when linkType is null, and true for any linkType other than 1 and 3: 2
        // gives true, 3 gives false. enterprise is true only when callFlag is true.
        callFlag = item.linkType?.let { it != 1 && it != 3 }
        session?.enterprise = callFlag == true
        selectedContact = item

        // In continue mode, only a call record is added. Otherwise the SIP call reads its values
        // back from the session. session.phone and line must be non-null here, or the !! operators
        // throw.
        if (isContinueMode) {
            viewModel.addCallRecords(phoneNumber, cardIndex, simSlot ?: 0, callTypeCode, item.id)
        } else {
            val session = RoundCallManager.sessionInfo
            val customerId = session?.customerId
            val gcId = session?.phone
            val enterprise = session?.enterprise == true
            val taskType = session?.taskType ?: -1
            val clueId = session?.clueId
            val status = session?.status
            SipCallManager.instance.startCall(status, clueId, gcId!!, line!!, selectedContact?.name.orEmpty(), phoneNumber, phoneNumber, enterprise, businessType, null, null, customerId, taskType)
        }
    }

    override fun onCallIdReceived(callId: Long?) {
        // Only positive ids clear the dialog and are stored as endTime. handleCallKey runs in
        // every case.
        callId?.takeIf { it > 0 }?.let {
            CallRecordHelper.clearCreateCustomerDialog(it)
            RoundCallManager.sessionInfo?.endTime = it
        }
        handleCallKey()
    }

    override fun initViews() {}
    override fun dialNumber() = checkTicketAndCall()

    override fun callFailed(vibrate: Boolean, content: String?) {
        // The flag is inverted: callFailed(true, …) reaches handleCallFailure with aborted false,
        // so it cancels without shutting the task down.
        handleCallFailure(!vibrate, content)
    }

    override fun onRecordEnabledCheck() = viewModel.checkForceUploadAudio()

    override fun setRecordEnabled(enabled: Boolean) {
        // Without a ticket, enabled requests call permissions and disabled dials. With a ticket,
        // the number and SIM fields are derived as in fillContactInfo, and the customer detail is
        // loaded.
        isContinueMode = enabled
        val ticket = contactItem?.ticket
        if (ticket.isNullOrBlank()) {
            if (enabled) {
                requestCallPermissions()
            } else {
                checkTicketAndCall()
            }
        } else {
            contactItem?.let { item ->
                phoneNumber = item.phone.orEmpty()
                if (phoneNumber.contains("*")) {
                    phoneNumber = item.plaintextPhoneNum.orEmpty()
                }
                cardIndex = item.relateShopOrderId ?: 0
                simSlot = item.relateLinkId
                callFlag = item.linkType?.let { it != 1 && it != 3 }
                viewModel.loadCustomerDetail(enabled, callFlag, line?.lineId.orEmpty(), line?.serverType ?: 0, cardIndex, false, simSlot, line?.feeFlag, phoneNumber, line?.allUsedFlag, true, contactItem?.id)
            }
        }
    }

    /**
     * Delivered on the main thread. It acts only when both a session and a taskId exist.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleEventMessage(message: EventMessage) {
        if (message.type == "EVENT_JUMP_ROUND_DETAIL") {
            RoundCallManager.sessionInfo?.let {
                taskId?.let { id ->
                    RoundCallTaskDetailActivity.start(requireContext(), it.enterprise, id)
                }
            }
        }
    }

    private fun handleCallFailure(aborted: Boolean, message: String?) {
        val cancellationCode = contactItem?.ticket
        // The log prefix distinguishes a PC-evoked call, which has a ticket, from an app-only one.
        val cancellation = if (!cancellationCode.isNullOrBlank()) "PC唤起APP" else "APP"
        LogSink.instance.logEvent("${cancellation}轮呼异常：$message")
        if (!cancellationCode.isNullOrBlank()) {
            // Aborted failures report an empty event name. Others report rc_cancel_call.
            GlobalViewModelHolder.viewModel?.reportEvokeEvent(cancellationCode, if (aborted) "" else "rc_cancel_call", true, contactItem?.gcId)
        }

        // With no customer id from either the contact or the session, the method returns here,
        // which also skips the shutdown below.
        val customerId = contactItem?.id ?: RoundCallManager.sessionInfo?.customerId ?: return
        if (!customerId.isNullOrLessThanOne()) {
            // clueId 3 marks an aborted failure and 4 a non-aborted one. Ids below 1 are not
            // uploaded.
            GlobalViewModelHolder.viewModel?.uploadCallRecords(customerId, clueId = if (aborted) 3 else 4)
        }

        if (aborted) {
            // Only aborted failures with a known taskId shut the round down and show a toast.
            taskId?.let {
                shutdownRoundCall(it)
                ToastUtils.showShort("轮呼已终止")
            }
        }
    }
}
