package logout

/** Told when the user is signed out. */
interface LogoutListener {
    fun onLogout(logoutCause: LogoutCause)
}

/** The same contract under the names the session and error-handling code use. */
typealias LogoutHandler = LogoutListener
typealias LogoutNotifier = LogoutListener
