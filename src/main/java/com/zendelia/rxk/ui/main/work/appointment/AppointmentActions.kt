/*
 * Decides which action buttons an appointment offers, each carrying an icon, label and sequence.
 * getAvailableActions asks OrderPermissions for each button group, using enterprise checks or
 * door-visit checks depending on its flag.
 */
package com.zendelia.rxk.ui.main.work.appointment

import com.zendelia.rxk.R
import com.zendelia.rxk.util.OrderPermissions

/**
 * 预约操作按钮定义 - 统一管理预约的上门预约和企业预约操作
 */
object AppointmentActions {
    /**
     * The sequence values 0 to 5 follow the declaration order, which is also the order
     * getAvailableActions appends the buttons.
     */
    enum class ActionType(val icon: Int, val title: String, val sequence: Int) {
        POINT_VISIT(R.drawable.baokuan, "标记上门", 0),
        POINT_VISIT_NO(R.drawable.qianbao, "标记未上门", 1),
        CHANGE_USER(R.drawable.xiugaituxiang, "修改谈单人", 2),
        CHANGE_VISIT_TIME(R.drawable.lingdang, "调整预约时间", 3),
        EDIT(R.drawable.bianji, "编辑", 4),
        DELETE(R.drawable.shanchu, "删除", 5);
    }

    /**
     * 获取预约上门预约权限对应的操作按钮
     * @param isEnterprise 是否为企业预约
     * @param ignorePermission 是否忽略权限检查
     */
    fun getAvailableActions(isEnterprise: Boolean,ignorePermission: Boolean): MutableList<ActionType> {
        // A fresh list is built on every call, so a caller can change it without affecting other
        // callers.
        val actions = mutableListOf<ActionType>()

        // Both branches grant the same button groups but ask different OrderPermissions checks.
        if (isEnterprise) {
            // When ignorePermission is true, the || short-circuits and OrderPermissions is never
            // consulted. The two visit-marking buttons are always added together.
            if(ignorePermission ||  OrderPermissions.canPointVisit()){
                actions.add(ActionType.POINT_VISIT)
                actions.add(ActionType.POINT_VISIT_NO)
            }
            if(ignorePermission ||  OrderPermissions.canAddIntoUserEnterprise()){
                actions.add(ActionType.CHANGE_USER)
            }
            // One permission gates both the time adjustment button and the edit button.
            if(ignorePermission || OrderPermissions.canEditVisitEnterprise()){
                actions.add(ActionType.CHANGE_VISIT_TIME)
                actions.add(ActionType.EDIT)
            }
            if(ignorePermission || OrderPermissions.canDeleteVisitEnterprise()){
                actions.add(ActionType.DELETE)
            }
        } else {
            if(ignorePermission || OrderPermissions.canPointVisitList()){
                actions.add(ActionType.POINT_VISIT)
                actions.add(ActionType.POINT_VISIT_NO)
            }
            if(ignorePermission || OrderPermissions.canAddIntoUserVisit()){
                actions.add(ActionType.CHANGE_USER)
            }
            if(ignorePermission || OrderPermissions.canEditVisitList()){
                actions.add(ActionType.CHANGE_VISIT_TIME)
                actions.add(ActionType.EDIT)
            }
            if(ignorePermission || OrderPermissions.canDeleteVisitList()){
                actions.add(ActionType.DELETE)
            }
        }

        // The list is empty when no check passes. For example, ignorePermission=true returns all
        // six buttons in sequence order 0 to 5.
        return actions
    }
}
