package com.zendelia.rxk.util

/**
 * 电话权限检查工具类
 */
object CallPermissions {

    /**
     * 是否有权限拨打电话
     */
    fun canDial(): Boolean{
        val userInfo = UserSession.getUserInfo()
        // Null seatExpired counts as not expired. With no user info, hasCallPermission is false,
        // so this is false too.
        return hasCallPermission() && userInfo?.seatExpired != true
    }

    /**
     * 是否有拨打电话开关
     */
    fun isCallEnabled(): Boolean{
        val userInfo = UserSession.getUserInfo()
        // No user info, or any switch value other than 1, gives false.
        return userInfo?.callSwitch == 1
    }

    /**
     * 是否有拨打电话的权限
     */
    fun hasCallPermission(): Boolean {
        val userInfo = UserSession.getUserInfo()
        // Both the call switch and the seat switch must equal 1.
        return userInfo?.callSwitch == 1 && userInfo?.seatSwitch == 1
    }

    /**
     * 是否有 SIP 账号：SIP 账号不为空的同时电话权限为有
     */
    fun hasSipAccount() = hasCallPermission() && UserSession.getUserInfo()?.sipInfo != null

    fun isVipUser() = UserSession.getUserInfo()?.userType == 200

    fun isStandardProduct() = UserSession.getUserInfo()?.productType == 1

    /** 个人版即标准产品 */
    fun isPersonalEdition() = isStandardProduct()

    val instance: CallPermissions
        get() = this
}

/** 会员判断与 CallPermissions.isVipUser 同源 */
typealias AccountUtils = CallPermissions
