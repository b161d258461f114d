/*
 * Handles the socket request to dial a customer from the phone. The handler checks call
 * permission, parses the payload into a CallDetail, then refuses to dial if a call-way, SIM-card
 * or script-reminder dialog is visible, the SIP call is in progress, or a round-call session
 * exists; in those blocked cases a scene 1 payload is only reported through dispatchDial.
 * Otherwise it reports the evoke event and resets RoundCallManager. Scene 1 then opens the call
 * page through RoundCallManager.showCallWithContact, and any other scene opens CallFragment on the
 * top activity.
 */
package app.socket

import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.LogUtils
import com.customer.entity.CallDetail
import com.customer.entity.CallStatus2
import com.customer.entity.ContactItem
import com.zendelia.rxk.ui.main.home.GlobalViewModelHolder
import com.zendelia.rxk.ui.main.home.SipCallManager
import com.zendelia.rxk.ui.main.home.call.RoundCallManager
import com.zendelia.rxk.ui.main.home.socket.SocketEventHandler
import com.zendelia.rxk.ui.main.work.CallFragment
import com.zendelia.rxk.util.CallPermissions
import com.zendelia.rxk.util.OrderPermissions
import com.zendelia.rxk.util.WorkCategoryMapper
import app.util.parseIntOrDefault

class DialEventHandler : SocketEventHandler {
    override val handleEvents: List<String>
        get() = listOf("evoke_mobile_phone_dial_event")

    override fun handleEvent(eventName: String, json: String?) {
        // Without call permission the event is dropped before any parsing or reporting.
        if (!CallPermissions.instance.hasCallPermission()) return

        if (json == null) return

        // Blank or malformed JSON becomes null instead of throwing, so a bad payload ends the
        // handler at the null check below.
        val detail = if (json.isNullOrBlank()) null else try {
            GsonUtils.fromJson(
                json,
                CallDetail::class.java
            )
        } catch (e: Exception) {
            null
        }
        if (detail == null) return


        // Looks for the dialog in the child fragment manager of the fragment tagged "CallFragment"
        // on the top activity; any missing link in the chain gives null, which the check below
        // treats as not visible.
        val isCallWayDialog =
            (ActivityUtils.getTopActivity() as? FragmentActivity)?.supportFragmentManager?.findFragmentByTag("CallFragment")?.childFragmentManager?.findFragmentByTag(
                "CallWayDialog"
            )?.isVisible
        val isSimCardDailog =
            (ActivityUtils.getTopActivity() as? FragmentActivity)?.supportFragmentManager?.findFragmentByTag("CallFragment")?.childFragmentManager?.findFragmentByTag(
                "SimCardDialog"
            )?.isVisible
        val isTramDialog =
            (ActivityUtils.getTopActivity() as? FragmentActivity)?.supportFragmentManager?.findFragmentByTag("CallFragment")?.childFragmentManager?.findFragmentByTag(
                "TramDialog"
            )?.isVisible

        // 当前有正在呼叫的点呼
        if (isCallWayDialog == true || isSimCardDailog == true || isTramDialog == true || SipCallManager.instance.sipStatus == CallStatus2.Calling) {
            LogUtils.i(
                "当前有正在呼叫的点呼弹框" + isCallWayDialog + " ," + "或者正在选卡" + isSimCardDailog + " ," + "或者正在展示话术提醒" + isTramDialog + " , 或者正在呼叫中" + SipCallManager.instance.sipStatus?.statusName,
            )
            // While blocked, a scene 1 payload is still reported through dispatchDial, but no call
            // UI opens.
            if (detail.scene == 1) {//埋点
                dispatchDial(detail)
            }
            return
        }

        //当前状态拦截
        val isCallWayDialog0 =
            (ActivityUtils.getTopActivity() as? FragmentActivity)?.supportFragmentManager?.findFragmentByTag("CallWayDialog")?.isVisible
        val isSimCardDailog0 =
            (ActivityUtils.getTopActivity() as? FragmentActivity)?.supportFragmentManager?.findFragmentByTag("SimCardDialog")?.isVisible
        val isTramDialog0 =
            (ActivityUtils.getTopActivity() as? FragmentActivity)?.supportFragmentManager?.findFragmentByTag("TramDialog")?.isVisible
        if (isCallWayDialog0 == true || isSimCardDailog0 == true || isTramDialog0 == true || SipCallManager.instance.sipStatus == CallStatus2.Calling) {
            LogUtils.i(
                "当前有正在呼叫的轮呼弹框" + isCallWayDialog0 + " ," + "或者正在选卡" + isSimCardDailog0 + " ," + "或者正在展示话术提醒" + isTramDialog0 + " , 或者正在呼叫中" + SipCallManager.instance.sipStatus?.statusName,
            )
            if (detail.scene == 1) {//埋点
                dispatchDial(detail)
            }
            return
        }
        // An active round-call session also blocks the dial and shows a toast to the user.
        if (RoundCallManager.sessionInfo != null) {
            ToastUtils.showShort("当前有正在进行的轮呼")
            if (detail.scene == 1) {//埋点
                dispatchDial(detail)
            }
            return
        }

        detail.ticket?.let {
            // firstAppear is set to "background" only when the app is not in the foreground.
            val firstAppear =
                if (AppUtils.isAppForeground()) "" else "background"
            GlobalViewModelHolder.viewModel?.reportEvokeEventDefault(
                ticket = it,
                firstAppear = firstAppear,
                launchMode = true,
                gcId = detail.gcId
            )
        }


        val activity = ActivityUtils.getTopActivity() as? FragmentActivity
        val fragmentManager = activity?.supportFragmentManager
        // The reset runs before both branches, so each new dial starts from cleared round-call
        // state.
        RoundCallManager.reset()
        // 将 CallDetail 转换为 ContactItem 并显示外呼页面
        if (detail.scene == 1) {
            val contact = ContactItem()
            contact.id = detail.id
            contact.name = detail.name
            contact.gcId = detail.gcId
            contact.phone = detail.phone
            contact.plaintextPhoneNum = detail.plaintextPhoneNum
            // phoneCheckResult goes through parseIntOrDefault with -1 as the fallback.
            contact.phoneCheckResult = parseIntOrDefault(detail.phoneCheckResult, -1)
            contact.relateShopOrderId = detail.relateShopOrderId
            // Keeps relateLinkId when linkType is 2; otherwise drops it when it equals
            // relateShopOrderId (relateLinkId 7, relateShopOrderId 7, linkType 1 gives null).
            contact.relateLinkId =
                if (detail.linkType == 2) detail.relateLinkId else if (detail.relateLinkId == detail.relateShopOrderId) null else detail.relateLinkId
            contact.ticket = detail.ticket
            contact.linkType = detail.linkType
            RoundCallManager.showCallWithContact(contact=contact)
            return
        }
        val isOrderScene = detail.bizType == 2
        // phoneLabel is orderBrand only when OrderPermissions.isSpecialStatus accepts cstSource
        // (null is read as 0); otherwise it is null.
        val phoneLabel =
            if (OrderPermissions.isSpecialStatus(
                    detail.cstSource ?: 0
                )
            ) detail.orderBrand else null
        // With no FragmentActivity on top nothing is shown, although the evoke event has already
        // been reported and the round-call state reset.
        if (fragmentManager != null) {
            // callMark keeps linkDataId when bizType is 2; otherwise it is null when it equals
            // customerId (linkDataId 5, customerId 5 gives null). A null customerId is passed as
            // 0.
            CallFragment.startCallFragment(
                fragmentManager = fragmentManager,
                customerId = detail.customerId ?: 0,
                isEnterprise = isOrderScene,
                customerType = WorkCategoryMapper.toWorkCategory(detail.tableType),
                callMark = if (isOrderScene) detail.linkDataId else if (detail.linkDataId == detail.customerId) null else detail.linkDataId,
                phone = detail.plaintextPhone,
                orderBrand = phoneLabel,
                phoneCheckResult = parseIntOrDefault(detail.phoneCheckResult, -1)
            )
        }

    }

    // 上报唤起事件与通话记录，不发起呼叫
    private fun dispatchDial(detail: CallDetail) {
        // Unlike the main path, firstAppear is always empty here, whatever the app's foreground
        // state.
        detail.ticket?.let { ticket ->
            GlobalViewModelHolder.viewModel?.reportEvokeEventDefault(
                ticket = ticket,
                firstAppear = "",
                launchMode = true,
                gcId = detail.gcId
            )
        }
        // Skipped when detail.id is null; the id is converted with toInt() and uploaded with
        // status 3.
        detail.id?.let { id ->
            GlobalViewModelHolder.viewModel?.uploadCallRecordsWithDefaults(
                id.toInt(),
                status = 3
            )
        }
    }
}
