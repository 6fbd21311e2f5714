package user.privacy.di

import app.actions.GetUserProfileAction
import app.bootstrap2.SessionProvider
import app.marketing.AppGraph
import app.profile.UserProfile
import app.profile.usecase.UserProfileUseCase
import app.support.SupportComponentDependencies
import privacy.ConsentToggleViewModel
import privacy.PrivacyNetworkModule
import registration.UserTrackingUpdater
import result.Result2
import userprofile.UserProfileRepository

/**
 * The privacy screen's graph: whether analytics may track the user, read from the profile
 * ([UserProfileUseCase]) and changed with [UserTrackingUpdater].
 */
class UserPrivacyComponent private constructor(private val dependencies: SupportComponentDependencies) {

    internal fun viewModel(): ConsentToggleViewModel {
        val users = dependencies.userService
        val profiles = UserProfileRepository(users)
        val profile = UserProfileUseCase(profiles)
        return ConsentToggleViewModel(
            { ((profile.fetchProfile() as? Result2.Success)?.data as? UserProfile)?.analyticsOptIn },
            UserTrackingUpdater(users, profiles, GetUserProfileAction(users))::invoke,
        )
    }

    class Builder {
        private var dependencies: SupportComponentDependencies? = null

        fun sessionProvider(sessionProvider: SessionProvider) = this
        fun userPrivacyModuleDefaults(dependencies: SupportComponentDependencies) = apply { this.dependencies = dependencies }
        fun appGraph(appGraph: AppGraph.Instance) = this
        fun privacyNetworkModule(privacyNetworkModule: PrivacyNetworkModule) = this

        fun build() = UserPrivacyComponent(checkNotNull(dependencies))
    }

    companion object {
        fun builder() = Builder()
    }
}
