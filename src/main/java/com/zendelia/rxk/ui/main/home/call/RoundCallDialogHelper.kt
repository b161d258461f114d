/*
 * Chooses and shows call dialogs for SipCallManager's current call, hosted by the first
 * FragmentActivity in ActivityUtils' activity list. showCallDialog shows a manual create-customer
 * dialog when the call lacks data or is ringing. Otherwise it shows a follow-up dialog whose type
 * comes from the enterprise flag and customer type, and only when the permission check passes.
 * showCreateCustomerDialog shows the soft-phone dialog, and only while the SIP status is Calling.
 */
package com.zendelia.rxk.ui.main.home.call

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.blankj.utilcode.util.ActivityUtils
import com.customer.entity.CallStatus2
import com.zendelia.rxk.dialog.CreateCustomerDialog
import com.zendelia.rxk.dialog.CustomerFollowDialogFragment
import com.zendelia.rxk.dialog.SoftPhoneCallDialog
import com.zendelia.rxk.ui.main.home.SipCallManager
import com.zendelia.rxk.ui.main.work.CustomerType
import com.zendelia.rxk.util.OrderPermissions

object RoundCallDialogHelper {
    /**
     * Types 1 to 3 map to the merchant, enterprise and merchant-clue permission checks. Type 4 and
     * any other value use the clue check with its second flag set to true.
     */
    fun isDialogAllowed(dialogType: Int): Boolean {
        return when (dialogType) {
            1 -> OrderPermissions.canCallMarkShop(false)
            2 -> OrderPermissions.canCallMarkEnterprise(false)
            3 -> OrderPermissions.canCallMarkCule(false, false)
            else -> OrderPermissions.canCallMarkCule(false, true)
        }
    }

    /**
     * 根据当前SIP通话状态显示跟进弹窗或手动创建客户弹窗
     */
    fun showCallDialog() {
        val sipCall = SipCallManager.currentCall ?: return

        val fActivity = ActivityUtils.getActivityList()?.find { it is FragmentActivity }
        val fm = (fActivity as? FragmentActivity)?.supportFragmentManager ?: return

        val callId: Int? = sipCall.callId
        val customerType: CustomerType? = sipCall.workItem
        val lineId: Int? = sipCall.lineIndex
        val isEnterprise: Boolean? = sipCall.videoCall
        val isTrying: Boolean = sipCall.ringing

        // A missing enterprise flag or call id, or a ringing call, takes the manual path. An
        // answered call that reaches this branch shows nothing.
        if (isEnterprise == null || callId == null || isTrying) {
            //仅在非接通的情况下手动创建客户有效
            if (sipCall.answered.not()) {
                //没有接通的手动创建
                val dialog = CreateCustomerDialog.create(
                    context = fActivity,
                    phone = sipCall.phone,
                    clue = customerType == CustomerType.CLUE,
                    pointId = null,
                    sipPointId = sipCall.callParams
                )
                dialog?.showDialog(fm)
            }
            return
        }

        //根据客户类型确定弹窗类型
        val dialogType = if (isEnterprise) {
            // Example: enterprise clue gives 4, enterprise customer gives 2, merchant clue gives 3
            // and merchant customer gives 1.
            if (customerType == CustomerType.CLUE) 4 else 2
        } else {
            if (customerType == CustomerType.CLUE) 3 else 1
        }

        // Without a line index, no follow-up dialog is shown even when permission exists.
        if (lineId != null) {
            //是否有该弹窗类型的权限
            if (isDialogAllowed(dialogType)) {
                CustomerFollowDialogFragment.newInstance(
                    callId,
                    dialogType,
                    lineId,
                    isEnterprise
                ).showDialog(fm)
            }
        }
    }

    /**
     * 通话中时显示软电话弹窗
     */
    fun showCreateCustomerDialog() {
        val currentCall = SipCallManager.currentCall
        val status = SipCallManager.sipStatus
        // Returns early unless a call exists and the status is Calling. If no FragmentActivity is
        // found, nothing is shown either.
        if (currentCall == null || status != CallStatus2.Calling) return

        val fm: FragmentManager? = (ActivityUtils.getActivityList()
            ?.find { it is FragmentActivity } as? FragmentActivity)?.supportFragmentManager

        fm?.let { SoftPhoneCallDialog.newInstance().showDialog(it) }
    }
}
