package lifecycle

/** Told when the app starts. */
interface AppStartPort {
    fun onAppStart()
}

/** Told when a user has signed in. */
interface LoginPort {
    fun onLogin()
}

/** Told when the user is signed out: the logout listener contract. */
typealias LogoutPort = logout.LogoutListener
