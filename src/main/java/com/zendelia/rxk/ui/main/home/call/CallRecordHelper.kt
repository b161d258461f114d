/*
 * Edits the list of local call sessions held by CallDataStore. Each public call loads the whole
 * list, changes or filters it, and saves it back, so every change is a full read-modify-write.
 * Sessions are matched by callId or recordId. After saving, both update methods run a cleanup that
 * drops sessions that already have a customer and either have a recordId or lack call permission.
 */
package com.zendelia.rxk.ui.main.home.call

import app.util.isNullOrLessThanOne
import app.util.parseLongOrDefault
import com.blankj.utilcode.util.LogUtils
import com.customer.entity.CallSession
import com.zendelia.rxk.util.CallDataStore
import com.zendelia.rxk.util.CallPermissions

object CallRecordHelper {
    /**
     * A session is kept if it has no customer id of 1 or more, or if call permission is granted
     * and it has no recordId of 1 or more. The list is written back only when something was
     * dropped; otherwise only the remaining count is logged.
     */
    private fun removeInvalidRecords() {
        // 保留未关联客户的记录，以及有权限时未关联recordId的记录
        val oriCallRecords = CallDataStore.getLocalCallRecords()
        val updateCallRecords = oriCallRecords?.filter {
            val customerId = it.customerId
            val recordId = it.recordId
            val needNetRecord2 = customerId.isNullOrLessThanOne()
                    || (recordId.isNullOrLessThanOne() && CallPermissions.hasCallPermission())
            needNetRecord2
        }
        // A null stored list also gives a null filtered list, so the sizes match and no save
        // happens.
        if (oriCallRecords?.size != updateCallRecords?.size) {
            CallDataStore.saveLocalCallRecords(updateCallRecords)
        } else {
            LogUtils.i("还有${updateCallRecords?.size}个")
        }
    }

    /**
     * 为通话记录设置recordId，并清理无效记录
     */
    fun assignRecordId(callId: Long, recordId: Long) {
        val localCallRecords = CallDataStore.getLocalCallRecords()
        // Every session with a matching callId is changed, not just the first, and each one is
        // unlocked.
        localCallRecords?.forEach {
            if (callId == it.callId) {
                it.recordId = recordId
                it.locked = false
            }
        }
        CallDataStore.saveLocalCallRecords(localCallRecords)
        // This runs after the save because removeInvalidRecords reloads the list from
        // CallDataStore and would not see unsaved changes.
        removeInvalidRecords()
    }

    fun updateCallCustomer(callId: Long, customerId: Int, clientType: Int, dataId: Int?) {
        val localCallRecords = CallDataStore.getLocalCallRecords()
        localCallRecords?.forEach {
            if (callId == it.callId) {
                it.customerId = customerId
                // A clientType of -1 clears the enterprise flag, 1 and 2 mark a merchant, and
                // every other value marks an enterprise.
                it.enterprise = when (clientType) {
                    -1 -> null
                    1, 2 -> false
                    else -> true
                }
                // A null or non-positive dataId leaves any earlier linkDataId in place.
                dataId?.let { id ->
                    if (id > 0) {
                        it.linkDataId = id
                    }
                }
            }
        }
        CallDataStore.saveLocalCallRecords(localCallRecords)
        removeInvalidRecords()
    }

    /**
     * 删除指定通话的本地通话记录
     */
    fun removeCall(callId: Long) {
        // When the stored list is null, null is passed on to saveLocalCallRecords.
        val localCallRecords = CallDataStore.getLocalCallRecords()
            ?.filter {
                it.callId != callId
            }
        CallDataStore.saveLocalCallRecords(localCallRecords)
    }

    /**
     * 删除指定recordId的本地通话记录
     */
    fun removeRecord(recordId: Long) {
        val localCallRecords = CallDataStore.getLocalCallRecords()
            ?.filterNot {
                it.recordId == recordId
            }
        CallDataStore.saveLocalCallRecords(localCallRecords)
    }

    /**
     * 返回尚未关联recordId的本地通话记录
     */

    fun getRecordedCalls(): List<CallSession>? {
        return CallDataStore.getLocalCallRecords()
            ?.filter {
                // A null recordId or one below 1 counts as not yet linked.
                it.recordId.isNullOrLessThanOne()
            }
    }

    /**
     * Returns the first session for this callId whose recordId, read through its string form,
     * parses to a value above 0.
     */
    fun findRecordIdByCallId(callId:Long):Long?{
        val recordId = CallDataStore.getLocalCallRecords()
            ?.find {
                callId == it.callId
                    && it.recordId.toString().parseLongOrDefault()>0
            }?.recordId
        return recordId
    }

    /**
     * findLast returns the last session in list order that still wants the create-customer dialog
     * and has no customer id of 1 or more.
     */
    fun findPendingCustomerCall(): CallSession? {
        return CallDataStore.getLocalCallRecords()
            ?.findLast {
                it.needShowCreateCustomerDialog && it.customerId.isNullOrLessThanOne()
            }
    }

    fun clearCreateCustomerDialog(callId: Long) {
        val localCallRecords = CallDataStore.getLocalCallRecords()
        // Only the first session with this callId is changed, unlike the update methods above, and
        // the list is saved even when nothing matched.
        localCallRecords?.find { it.callId == callId }?.let {
            it.needShowCreateCustomerDialog = false
        }
        CallDataStore.saveLocalCallRecords(localCallRecords)
    }

}
