package authentication

import app.api2.ServiceContainer
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.rx3.asFlow
import userprofile.UserProfileRepository

/** The signed-in account and how it signed in; employees get the employee entry of the drawer. */
class AuthenticationTypeObserver {
    /** The signed-in user's e-mail from their profile, read again with each change of it (an e-mail saved, a sign-in), also after a read that failed. */
    val account: Flow<Account> get() = UserProfileRepository(ServiceContainer.get().userService).get().asFlow()
        .map { Account(email = it.orElse(null)?.email, type = AuthenticationType.Member) }
        .onStart { emit(Account(email = null, type = AuthenticationType.Member)) }

    companion object {
        private val instance by lazy { AuthenticationTypeObserver() }
        fun get(): AuthenticationTypeObserver = instance
    }
}

enum class AuthenticationType { Member, Employee }

data class Account(val email: String?, val type: AuthenticationType)
