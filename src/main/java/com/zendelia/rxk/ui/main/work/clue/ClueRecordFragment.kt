/*
 * Reuses the customer record screen for clues, swapping in clue permission checks, forcing
 * read-only mode and offering two record types.
 */
package com.zendelia.rxk.ui.main.work.clue

import android.os.Bundle
import com.customer.entity.SimpleChooseBean
import com.zendelia.rxk.ui.main.work.customer.CustomerRecordFragment
import com.zendelia.rxk.util.OrderPermissions

class ClueRecordFragment : CustomerRecordFragment() {

    companion object {
        /**
         * Adds a MOVE_FLAG argument beside the customer id and mode flag.
         */
        fun newInstance(customerId: String, enterprise: Boolean, moveFlag: Int): ClueRecordFragment = ClueRecordFragment()
            .apply {
                arguments = Bundle().apply {
                    putString("CUSTOMER_ID", customerId)
                    putBoolean("ENTERPRISE", enterprise)
                    putInt("MOVE_FLAG", moveFlag)
                }
            }
    }

    /**
     * Each hook receives the mode and whether the user owns the clue, and returns an
     * OrderPermissions result.
     */
    override fun canReply(enterprise: Boolean, isOwnerType: Boolean): Boolean = OrderPermissions.canCommentCule(isOwnerType, enterprise)
    override fun canDelete(enterprise: Boolean, isOwnerType: Boolean): Boolean = OrderPermissions.canDeleteCommentCule(isOwnerType, enterprise)
    override fun canComment(enterprise: Boolean, isOwnerType: Boolean): Boolean = OrderPermissions.canDeleteFollow(isOwnerType, enterprise)

    /**
     * Read-only regardless of arguments or permissions.
     */
    override val isReadOnly: Boolean get() = true

    /**
     * Codes 10 and 20 select follow-up records and operation records.
     */
    override fun getRecordTypes(): List<SimpleChooseBean> = listOf(
        SimpleChooseBean(10, "跟进记录"),
        SimpleChooseBean(20, "操作记录"),
    )
}
