/*
 * Guards the dispatch of a round-call task. The checks run in order, and the first failure returns
 * without dispatching or calling onSuccess.
 */
package com.zendelia.rxk.util

import androidx.fragment.app.FragmentManager
import com.blankj.utilcode.util.ToastUtils
import com.zendelia.rxk.ui.main.home.call.RoundCallManager

/**
 * 客户多选后添加拨打任务：
 *  1. 未选任何客户时给出提示；
 *  2. 权限校验通过后通过 [RoundCallManager] 派发轮呼任务；
 *  3. 派发后执行 onSuccess 回调。
 */
object CustomerCallHelper {

    fun callCustomers(
        manager: FragmentManager,
        customerIds: String,
        hasLine: Boolean,
        hasDockingPeople: Boolean,
        workId: Int? = null,
        isSharedSea: Boolean = true,
        pageName: String? = null,
        onSuccess: (() -> Unit)? = null,
    ) {
        // Whitespace-only ids count as blank and are rejected with the toast.
        if (customerIds.isBlank()) {
            ToastUtils.showShort("请选择客户")
            return
        }
        // Both permission checks must pass. When either fails, this method returns without showing
        // anything itself.
        if (!OrderPermissions.canAddCallUncontacted(
                hasLine,
                hasDockingPeople,
                isSharedSea
            )
        ) {
            return
        }
        if (!OrderPermissions.canCreatePersonalTask(hasLine,isSharedSea)) return
        // workId is forwarded as given, including null.
        RoundCallManager.notifyRoundCall(
            customerIds,
            hasDockingPeople,
            hasLine,
            workId
        )
        onSuccess?.invoke()
    }
}
