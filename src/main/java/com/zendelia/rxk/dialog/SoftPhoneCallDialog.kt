/*
 * Shows a centered dialog for the SIP call held in SipCallManager.currentCall and keeps it in step
 * with ResultCode events posted on EventBus. initView registers for events and dismisses at once
 * when there is no current call. Otherwise it hides the floating window, fills the number, name
 * and company fields, and wires the mute, hang-up, close, detail and create-record actions. The
 * starting call state and every later event both go through updateCallStatus. That method switches
 * labels between the dialing and connected states and closes the dialog on end codes. Dismissing
 * shows the floating window again, and onDestroy unregisters from EventBus.
 */
package com.zendelia.rxk.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.blankj.utilcode.util.ActivityUtils
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseVmDialogFragment
import com.zendelia.rxk.dialog.float_window.FloatWindowManager
import com.customer.entity.ResultCode
import com.zendelia.rxk.table.FieldViewModel
import com.zendelia.rxk.ui.main.home.SipCallManager
import com.zendelia.rxk.ui.main.work.CustomerType
import com.zendelia.rxk.ui.main.work.clue.ClueDetailActivity
import com.zendelia.rxk.ui.main.work.customer.CustomerDetailsActivity
import com.zendelia.rxk.ui.main.work.sea.CustomerSeaDetailActivity
import com.zendelia.rxk.widget.DinTextView
import com.zendelia.rxk.widget.PhoneCheckView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.util.dpToPx
import app.util.isNullOrLessThanOne
import app.util.orDefault
import app.util.setOnClickDebounced
import app.util.setTopDrawableRes

class SoftPhoneCallDialog : BaseVmDialogFragment<FieldViewModel>() {

    companion object {
        fun newInstance(): SoftPhoneCallDialog = SoftPhoneCallDialog()
    }

    override fun getLayoutId(): Int = R.layout.dialog_soft_phone_call

    override fun getGravity(): Int = Gravity.CENTER

    override fun getDialogWidth(): Int = resources.displayMetrics.widthPixels - dpToPx(64)

    override fun initViews(): Boolean = false
    override fun initData(): Boolean = false

    override fun createViewModel(): FieldViewModel = ViewModelProvider(this).get(FieldViewModel::class.java)

    /**
     * Runs on the main thread because it touches views. It passes showStatus = true, so an end
     * code arriving here closes the dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleEventMessage(status: ResultCode) {
        updateCallStatus(status, true)
    }

    override fun initView(savedInstanceState: Bundle?) {
        // EventBus throws if the same subscriber registers twice, so the check lets initView run
        // again without failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        val sipCallManager = SipCallManager
        // With no active call the dialog dismisses before any view is set up. Registration has
        // already happened, and onDestroy undoes it.
        val currentSession = sipCallManager.currentCall ?: run {
            dismissDialog()
            return
        }
        FloatWindowManager.hide()
        requireView().findViewById<TextView>(R.id.cancelText).setTopDrawableRes(
            R.mipmap.ic_call_dialog_call_hangup_cancel,
            width = dpToPx(48),
            height = dpToPx(48),
        )
        requireView().findViewById<TextView>(R.id.muteText).setTopDrawableRes(
            R.drawable.ic_call_dialog_call_mute,
            width = dpToPx(48),
            height = dpToPx(48),
        )
        // The mute label is taken from the manager's real microphone state, so a reopened dialog
        // matches a mute set earlier.
        if (sipCallManager.isMicrophoneMuted()) {
            requireView().findViewById<TextView>(R.id.muteText).isSelected = true
            requireView().findViewById<TextView>(R.id.muteText).setText("取消静音")
        } else {
            requireView().findViewById<TextView>(R.id.muteText).isSelected = false
            requireView().findViewById<TextView>(R.id.muteText).setText("坐席静音")
        }
        requireView().findViewById<TextView>(R.id.createCustomerText).setTopDrawableRes(
            R.mipmap.ic_call_dialog_call_edit_file,
            width = dpToPx(48),
            height = dpToPx(48),
        )
        val enterprise = currentSession.videoCall
        val customerId = currentSession.callId
        val customerType = currentSession.workItem
        val contactName = currentSession.contactName
        val phone = currentSession.phone
        val extraInfo = currentSession.extraInfo
        val retryCount = currentSession.retryCount
        val groupId = currentSession.groupId
        // 按当前通话状态刷新界面
        updateCallStatus(sipCallManager.callState, false)
        // 拨打的电话号码
        requireView().findViewById<DinTextView>(R.id.phoneText).text = orDefault(currentSession.remark, phone)
        // A positive groupId gives 3 or 4, and anything else gives 1 or 2. The higher value of
        // each pair is used when videoCall is true, and null counts as false. For example, groupId
        // 5 with videoCall true gives 4, and groupId null with videoCall false gives 1.
        val groupType = when {
            groupId != null && !isNullOrLessThanOne(groupId) -> if (enterprise == true) 4 else 3
            else -> if (enterprise == true) 2 else 1
        }
        val isClue = currentSession.workItem == CustomerType.CLUE
        val customerTypeText = if (isClue) "线索" else "客户"

        requireView().findViewById<TextView>(R.id.createCustomerText).setText("新建${customerTypeText}")
        requireView().findViewById<PhoneCheckView>(R.id.phoneCheckView).update(phone, groupType, isClue, customerId, retryCount)
            .bindViewModel(viewModel, this)
        // The callback looks up currentCall again instead of using the captured session. If the
        // call has already ended, nothing is stored. A null result is stored as -1.
        requireView().findViewById<PhoneCheckView>(R.id.phoneCheckView).checkCallback = {
            SipCallManager.currentCall?.retryCount = it ?: -1
        }
        // With no usable callId and recording disabled, the contact is treated as unknown. The
        // create button is shown, the company line and arrow are hidden, and the name falls back
        // to a generated label. Otherwise the stored contact is shown.
        if (isNullOrLessThanOne(customerId) && !currentSession.recordingEnabled) {
            requireView().findViewById<TextView>(R.id.createCustomerText).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.companyNameText).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.right).visibility = View.INVISIBLE
            requireView().findViewById<TextView>(R.id.nameText).text = orDefault(contactName, "未知${customerTypeText}")
        } else {
            requireView().findViewById<TextView>(R.id.createCustomerText).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.right).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.nameText).text = contactName
            // The company line, filled from extraInfo, appears only when videoCall is exactly
            // true.
            if (enterprise == true) {
                requireView().findViewById<TextView>(R.id.companyNameText).text = extraInfo
                requireView().findViewById<TextView>(R.id.companyNameText).visibility = View.VISIBLE
            } else {
                requireView().findViewById<TextView>(R.id.companyNameText).visibility = View.GONE
            }
        }
        // The check reads callId from the session at click time, while navigation uses the
        // customerId captured when the view was built. The activity is picked by workItem. An
        // unlisted type or a null id opens nothing but still closes the dialog.
        requireView().findViewById<View>(R.id.clickAreaView).setOnClickDebounced {
            if (isNullOrLessThanOne(currentSession.callId)) return@setOnClickDebounced
            if (customerId != null && enterprise != null) {
                when (customerType) {
                    CustomerType.CUSTOMER -> {
                        CustomerDetailsActivity.start(
                            requireContext(),
                            customerId,
                            enterprise,
                        )
                    }
                    CustomerType.CLUE -> {
                        ClueDetailActivity.start(
                            requireContext(),
                            customerId,
                            enterprise,
                        )
                    }
                    CustomerType.SEA -> {
                        CustomerSeaDetailActivity.start(
                            requireContext(),
                            customerId,
                            enterprise,
                        )
                    }
                    else -> {}
                }
            }
            // Closes the dialog without ending the call, so the floating window returns via
            // onDismiss.
            closeDialog(false)
        }

        requireView().findViewById<TextView>(R.id.cancelText).setOnClickDebounced {
            // This is the only click path that ends the call; the close icon and the detail tap
            // keep it running.
            closeDialog(true)
        }

        requireView().findViewById<ImageView>(R.id.closeImage).setOnClickDebounced {
            closeDialog(false)
        }

        requireView().findViewById<TextView>(R.id.muteText).setOnClickDebounced {
            // The mute label follows the value returned by toggleMicrophone(), not the previous selection
            // state.
            if (SipCallManager.toggleMicrophone()) {
                requireView().findViewById<TextView>(R.id.muteText).isSelected = true
                requireView().findViewById<TextView>(R.id.muteText).setText("取消静音")
            } else {
                requireView().findViewById<TextView>(R.id.muteText).isSelected = false
                requireView().findViewById<TextView>(R.id.muteText).setText("坐席静音")
            }
        }

        requireView().findViewById<TextView>(R.id.createCustomerText).setOnClickDebounced {
            // The action works only when no record is linked yet. The session is marked answered
            // before the create dialog opens.
            if (isNullOrLessThanOne(currentSession.callId)) {
                currentSession.answered = true
                try {
                    // 优先使用宿主 Activity，其次取任一 FragmentActivity，最后退回到子 FragmentManager
                    val manager = activity?.supportFragmentManager
                        ?: (ActivityUtils.getActivityList()?.firstOrNull { (it as? FragmentActivity) != null } as? FragmentActivity)
                            ?.supportFragmentManager
                        ?: childFragmentManager
                    // A null result closes this dialog at once. Otherwise this dialog closes only
                    // when the create dialog reports true through its callback.
                    val createDialog = CreateCustomerDialog.create(
                        requireContext(),
                        currentSession.phone,
                        currentSession.workItem == CustomerType.CLUE,
                        sipPointId = currentSession.callParams,
                    )
                    if (createDialog == null) {
                        closeDialog(false)
                    } else {
                        createDialog.setCallback {
                            if (it) closeDialog(false)
                        }.showDialog(manager)
                    }
                } catch (e: Exception) {
                }
            }
        }
    }

    /**
     * closeDialog(true) stops the SIP service before dismissing, and closeDialog(false) only
     * dismisses.
     */
    private fun closeDialog(isEndCall: Boolean) {
        if (isEndCall) {
            SipCallManager.stopSipService()
        }
        dismissDialog()
    }

    // 更新通话状态
    private fun updateCallStatus(callStatus: ResultCode?, showStatus: Boolean) {
        // CodeEleven and CodeTwelve show the dialing state: mute hidden and the cancel wording.
        // CodeThirteen shows the connected state: mute visible and the hang-up icon and label.
        // CodeFourteen and CodeFifteen close the dialog only when showStatus is true. The first
        // call from initView passes false, so an already-ended state leaves the dialog open. The
        // view?. lookups make every branch do nothing once the view is gone.
        when(callStatus) {
            ResultCode.CodeEleven, ResultCode.CodeTwelve -> {
                view?.findViewById<TextView>(R.id.muteText)?.visibility = View.GONE
                view?.findViewById<TextView>(R.id.cancelText)?.setText("取消呼叫")
                view?.findViewById<TextView>(R.id.cancelText)?.setTopDrawableRes(R.mipmap.ic_call_dialog_call_hangup_cancel)
                view?.findViewById<TextView>(R.id.statusText)?.text = "系统已发起呼叫，请等待接通....."
            }
            ResultCode.CodeThirteen -> {
                view?.findViewById<TextView>(R.id.muteText)?.visibility = View.VISIBLE
                view?.findViewById<TextView>(R.id.cancelText)?.setTopDrawableRes(R.mipmap.ic_call_dialog_call_hangup)
                view?.findViewById<TextView>(R.id.cancelText)?.setText("挂断")
                view?.findViewById<TextView>(R.id.statusText)?.text = "通话已接通，请及时接听.....";
            }
            ResultCode.CodeFifteen, ResultCode.CodeFourteen -> {
                if (showStatus) {
                    closeDialog(false)
                }
            }
            else -> {}
        }
    }

    override fun getFragmentTag(): String = "SoftPhoneCallDialog"

    /**
     * Unregistering here stops events from reaching a destroyed fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Shows the floating window again on every dismiss path, including the early dismiss when no
     * call exists.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        FloatWindowManager.show()
    }


}
