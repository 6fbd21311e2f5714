/*
 * Only the privacy module reaches the component. The builder also takes an auth module and a
 * support module but keeps neither, and viewModel() makes a new view model from the module's user
 * service on each call.
 */
package fenletro

import aa.FenleTroViewModel
import app.support.SupportComponentDependencies
import auth.UserAuthComponent
import support.GetSupportEmailAddressAction

/** The notification settings screen's objects, from the user services of [privacyModule]. */
class FenleTroComponent private constructor(private val privacyModule: SupportComponentDependencies) {
    fun viewModel() = FenleTroViewModel(privacyModule.userService)

    class Builder {
        private var privacyModule: SupportComponentDependencies? = null

        fun privacyModule(module: SupportComponentDependencies) = apply { privacyModule = module }

        fun authModule(module: UserAuthComponent) = this

        fun supportModule(module: GetSupportEmailAddressAction) = this

        // Throws IllegalStateException if privacyModule(...) was never called.
        fun build() = FenleTroComponent(checkNotNull(privacyModule))
    }

    companion object {
        fun builder() = Builder()
    }
}
