/*
 * Holds one loan product record as a Kotlin data class, so equality, hashing, copy and
 * destructuring all come from the primary constructor parameters. Fields declared as Any accept
 * any non-null value, so their type is fixed by whatever builds the instance. Three properties are
 * mutable: switchStatus, and the two flags selected and productCornerMark, which default to false.
 * The class overrides the generated toString with a fixed, hand-written text form.
 */
package com.customer.entity

/**
 * selected and productCornerMark sit in the primary constructor, so they count toward equals and
 * hashCode just like the record fields. Flipping them, or switchStatus, on an instance already
 * stored in a HashSet or used as a HashMap key changes its hash, and lookups for that instance can
 * then miss. Callers may omit the two flags, and both start as false.
 */
data class LoanProduct(
    val ageRequire: Any,
    val applyCondition: String,
    val appointDistributionType: Int,
    val auditRemark: Any,
    val auditStatus: Int,
    val auditTime: Any,
    val boostGold: Any,
    val capitalChoose: Int,
    val city: String,
    val createTime: String,
    val currentDayFlowCount: Int,
    val defaultReceiveUser: Any,
    val examineSuccessAutoExtend: Int,
    val expectRanking: Any,
    val exposeCount: Int,
    val exposureCount: Int,
    val extensionMoney: Double,
    val guestCount: Int,
    val id: Int,
    val interestRate: String,
    val isEnterprise: Int,
    val lastSwitchStatus: Int,
    val loanCoinTotal: Double,
    val loanData: Int,
    val loanNumTotal: Int,
    val loanType: Any,
    val logoUrl: String,
    val maskValue: Any,
    val materialNeeded: String,
    val maxCoin: Double,
    val maxFlow: Int,
    val maxLoanMoney: Int,
    val maxLoanMonth: Int,
    val minCoin: Double,
    val minLoanMoney: Int,
    val minLoanMonth: Int,
    val phone: String,
    val productFeature: Any,
    val productName: String,
    val shopId: Int,
    val smartLastStatus: Int,
    val smartPromoteDate: Any,
    val smartPromoteMaxFlow: Int,
    val smartPromoteStatus: Int,
    val smartPromoteTime: String,
    val smartPromoteTimeType: Int,
    val superExtendStatus: Int,
    var switchStatus: Int,
    val switchTime: Any,
    val thirdOrderNo: Any,
    val type: Int,
    val updateTime: Any,
    val updateUserName: Any,
    val userCity: Any,
    val userId: Int,
    val userIds: Any,
    val userName: String,
    val userType: Int,
    var selected: Boolean = false,
    var productCornerMark: Boolean = false,

) {
    // Replaces the data class's generated toString, and its output always opens with the literal
    // prefix written here.
    override fun toString(): String {
        // Each template calls toString on its value, so the Any fields print in whatever form
        // their runtime type gives. Double fields print with a decimal point, for example 5000.0.
        return "DataX(ageRequire=$ageRequire, applyCondition=$applyCondition, appointDistributionType=$appointDistributionType, " +
            "auditRemark=$auditRemark, auditStatus=$auditStatus, auditTime=$auditTime, boostGold=$boostGold, " +
            "capitalChoose=$capitalChoose, city=$city, createTime=$createTime, currentDayFlowCount=$currentDayFlowCount, " +
            "defaultReceiveUser=$defaultReceiveUser, examineSuccessAutoExtend=$examineSuccessAutoExtend, " +
            "expectRanking=$expectRanking, exposeCount=$exposeCount, exposureCount=$exposureCount, " +
            "extensionMoney=$extensionMoney, guestCount=$guestCount, id=$id, interestRate=$interestRate, " +
            "isEnterprise=$isEnterprise, lastSwitchStatus=$lastSwitchStatus, loanCoinTotal=$loanCoinTotal, " +
            "loanData=$loanData, loanNumTotal=$loanNumTotal, loanType=$loanType, logoUrl=$logoUrl, " +
            "maskValue=$maskValue, materialNeeded=$materialNeeded, maxCoin=$maxCoin, maxFlow=$maxFlow, " +
            "maxLoanMoney=$maxLoanMoney, maxLoanMonth=$maxLoanMonth, minCoin=$minCoin, minLoanMoney=$minLoanMoney, " +
            "minLoanMonth=$minLoanMonth, phone=$phone, productFeature=$productFeature, productName=$productName, " +
            "shopId=$shopId, smartLastStatus=$smartLastStatus, smartPromoteDate=$smartPromoteDate, " +
            "smartPromoteMaxFlow=$smartPromoteMaxFlow, smartPromoteStatus=$smartPromoteStatus, " +
            "smartPromoteTime=$smartPromoteTime, smartPromoteTimeType=$smartPromoteTimeType, " +
            "superExtendStatus=$superExtendStatus, switchStatus=$switchStatus, switchTime=$switchTime, " +
            "thirdOrderNo=$thirdOrderNo, type=$type, updateTime=$updateTime, updateUserName=$updateUserName, " +
            "userCity=$userCity, userId=$userId, userIds=$userIds, userName=$userName, userType=$userType, " +
            "selected=$selected, productCornerMark=$productCornerMark)"
    }
}
