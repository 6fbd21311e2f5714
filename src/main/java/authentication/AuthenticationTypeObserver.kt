package authentication

import kotlinx.coroutines.flow.MutableStateFlow

/** The signed-in account and how it signed in; employees get the employee entry of the drawer. */
class AuthenticationTypeObserver {
    val account = MutableStateFlow(Account(email = null, type = AuthenticationType.Member))

    companion object {
        private val instance by lazy { AuthenticationTypeObserver() }
        fun get(): AuthenticationTypeObserver = instance
    }
}

enum class AuthenticationType { Member, Employee }

data class Account(val email: String?, val type: AuthenticationType)
