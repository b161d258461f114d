/*
 * Runs one outgoing call session from a fragment that supplies layout id 0 and no view setup,
 * attached under the tag "CallFragment" by the companion helpers. initCallSession or
 * prepareAndDial fills the shared fields (phoneNumber, cardIndex, simSlot, callFlag,
 * businessType), and the number then comes from the argument, a contact list or the view model's
 * calleePhone. Observers registered in onViewModelReady carry the flow forward: operationResult
 * either dials or asks for permissions, and a successful callStatus2 starts the SIP call. After a
 * call id arrives, a create-customer dialog or a follow-up dialog may be shown.
 */
package com.zendelia.rxk.ui.main.work

import android.annotation.SuppressLint
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import api.ResultCode
import app.util.getInt
import app.util.getString
import app.util.isNullOrLessThanOne
import app.util.orEmpty
import app.util.toStringOrDefault
import com.blankj.utilcode.util.ToastUtils
import com.zendelia.rxk.R
import com.zendelia.rxk.dialog.CommonMessageDialog
import com.zendelia.rxk.dialog.ContactSelectDialog
import com.zendelia.rxk.dialog.CreateCustomerDialog
import com.zendelia.rxk.dialog.CustomerFollowDialogFragment
import com.zendelia.rxk.dialog.LinkPhoneDialog
import com.zendelia.rxk.dialog.LoginType
import com.customer.entity.ContactPerson
import com.zendelia.rxk.table.FieldViewModel
import com.zendelia.rxk.ui.main.home.SipCallManager
import com.zendelia.rxk.ui.main.home.call.CallPageFragment
import com.zendelia.rxk.ui.main.home.call.CallRecordHelper
import com.zendelia.rxk.ui.main.home.call.RoundCallManager
import com.zendelia.rxk.util.CallPermissions
import com.zendelia.rxk.util.OrderPermissions

class CallFragment : CallPageFragment<FieldViewModel>() {
    /**
     * Filled from the orderBrand argument of startCallFragment; showTermsOrCall compares it with
     * one product name to decide whether the terms reminder appears before dialing.
     */
    private var productType: String? = null

    /**
     * Filled from the callMark argument of startCallFragment and passed to
     * SipCallManager.startCall; showRecordDialog shows nothing while it is null.
     */
    private var contractId: Int? = null

    private var resultCallback: ((Pair<Int, Int>) -> Unit)? = null

    /**
     * True for sessions from initCallSession, false for prepareAndDial. It decides whether a
     * callee number from the view model enters the dial flow or goes straight to PhoneUtils.sendSms.
     */
    private var autoDial: Boolean = false

    /**
     * -1 until a session argument or a picked contact sets it; it is passed to
     * SipCallManager.startCall as isRecording.
     */
    private var phoneCheckResult: Int = -1

    /** 通话类型编码：1 普通客户，2 企业客户，3 普通线索，4 企业线索（与 prepareAndDial 的映射相反） */
    override val callTypeCode: Int
        get() = if (businessType == CustomerType.CLUE) {
            // callFlag null counts as false, and every businessType other than CLUE yields 1 or 2.
            // For example, prepareAndDial(4, …) sets callFlag true and CLUE, so this yields 4;
            // startCallByPhone with isSeas true leaves callFlag null and yields 3.
            if (callFlag == true) 4 else 3
        } else {
            if (callFlag == true) 2 else 1
        }

    /**
     * Scoped to this fragment, so a fragment reused by tag keeps the same view model and its
     * observers across sessions.
     */
    override fun createViewModel(): FieldViewModel =
        ViewModelProvider(this)[FieldViewModel::class.java]

    /**
     * Ties each observer to the fragment's lifecycle; these observers carry every step that waits
     * on a view model request.
     */
    @SuppressLint("MissingPermission")
    override fun onViewModelReady() {
        super.onViewModelReady()
        // Only a SUCCESS code with non-null info starts a call; every other result is ignored
        // without feedback.
        viewModel.callStatus2.observe(this) { result ->
            if (result.first == ResultCode.SUCCESS.code) {
                result.second?.let { info ->
                    if (line != null) {
                        // line is a mutable property, so it is read once into a local instead of
                        // being smart-cast after the null check.
                        val l = line ?: return@let
                        // Sends both the stored phoneNumber and the server's masked number;
                        // phoneCheckResult goes in as the recording flag.
                        SipCallManager.startCall(
                            cardIndex,
                            simSlot,
                            info.gcId,
                            l,
                            info.linkName,
                            orEmpty(phoneNumber),
                            info.desensitizePhoneNum,
                            callFlag,
                            businessType,
                            info.enterpriseName,
                            contractId,
                            isRecording = phoneCheckResult
                        )
                    } else ToastUtils.showShort("拨号失败")
                }
            }
        }
        // On success, a session marked callInProgress records and dials at once; otherwise
        // permissions are requested first. A failure shows result.second, or the fallback text, in
        // a dialog.
        viewModel.operationResult.observe(this) { result ->
            if (result.first) {
                if (callInProgress) {
                    dialNumber()
                } else requestCallPermissions()
            } else {
                CommonMessageDialog()
                    .setTitle("提示")
                    .setStyle(LoginType.FORCE_LOGIN)
                    .setContent(toStringOrDefault(result.second, "拨打失败，请稍后再试"))
                    .withCloseButton("知道了")
                    .showDialog(childFragmentManager)
            }
        }

        // Answers getCalleeNumber; the result depends on autoDial, which the latest session set.
        viewModel.calleePhone.observe(this) { number ->
            when {
                // Masked numbers are refused before autoDial is checked, so they are neither
                // dialed nor sent to SMS.
                number.contains("*") -> {
                    ToastUtils.showLong("号码脱敏，禁止拨打电话")
                }

                // Takes the same steps as the non-empty branch of dialPhone, but skips the terms
                // reminder in showTermsOrCall.
                autoDial -> {
                    phoneNumber = number
                    if (callInProgress) {
                        dispatchCallSelect()
                    } else dialIfPermitted()
                }

                else -> try {
                    // Opens the SMS composer with an empty body; any exception is reduced to a
                    // toast.
                    com.blankj.utilcode.util.PhoneUtils.sendSms(number, "")
                } catch (e: Exception) {
                    ToastUtils.showShort("无法打开短信")
                }
            }
        }
        // Contact persons come from getContactEnterprise, which initCallSession requests when
        // isCustomer is true.
        viewModel.contactEnterprises.observe(this) { entries ->
            handleContractEntries(entries)
        }
        // Record maps come from the order call info that initCallSession requests when isCustomer
        // is false.
        viewModel.records.observe(this) { entries ->
            handleContractList(entries)
        }
    }


    /**
     * The create-customer dialog needs cardIndex below 1 and the follow-up dialog needs cardIndex
     * above 0, so at most one of them appears.
     */
    override fun onCallIdReceived(callId: Long?) {
        showCallIdDialog(callId)
        showRecordDialog()
    }

    /**
     * A null simSlot is sent as -1, and the type code is derived from businessType and callFlag.
     */
    override fun dialNumber() {
        viewModel.addCallRecords(
            phoneNumber,
            cardIndex,
            simSlot ?: -1,
            callTypeCode,
            null
        )
    }


    /**
     * Used by the contact pickers to store the check result of the chosen entry.
     */
    protected fun setPhoneCheckResult(phoneCheckResult: Int) {
        this.phoneCheckResult = phoneCheckResult
    }

    override fun setRecordEnabled(enabled: Boolean) {
        // enabled picks the SIM pre-check (true) or the SIP one; cardIndex < 1 is the quick-dial
        // flag. Missing line fields fall back to an empty id and server type 0.
        viewModel.loadCustomerDetail(
            enabled,
            callFlag,
            orEmpty(line?.lineId),
            line?.serverType ?: 0,
            cardIndex,
            cardIndex < 1,
            simSlot,
            line?.feeFlag,
            phoneNumber,
            line?.allUsedFlag,
            null,
            null
        )
    }

    /**
     * Uses the same below-one test on cardIndex that setRecordEnabled passes as its quick-dial
     * flag.
     */
    override fun shouldUseCardSwitch(): Boolean {
        return isNullOrLessThanOne(cardIndex)
    }

    override fun getLayoutId(): Int = 0

    override fun initViews() {}

    companion object {
        /**
         * 启动CallFragment
         * @param manager FragmentManager
         * @param cardIndex Int
         * @param isCustomer Boolean?
         * @param customerType CustomerType
         * @param simSlot Int?
         * @param phone String?
         * @param productType String?
         * @param needDial Boolean
         * @param resultCallback ((Pair<Int, Int>) -> Unit)?
         */
        fun startCallFragment(
            fragmentManager: FragmentManager,
            customerId: Int,
            isEnterprise: Boolean?,
            customerType: CustomerType,
            simSlot: Int? = null,
            phone: String? = null,
            callMark: Int? = null,
            orderBrand: String? = null,
            needDial: Boolean = false,
            phoneCheckResult: Int = -1,
            callback: ((Pair<Int, Int>) -> Unit)? = null
        ) {
            // A running round call blocks a new session; the method returns before any fragment is
            // found or added.
            if (RoundCallManager.getSessionInfo() != null) {
                ToastUtils.showShort("当前有正在进行的轮呼")
                return
            }
            // The fragment under tag "CallFragment" is reused so only one is attached. A new one
            // is added and pending transactions run before initCallSession runs.
            val callFragment =
                (fragmentManager.findFragmentByTag("CallFragment") as? CallFragment)
                    ?: CallFragment().also {
                        fragmentManager.beginTransaction()
                            .add(it, "CallFragment")
                            .commit()
                        fragmentManager.executePendingTransactions()
                    }
            // The arguments are renamed on the way in: customerId becomes cardIndex, isEnterprise
            // becomes callFlag, callMark becomes contractId and orderBrand becomes productType.
            callFragment.initCallSession(
                customerId,
                isEnterprise,
                customerType,
                simSlot,
                phone,
                callMark,
                orderBrand,
                needDial,
                phoneCheckResult,
                callback
            )
        }

        /**
         * Unlike startCallFragment, this does not check for a running round call; type takes the
         * codes 1 to 4 used by callTypeCode.
         */
        fun showWithPhone(
            fragmentManager: FragmentManager,
            type: Int,
            customerId: Int,
            phone: String,
        ) {
            val callFragment =
                (fragmentManager.findFragmentByTag("CallFragment") as? CallFragment)
                    ?: CallFragment().also {
                        fragmentManager.beginTransaction()
                            .add(it, "CallFragment")
                            .commit()
                        fragmentManager.executePendingTransactions()
                    }
            // prepareAndDial only leads to the SMS composer or a toast, unless another session
            // changes autoDial before calleePhone answers.
            callFragment.prepareAndDial(type, customerId, phone)
        }

        fun startCallByPhone(
            manager: FragmentManager,
            realPhone: String,
            isSeas: Boolean,
        ) {
            // customerId -1 makes cardIndex below 1, so after a call with a positive id the
            // create-customer dialog is offered; callFlag stays null.
            startCallFragment(
                manager,
                -1,
                null,
                if (isSeas) CustomerType.CLUE else CustomerType.CUSTOMER,
                simSlot = null,
                phone = realPhone,
            )
        }
    }

    /**
     * Only one product name gets the terms dialog, and dialing then waits until its close button
     * is pressed.
     */
    private fun showTermsOrCall() {
        if (productType == "铂银贷") {
            val desc = getString(R.string.term_phone)
            CommonMessageDialog()
                .setTitle("平台规范话术提醒")
                .setContent(desc)
                .setCloseButton("我知道了") {
                    dialPhone(phoneNumber)
                }.showDialogFragment(childFragmentManager, "TramDialog")
        } else dialPhone(phoneNumber)
    }

    /**
     * With call permission, the view model is asked for the call way, and its answer returns
     * through the observers; without it, the base class's call selection takes over.
     */
    private fun dialIfPermitted() {
        if (CallPermissions.hasCallPermission()) {
            viewModel.requestCallWay()
        } else {
            dispatchCallSelect()
        }
    }

    private fun dialPhone(number: String) {
        if (number.isEmpty() || number.contains("*")) {
            // An empty or masked number is fetched again through calleePhone, using simSlot when
            // set and cardIndex otherwise.
            viewModel.getCalleeNumber(callFlag, simSlot ?: cardIndex)
        } else {
            phoneNumber = number
            if (callInProgress) {
                dispatchCallSelect()
            } else dialIfPermitted()
        }
    }

    /**
     * The fragment is reused, so every session field is reassigned here before any request goes
     * out, which keeps the observers from seeing values left from an earlier session.
     */
    private fun initCallSession(
        cardIndex: Int,
        isCustomer: Boolean?,
        businessType: CustomerType,
        simSlot: Int?,
        phone: String?,
        contractId: Int?,
        productType: String?,
        needDial: Boolean,
        phoneCheckResult: Int,
        resultCallback: ((Pair<Int, Int>) -> Unit)?
    ) {
        this.autoDial = true
        this.callInProgress = needDial
        this.cardIndex = cardIndex
        this.simSlot = simSlot
        this.contractId = contractId
        this.productType = productType
        this.phoneCheckResult = phoneCheckResult
        this.callFlag = isCustomer
        this.businessType = businessType
        this.resultCallback = resultCallback
        this.phoneNumber = orEmpty(phone)
        // A blank phone must be looked up first: true asks for contact persons and false for order
        // call info. A null isCustomer sends no request and does not dial.
        if (phoneNumber.isBlank()) {
            when (isCustomer) {
                true -> {
                    viewModel.getContactEnterprise(cardIndex)
                }

                false -> {
                    viewModel.requestOrderCallInfo(cardIndex, true)
                }

                else -> {}
            }
        } else {
            showTermsOrCall()
        }
    }

    private fun prepareAndDial(customerType: Int, cardIndex: Int, phone: String) {
        this.autoDial = false
        this.cardIndex = cardIndex
        // Example: type 2 gives callFlag true and CUSTOMER, type 3 gives false and CLUE, and any
        // value outside 1 to 4 also maps to CLUE.
        this.callFlag = customerType == 2 || customerType == 4
        this.businessType = when (customerType) {
            1, 2 -> CustomerType.CUSTOMER
            else -> CustomerType.CLUE
        }
        phoneNumber = orEmpty(phone)
        if (phoneNumber.isEmpty() || phoneNumber.contains("*")) {
            viewModel.getCalleeNumber(callFlag, cardIndex)
        } else {
            // A usable number goes to the SMS composer here, not to the dial flow.
            try {
                com.blankj.utilcode.util.PhoneUtils.sendSms(phoneNumber, "")
            } catch (e: Exception) {
                ToastUtils.showShort("无法打开短信")
            }
        }
    }

    /**
     * Shows the follow-up dialog only when cardIndex is above 0, contractId is set, callFlag is
     * not null and the permission check for the current type code returns true.
     */
    private fun showRecordDialog() {
        if (cardIndex > 0) {
            val allow = when (callTypeCode) {
                1 -> {
                    OrderPermissions.canCallMarkShop(false)
                }

                2 -> {
                    OrderPermissions.canCallMarkEnterprise(false)
                }

                3 -> {
                    OrderPermissions.canCallMarkCule(false, false)
                }

                4 -> {
                    OrderPermissions.canCallMarkCule(false, true)
                }

                else -> null
            }
            if (contractId != null) {
                if (allow == true && callFlag != null) {
                    CustomerFollowDialogFragment.factory
                        .newInstance(cardIndex, callTypeCode, contractId ?: 0, callFlag == true)
                        .showDialog(childFragmentManager)
                }
            }
        }
    }

    private fun handleContractList(contacts: List<HashMap<String, Any?>>) {
        when {
            // Several records open a picker, and dialing waits for the user's choice.
            contacts.size > 1 -> {
                val dialog = ContactSelectDialog()
                dialog.contacts = contacts.toMutableList()
                dialog.setOnItemSelected { entry ->
                    val id = entry.getInt("id")
                    // An id of 0 clears simSlot instead of storing 0.
                    this.simSlot = if (id == 0) null else id
                    this.phoneNumber = entry.getString("noDescPhone")
                    setPhoneCheckResult(entry.getInt("phoneCheckResult", -1))
                    showTermsOrCall()
                }
                dialog.showDialog(childFragmentManager)
            }

            // This covers an empty list and an empty first map alike; dialing goes on with the
            // current phoneNumber, which dialPhone fetches again if it is empty.
            contacts.firstOrNull().isNullOrEmpty() -> {
                showTermsOrCall()
            }

            else -> {
                contacts.firstOrNull()?.apply {
                    val id = getInt("id")
                    this@CallFragment.simSlot = if (id == 0) null else id
                    this@CallFragment.phoneNumber = getString("noDescPhone")
                    this@CallFragment.phoneCheckResult = getInt("phoneCheckResult", -1)
                    showTermsOrCall()
                }
            }
        }
    }

    private fun showCallIdDialog(connectedCallId: Long?) {
        // A null call id counts as 0, so it never qualifies; for example, cardIndex -1 with call
        // id 5 shows the dialog.
        val showFlag = cardIndex < 1 && (connectedCallId ?: 0) > 0
        if (showFlag) {
            CreateCustomerDialog.factory
                .create(
                    requireContext(),
                    orEmpty(phoneNumber),
                    businessType == CustomerType.CLUE,
                    connectedCallId
                )?.setCallback {
                    // Closing the dialog clears the stored create-customer state for this call id.
                    CallRecordHelper.clearCreateCustomerDialog(connectedCallId ?: 0)
                }?.showDialog(childFragmentManager)
        }
    }

    private fun handleContractEntries(entries: List<ContactPerson>) {
        when {
            // Several contacts open a picker; a single contact is used directly, and an empty list
            // neither dials nor shows anything, unlike handleContractList.
            entries.size > 1 -> {
                val dialog = LinkPhoneDialog()
                dialog.phones = entries
                dialog.onPhoneSelected = { entry ->
                    this.simSlot = entry.id
                    this.phoneNumber = entry.phone
                    setPhoneCheckResult(entry.phoneCheckResult)
                    showTermsOrCall()
                }
                dialog.showDialog(childFragmentManager)
            }

            else -> {
                entries.firstOrNull()?.apply {
                    this@CallFragment.simSlot = id
                    this@CallFragment.phoneNumber = phone
                    this@CallFragment.phoneCheckResult = phoneCheckResult
                    showTermsOrCall()
                }
            }
        }

    }
}
