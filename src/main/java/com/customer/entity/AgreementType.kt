/*
 * Enumerates the user agreements; each constant pairs a key code, a human-readable title and the
 * web address of its text, and the three values are fixed per constant.
 */
package com.customer.entity

enum class AgreementType(val code: String, val desc: String, val url: String) {
    PRIVACY_POLICY(
        "saas_app_privacy_policy",
        "隐私政策",
        "https://agreement.example/sassUserPrivacyPolicy.html"
    ),

    USER_REGISTER_AGREEMENT(
        "saas_app_user_register_service_agreement",
        "用户注册服务协议",
        "https://agreement.example/sassUserRegisterProtocol.html"
    ),

    THIRD_PARTY_SDK(
        "saas_app_third_party_sdk_list",
        "收集用户信息的第三方SDK列表",
        ""
    ),
}
