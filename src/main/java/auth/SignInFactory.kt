package auth

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.api2.ServiceContainer
import app.auth.AuthenticateActionSelector
import app.auth.AuthenticateUserAction
import app.auth.BootstrapUserAuthenticationAction
import app.auth.CountdownRepository
import app.auth.RequestTokenUseCase
import app.auth.UpdatePhoneNumberUseCase
import app.authentication.AuthenticationConfig.AuthenticationUsage
import app.bootstrap2.SessionProvider
import app.login.LoginNotifier
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow

/** The sign-in use cases, made from what the application set up: the API client, the sign-in store and the session. */
internal object SignInFactory {

    /** The action that checks a phone number's verification code for [usage]; sign-ins are told to [loginNotifier]. */
    fun authenticateAction(usage: AuthenticationUsage, loginNotifier: LoginNotifier): AuthenticateUserAction {
        val users = ServiceContainer.instance.userService
        val registrationCheck = BootstrapUserAuthenticationAction(users, SessionProvider.instance.getSessionManager())
        return AuthenticateActionSelector(usage).selectAction(
            RequestTokenUseCase(users, UserAuthComponent.instance.userAuthRepository, registrationCheck, loginNotifier),
            UpdatePhoneNumberUseCase(users, registrationCheck),
        )
    }

    /** The sign-in screen's view model for [usage]; the logins its action announces reach the screen's host. */
    fun viewModelFactory(usage: AuthenticationUsage): ViewModelProvider.Factory = viewModelFactory {
        initializer {
            val logins = Channel<Unit>(Channel.UNLIMITED)
            AuthViewModel(
                ServiceContainer.instance.userService,
                authenticateAction(usage) { logins.trySend(Unit) },
                CountdownRepository(),
                logins.receiveAsFlow(),
            )
        }
    }
}
