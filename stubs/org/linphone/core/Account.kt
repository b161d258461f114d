// Stand-in for the Linphone SDK's accounts: AccountCreator fills in a SIP account and
// createProxyConfig adds it, with its AuthInfo, to the Core, which registers it.
package org.linphone.core

enum class RegistrationState { None, Progress, Ok, Cleared, Failed }

enum class TransportType { Udp }

class AuthInfo internal constructor(val username: String?, val password: String?, val domain: String?)

class Account internal constructor(private val core: Core, val username: String?, val domain: String?,
                                   val transport: TransportType?, private val authInfo: AuthInfo) {
    var state = RegistrationState.None
        private set

    fun findAuthInfo(): AuthInfo? = authInfo.takeIf { it in core.authInfoList }

    internal fun moveTo(state: RegistrationState, message: String) {
        this.state = state
        core.notify(this, message)
    }
}

class AccountCreator internal constructor(private val core: Core) {
    var language: String? = null
    var username: String? = null
    var password: String? = null
    var domain: String? = null
    var displayName: String? = null
    var transport: TransportType? = TransportType.Udp

    fun reset() {
        language = null
        username = null
        password = null
        domain = null
        displayName = null
        transport = TransportType.Udp
    }

    /** Adds the account to the core, which registers it. */
    fun createProxyConfig(): Account {
        val auth = AuthInfo(username, password, domain)
        return Account(core, username, domain, transport, auth).also { core.addAccount(it, auth) }
    }
}
