/*
 * Logout listener that drops the stored credentials.
 */
package auth

import logout.LogoutCause
import logout.LogoutListener

/**
 * Clears [UserAuthRepository] on every logout.
 */
class UserAuthLogoutListener(private val userAuthRepository: UserAuthRepository) : LogoutListener {
    /**
     * The cause is ignored, so a user logout and a backend 401 wipe the token alike.
     */
    override fun onLogout(logoutCause: LogoutCause) {
        userAuthRepository.clear()
    }
}
