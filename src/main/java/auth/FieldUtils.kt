/*
 * Builds the unauthorized view model from a logout component given through a builder, which
 * refuses to build until that component is set.
 */
package auth

/** Hand-written component that builds the unauthorized view model from the logout component. */
class FieldUtils private constructor(private val logoutComponent: LogoutComponent) {

    /**
     * Each call makes a new view model around the component's login screen trigger.
     */
    fun viewModel(): UnauthorizedViewModel = UserUnauthorizedViewModel(logoutComponent.loginScreenTrigger)

    class Builder {
        private var logoutComponent: LogoutComponent? = null

        fun logoutComponent(component: LogoutComponent) = apply { logoutComponent = component }

        // Throws IllegalStateException with this message when logoutComponent was never called.
        fun build() = FieldUtils(checkNotNull(logoutComponent) { "LogoutComponent must be set" })
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
