package account

/** Signs the user out of the app, as the user asked (LogoutCause.USER). */
fun interface LogoutUserAction {
    operator fun invoke()
}
