/*
 * Links a dialed call to a customer when the socket reports the customer association. The payload
 * is parsed into a CallRecordKey, and both objectId and localDialId must be present. When a local
 * record matches the call id, the handler calls reportCallStatusReversed with that record id and
 * status 1 or 2. Otherwise it calls reportCallStatus with the connect id and a status from 1 to 4.
 */
package app.socket

import com.blankj.utilcode.util.GsonUtils
import com.customer.entity.CallRecordKey
import com.zendelia.rxk.ui.main.home.GlobalViewModelHolder
import com.zendelia.rxk.ui.main.home.call.CallRecordHelper
import com.zendelia.rxk.ui.main.home.socket.SocketEventHandler

class RelateCustomerHandler : SocketEventHandler {
    override val handleEvents: List<String>
        get() = listOf("evoke_mobile_phone_rc_relate_customer_action")

    override fun handleEvent(eventName: String, json: String?) {
        // A null, blank or unparsable payload ends the handler without reporting anything.
        val recordKey = json?.let { raw ->
            if (raw.isBlank()) null else try {
                GsonUtils.fromJson(raw, CallRecordKey::class.java)
            } catch (e: Exception) {
                null
            }
        } ?: return

        val objectId = recordKey.objectId
        val connectId = recordKey.localDialId
        if (objectId == null || connectId == null) return

        val isDialOut = recordKey.dataType == -1
        val isOutGoingCall = recordKey.bizType == 2

        relateCustomer(isDialOut, isOutGoingCall, objectId, recordKey.linkId, connectId)
    }

    private fun relateCustomer(
        isDialOut: Boolean,
        isOutGoingCall: Boolean,
        objectId: Int,
        linkId: Int?,
        connectId: Long,
    ) {
        // 根据两个标志得出状态码 1~4
        val status =
            if (isDialOut) {
                if (isOutGoingCall) 4 else 3
            } else {
                if (isOutGoingCall) 2 else 1
            }
        val recordPhoneStatus =
            if (isOutGoingCall) 2 else 1
        // A connectId of zero or less reports nothing.
        if (connectId > 0) {
            val recordId = CallRecordHelper.findRecordIdByCallId(connectId)
            // A null or non-positive recordId falls back to the report keyed by connectId.
            if (recordId != null && recordId > 0) {
                GlobalViewModelHolder.viewModel?.reportCallStatusReversed(
                    recordId = recordId,
                    customerId = objectId,
                    callStatus = recordPhoneStatus,
                    linkId = linkId,
                )
            } else {
                GlobalViewModelHolder.viewModel?.reportCallStatus(
                    connectId = connectId,
                    customerId = objectId,
                    callStatus = status,
                    linkId = linkId,
                )
            }
        }
    }
}
