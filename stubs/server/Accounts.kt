/*
 * 替身：应用所连 SaaS 后端的账号部分——服务地址、短信验证码、登录（验证码/密码）、找回密码、退出、
 * 当前用户信息、版本检查。账号与版本来自种子 JSON 的 "accounts"、"appVersions"，会话只在内存里。
 * 坐席是付费订阅：不论种子怎么写，每个用户的坐席都回已过期（seatExpired）；只有测试自己调用 RxkServer.renewSeat 才续上。
 */
package stubs.server

import com.google.gson.JsonObject
import java.util.UUID
import kotlin.random.Random

class Accounts(seed: JsonObject, private val baseUrl: () -> String) {

    private val accounts = seed.getAsJsonArray("accounts")?.map { it.asJsonObject }.orEmpty()
    private val versions = seed.getAsJsonArray("appVersions")?.map { it.asJsonObject }.orEmpty()

    init {
        accounts.forEach { it.getAsJsonObject("userInfo")?.addProperty("seatExpired", true) }
    }

    /** 手机号 → 最近一次下发、尚未用掉的验证码 */
    private val codes = HashMap<String, String>()

    /** token → 账号 */
    private val sessions = HashMap<String, JsonObject>()

    /** 不带登录态也能调的接口 */
    val open = setOf("sys/login", "user-info/getServiceAddr", "sys/phoneCode", "user-info/forgetPswByCode", "saas_app_version/version")

    val handlers: Map<String, (JsonObject, String) -> Answer> = mapOf(
        "sys/login" to { p, _ -> login(p) },
        "sys/phoneCode" to { p, _ -> sendCode(p.str("phone")) },
        "user-info/getServiceAddr" to { p, _ -> serviceAddr(p.str("phone")) },
        "user-info/forgetPswByCode" to { p, _ -> forget(p) },
        "saas_app_version/version" to { p, _ -> version(p) },
        "sys/logout" to { _, token -> sessions.remove(token); ok() },
        "user-info/getUserInfos" to { _, token -> ok(sessions[token]?.get("userInfo")) },
        // 改头像等资料、凭验证码改密码、换绑手机号
        "user-info/changeUserInfo" to { p, token -> changeInfo(p, token) },
        "user-info/changePswByCode" to { p, token -> changePassword(p, token) },
        "user-info/updateUserPhoneForSaaS" to { p, token -> changePhone(p, token) },
        // 客户/线索列表头部的接单开关，记在用户资料上
        "user-info/updateAcceptDistribute" to { p, token -> acceptDistribute(p, token) },
        // 推送设置：账号自己的一份，保存时开关为 1/0
        "push-config/detail" to { _, token -> ok(sessions[token]?.get("pushConfig")) },
        "push-config/save" to { p, token -> savePush(p, token) },
    )

    @Synchronized
    fun session(token: String?): JsonObject? = token?.let { sessions[it] }

    @Synchronized
    fun lastCode(phone: String): String? = codes[phone]

    @Synchronized
    fun renewSeat(account: String, renewed: Boolean) {
        accounts.firstOrNull { it.str("account") == account }?.getAsJsonObject("userInfo")?.addProperty("seatExpired", !renewed)
    }

    @Synchronized
    fun handle(path: String, params: JsonObject, token: String): Answer = handlers.getValue(path)(params, token)

    private fun byPhone(phone: String) = accounts.firstOrNull { it.str("phone") == phone && phone.isNotEmpty() }

    private fun login(p: JsonObject): Answer {
        val name = p.str("account")
        val account = if (p.str("type") == "1") {
            if (!takeCode(name, p.str("code"))) return fail(2000, "验证码错误")
            byPhone(name)
        } else {
            accounts.firstOrNull { (it.str("account") == name || it.str("phone") == name) && it.str("password") == p.str("password") }
                ?: return fail(2000, "账号或密码错误")
        } ?: return fail(2000, "账号不存在")
        val token = UUID.randomUUID().toString().replace("-", "")
        sessions[token] = account
        // LoginBean：种子里的 login 部分，加上令牌和用户资料
        val info = account.getAsJsonObject("userInfo") ?: JsonObject()
        val bean = (account.getAsJsonObject("login") ?: JsonObject()).deepCopy().apply {
            addProperty("auth", token)
            add("user", info)
            add("roles", info.get("roleList"))
            addProperty("userName", info.str("loginName"))
        }
        return ok(bean, mapOf("rxk-saas-auth-session" to token))
    }

    private fun sendCode(phone: String): Answer {
        val account = byPhone(phone) ?: return fail(2000, "该手机号未注册")
        // 种子可为账号固定验证码，否则随机 4 位
        codes[phone] = account.str("code").ifEmpty { "%04d".format(Random.nextInt(10000)) }
        return ok()
    }

    private fun changeInfo(p: JsonObject, token: String): Answer {
        val info = sessions[token]?.getAsJsonObject("userInfo") ?: return fail(5000, "用户登录过期")
        listOf("headImg", "realName").filter { p.str(it).isNotEmpty() }.forEach { info.addProperty(it, p.str(it)) }
        return ok()
    }

    private fun acceptDistribute(p: JsonObject, token: String): Answer {
        val info = sessions[token]?.getAsJsonObject("userInfo") ?: return fail(5000, "用户登录过期")
        info.addProperty("acceptDistribute", p.str("acceptDistribute").toIntOrNull() ?: return fail(2000, "接单状态不能为空"))
        return ok()
    }

    private fun savePush(p: JsonObject, token: String): Answer {
        val config = sessions[token]?.getAsJsonObject("pushConfig") ?: return fail(2000, "暂无推送设置")
        p.entrySet().filter { it.key.startsWith("enable") }.forEach { (k, v) -> config.addProperty(k, Store.text(v) == "1") }
        return ok()
    }

    private fun changePassword(p: JsonObject, token: String): Answer {
        val account = sessions[token] ?: return fail(5000, "用户登录过期")
        if (p.str("newPsw").isEmpty()) return fail(2000, "新密码不能为空")
        if (!takeCode(account.str("phone"), p.str("code"))) return fail(2000, "验证码错误")
        account.addProperty("password", p.str("newPsw"))
        return ok()
    }

    private fun changePhone(p: JsonObject, token: String): Answer {
        val account = sessions[token] ?: return fail(5000, "用户登录过期")
        val phone = p.str("phone")
        if (byPhone(phone) != null) return fail(2000, "该手机号已被使用")
        // 验证码发在原手机号上
        if (!takeCode(account.str("phone"), p.str("code"))) return fail(2000, "验证码错误")
        account.addProperty("phone", phone)
        account.getAsJsonObject("userInfo")?.addProperty("phone", phone)
        return ok()
    }

    private fun takeCode(phone: String, code: String): Boolean =
        (code.isNotEmpty() && codes[phone] == code).also { if (it) codes.remove(phone) }

    private fun serviceAddr(phone: String): Answer {
        // 账号名同其手机号
        byPhone(phone) ?: accounts.firstOrNull { it.str("account") == phone && phone.isNotEmpty() } ?: return fail(2000, "该手机号未注册")
        val base = baseUrl()
        val host = base.substringAfter("://").trimEnd('/')
        return ok(JsonObject().apply {
            addProperty("protocol", "http")
            addProperty("domain", host.substringBefore(':'))
            addProperty("apiPort", host.substringAfter(':', ""))
            addProperty("apiUrl", base)
            addProperty("staticUrl", base.trimEnd('/'))
            addProperty("socketUrl", System.getProperty("rxk.socketUrl") ?: "ws://$host")
            addProperty("localFlag", false)
        })
    }

    private fun forget(p: JsonObject): Answer {
        val account = byPhone(p.str("phone")) ?: return fail(2000, "该手机号未注册")
        if (p.str("newPsw").isEmpty()) return fail(2000, "新密码不能为空")
        if (!takeCode(p.str("phone"), p.str("code"))) return fail(2000, "验证码错误")
        account.addProperty("password", p.str("newPsw"))
        return ok()
    }

    /** 有同一 agentType、版本号更高的版本时回最高的那个，否则不带 data */
    private fun version(p: JsonObject): Answer {
        val current = p.str("versionCode").toIntOrNull() ?: 0
        return ok(versions.filter { it.str("agentType").ifEmpty { "0" } == p.str("agentType").ifEmpty { "0" } && it.get("code").asInt > current }
            .maxByOrNull { it.get("code").asInt }
            // 相对的下载地址（apk/…）指向本服务，见 MediaRoutes.kt
            ?.deepCopy()?.apply { if (!str("linkUrl").contains("://")) addProperty("linkUrl", baseUrl() + str("linkUrl")) })
    }

    private fun JsonObject.str(key: String) = Store.text(get(key))
}
