package app.login

/** Told when a user has signed in (a token was saved). */
fun interface LoginNotifier {
    fun notifyLogin()
}
