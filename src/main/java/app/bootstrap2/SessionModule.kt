/*
 * Wires session objects by hand. One factory builds the logout listener and another exposes that
 * listener as a LogoutHandler. The session manager factory combines that listener with the API
 * client, settings and auth dependencies.
 */
package app.bootstrap2

import auth.UserAuthRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import logout.LogoutHandler
import network.ApiClient
import network.AppSettings as BootstrapService

class SessionModule {

    fun provideLogoutListener(): LogoutListener {
        return LogoutListener()
    }

    /**
     * Returns its argument unchanged, so the handler and the manager's listener are the same
     * object when both receive one instance.
     */
    fun bindLogoutListener(logoutListener: LogoutListener): LogoutHandler {
        return logoutListener
    }

    fun provideSessionManager(
        iokiService: ApiClient,
        bootstrapService: BootstrapService,
        logoutListener: LogoutListener,
        userAuthRepository: UserAuthRepository
    ): SessionManager {
        // Each call creates a fresh scope on Dispatchers.IO, and its SupervisorJob keeps one
        // failed child from cancelling the others.
        return BootstrapManager(
            iokiService = iokiService,
            bootstrapService = bootstrapService,
            logoutListener = logoutListener,
            userAuthRepository = userAuthRepository,
            singleFlightCoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO),
        )
    }
}
