package com.zendelia.rxk.ui.main.work.clue

import com.zendelia.rxk.R
import com.zendelia.rxk.util.CallPermissionChecker

object ClueActionProvider {
    /**
     * An owner gets every action listed here whatever the permissions. ASSIGN_TO_POOL and
     * ASSIGN_TO_USER are never added. The result keeps insertion order, not sequence. For example,
     * a non-owner allowed only to delete gets [DELETE].
     */
    fun listActions(enterprise: Boolean, isOwnerType: Boolean): MutableList<ClueAction> {
        val actions = mutableListOf<ClueAction>()
        if (isOwnerType || CallPermissionChecker.canWriteFollow(enterprise = enterprise)) {
            actions += ClueAction.WRITE
        }
        if (isOwnerType || CallPermissionChecker.canMarkTag(enterprise = enterprise)) {
            actions += ClueAction.MARK_TAG
        }
        if (isOwnerType || CallPermissionChecker.canMoveToSea(enterprise)) {
            actions += ClueAction.MOVE_SEA
        }
        if (isOwnerType || CallPermissionChecker.canMarkCall(enterprise = enterprise)) {
            actions += ClueAction.MARK_CALL
        }
        if (isOwnerType || CallPermissionChecker.canDeleteClue(enterprise = enterprise)) {
            actions += ClueAction.DELETE
        }
        if (isOwnerType || CallPermissionChecker.canRoundCall(enterprise, true, false)) {
            actions += ClueAction.ROUND_CALL
        }
        return actions
    }

    /**
     * icon is a drawable resource id, title is the label shown, and sequence is a separate
     * ordering value.
     */
    enum class ClueAction(val icon: Int, val title: String, val sequence: Int) {
        WRITE(R.mipmap.write_icon, "写跟进", 0),
        MARK_CALL(R.mipmap.phone_mark_icon, "通话标记", 1),
        MARK_TAG(R.mipmap.tag_mark_icon, "标签标记", 2),
        MOVE_SEA(R.mipmap.move_sea, "移入公海", 3),
        ASSIGN_TO_POOL(R.mipmap.assignto_pool, "分派至线索", 4),
        ASSIGN_TO_USER(R.mipmap.assignto_user, "分派至客户", 5),
        ROUND_CALL(R.mipmap.round_call, "轮呼", 6),
        DELETE(R.mipmap.delete_icon, "删除", 6)
    }
}
