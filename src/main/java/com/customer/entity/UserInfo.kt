/*
 * Holds one user's account, shop, role, VIP, seat and outbound-call settings as a single value
 * object. Being a data class, it gets equals, hashCode, copy and component functions from every
 * constructor property, while toString is written by hand so the two password fields never print.
 * Three properties, parentId, phone and productType, have defaults, so constructor calls may leave
 * them out; parentId falls back to -1 and productType to 0. All properties are read-only except
 * headImg, which can be reassigned after construction.
 */
package com.customer.entity

/**
 * Equality and hashCode cover all 86 constructor properties, including the nested roleList and
 * sipInfo, so two instances are equal only when every field matches, and nested values compare
 * through their own equals. Because headImg is a var and takes part in hashCode, reassigning it on
 * an instance already stored in a HashSet or used as a HashMap key leaves it under its old hash,
 * where lookups can no longer find it. When a new field is added, copy() and equality pick it up
 * automatically, but toString below has to be extended by hand. The trailing comma after
 * productType is accepted by the Kotlin compiler and changes nothing.
 */
data class UserInfo(val acceptDistribute: Int,
                    val acceptLimit: Int,
                    val acceptSort: Int,
                    val accountNumber: Int,
                    val activateApp: String,
                    val activateTime: String,
                    val allowEditOrderSwitch: Int,
                    val applyId: String,
                    val authSuccessTime: String,
                    val basicInfoAuthTime: String,
                    val city: String,
                    val createTime: String,
                    val createUserId: String,
                    val createUserName: String,
                    val currentAcceptCount: String,
                    val currentRoleId: Int,
                    val departmentAdmin: Int,
                    val departmentName: String,
                    val desktopPushStatus: Int,
                    val extension: Int,
                    var headImg: String,
                    val id: Int,
                    val idcard: String,
                    val inviterId: String,
                    val inviterName: String,
                    val lastDistributeTime: String,
                    val lastLoginCity: String,
                    val lastLoginIp: String,
                    val lastLoginTime: String,
                    val loginName: String,
                    val microShopId: Int,
                    val opeRegistPageId: String,
                    val operateUserId: Int,
                    val organDepId: Int,
                    val organName: String,
                    val outCallParam: Int,
                    val parentId: Int = -1,
                    val password: String,
                    val phone: String = "",
                    val platform: String,
                    val platformVersion: String,
                    val promotersChannelName: String,
                    val pushStatus: Int,
                    val realName: String,
                    val realNameAuthStatus: String,
                    val rechargeSwitch: Int,
                    val refundCount: Int,
                    val registChannel: String,
                    val registChannelType: String,
                    val registCity: String,
                    val registIp: String,
                    val remainLimitMoney: Double,
                    val robCount: Int,
                    val roleList: List<Role>,
                    val saasProductTypeId: Int,
                    val saleUserId: Int,
                    val saleUserName: String,
                    val saleUserPhone: String,
                    val serverPromise: String,
                    val shopCreateTime: String,
                    val shopId: Int,
                    val shopStatus: Int,
                    val showPhone: String,
                    val smsManagerStatus: Int,
                    val smsRecallStatusNoauth: Int,
                    val smsRecallStatusNologin: Int,
                    val smsSalerStatus: Int,
                    val status: String,
                    val tradePassword: String,
                    val updatePhoneTime: Int,
                    val updateTime: String,
                    val updateUserName: String,
                    val useExpireTime: String,
                    val useStatus: Int,
                    val userLicense: String,
                    val userType: Int,
                    val viewVersion: String,
                    val vipStatus: Int,
                    val vipType: Int,
                    val seatSwitch: Int,//坐席开关
                    val callSwitch: Int,//外呼开关
                    val vipValidity: String,
                    val sipInfo: SipServerConfig,
                    val seatExpired: Boolean,//是否已过期
                    val callAppId: String,
                    val productType: Int = 0,
) {
    // Replacing the generated data-class toString means the string is fixed text. A property added
    // to the constructor will not show up in logs until it is written into this template, and a
    // renamed property has to be renamed here as well.
    override fun toString(): String {
        // The output begins with the label UserInfoBean rather than the class name, so text
        // searches for UserInfo in logs will not match it. password and tradePassword are replaced
        // by the constant ******, which does not vary with their length or content. Every other
        // property is printed as is, including idcard, phone, showPhone, registIp and lastLoginIp.
        // roleList and sipInfo are rendered through their own toString, so what appears for them
        // depends on those types. For example, an instance with parentId left at its default
        // prints parentId=-1.
        return "UserInfoBean(acceptDistribute=$acceptDistribute, acceptLimit=$acceptLimit, acceptSort=$acceptSort, accountNumber=$accountNumber, activateApp=$activateApp, activateTime=$activateTime," +
                " allowEditOrderSwitch=$allowEditOrderSwitch, applyId=$applyId, authSuccessTime=$authSuccessTime, basicInfoAuthTime=$basicInfoAuthTime, city=$city," +
                " createTime=$createTime, createUserId=$createUserId, createUserName=$createUserName, currentAcceptCount=$currentAcceptCount, currentRoleId=$currentRoleId," +
                " departmentAdmin=$departmentAdmin, departmentName=$departmentName, desktopPushStatus=$desktopPushStatus, extension=$extension, headImg=$headImg, id=$id, idcard=$idcard," +
                " inviterId=$inviterId, inviterName=$inviterName, lastDistributeTime=$lastDistributeTime, lastLoginCity=$lastLoginCity, lastLoginIp=$lastLoginIp, lastLoginTime=$lastLoginTime," +
                " loginName=$loginName, microShopId=$microShopId, opeRegistPageId=$opeRegistPageId, operateUserId=$operateUserId, organDepId=$organDepId, organName=$organName," +
                " outCallParam=$outCallParam, parentId=$parentId, password=******, phone=$phone, platform=$platform, platformVersion=$platformVersion, promotersChannelName=$promotersChannelName," +
                " pushStatus=$pushStatus, realName=$realName, realNameAuthStatus=$realNameAuthStatus, rechargeSwitch=$rechargeSwitch, refundCount=$refundCount, registChannel=$registChannel," +
                " registChannelType=$registChannelType, registCity=$registCity, registIp=$registIp, remainLimitMoney=$remainLimitMoney, robCount=$robCount, roleList=$roleList," +
                " saasProductTypeId=$saasProductTypeId, saleUserId=$saleUserId, saleUserName=$saleUserName, saleUserPhone=$saleUserPhone, serverPromise=$serverPromise," +
                " shopCreateTime=$shopCreateTime, shopId=$shopId, shopStatus=$shopStatus, showPhone=$showPhone, smsManagerStatus=$smsManagerStatus, smsRecallStatusNoauth=$smsRecallStatusNoauth," +
                " smsRecallStatusNologin=$smsRecallStatusNologin, smsSalerStatus=$smsSalerStatus, status=$status, tradePassword=******, updatePhoneTime=$updatePhoneTime, updateTime=$updateTime," +
                " updateUserName=$updateUserName, useExpireTime=$useExpireTime, useStatus=$useStatus, userLicense=$userLicense, userType=$userType, viewVersion=$viewVersion," +
                " vipStatus=$vipStatus, vipType=$vipType, seatSwitch=$seatSwitch, callSwitch=$callSwitch, vipValidity=$vipValidity, sipInfo=$sipInfo, seatExpired=$seatExpired, callAppId=$callAppId," +
                " productType=$productType)"
    }
}
