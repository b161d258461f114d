/*
 * Answers calling checks by reading the current user info from UserSession on every call, so
 * results follow the live session. With no user info present, every check returns false.
 */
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
        // Dialing needs both switches and a seat that is not expired. A null seatExpired counts as
        // not expired, so callSwitch 1, seatSwitch 1 and seatExpired null give true.
        return hasCallPermission() && userInfo?.seatExpired != true
    }

    /**
     * 是否有拨打电话开关
     */
    fun isCallEnabled(): Boolean{
        val userInfo = UserSession.getUserInfo()
        return userInfo?.callSwitch == 1
    }

    /**
     * 是否有拨打电话的权限
     */
    fun hasCallPermission(): Boolean {
        val userInfo = UserSession.getUserInfo()
        // Unlike isCallEnabled, this also requires seatSwitch to equal 1.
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

    /**
     * 是否必须使用 SIM 卡拨号（开启时拨号前校验卡槽号码）。尚无来源写入，默认关闭。
     */
    var requireSimCallPermission: Boolean = false

    /** 检查默认 SIM 卡时是否改用 setDefaultDialNum 接口。尚无来源写入，默认关闭。 */
    var useGcSimFallbackEndpoint: Boolean = false

    /**
     * Returns the object itself, so calls through instance share state with direct calls.
     */
    val instance: CallPermissions
        get() = this
}

/** 会员判断与 CallPermissions.isVipUser 同源 */
typealias AccountUtils = CallPermissions
