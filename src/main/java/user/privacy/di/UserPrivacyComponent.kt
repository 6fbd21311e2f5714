/*
 * Assembles the privacy settings view model by hand from a support dependencies object and a
 * session provider, in the shape of a component builder. The builder stores the two inputs, build
 * checks that both were set, and viewModel creates a fresh loader, repository and feature objects
 * on every call.
 */
package user.privacy.di

import actions.SetUserNewsletterAction
import app.bootstrap2.SessionProvider
import app.marketing.AppGraph
import app.receipt.sync.PrivacyDataFeature
import app.receipt.sync.UserNewsletterFeature
import app.receipt.sync.UserTrackingFeature
import app.support.SupportComponentDependencies
import app.user.UserTrackingRepository
import privacy.PrivacyDataLoader
import privacy.PrivacyNetworkModule
import privacy.PrivacySettingsViewModel

/**
 * The privacy screen's graph: the profile's privacy data ([PrivacyDataFeature]), whether analytics
 * may track the user ([UserTrackingFeature]) and the newsletter ([UserNewsletterFeature]).
 */
class UserPrivacyComponent private constructor(private val dependencies: SupportComponentDependencies, private val sessionProvider: SessionProvider) {

    internal fun viewModel(): PrivacySettingsViewModel {
        // The same loader instance goes both to the view model and to PrivacyDataFeature.
        val data = PrivacyDataLoader(dependencies.userService, sessionProvider.getSessionManager())
        val repository = PrivacyFeatureDependencies().createRepository(dependencies.apiService)
        return PrivacySettingsViewModel(data, listOf(
            PrivacyDataFeature(data),
            UserTrackingFeature(UserTrackingRepository(dependencies.userService)),
            UserNewsletterFeature(SetUserNewsletterAction(repository)),
        ))
    }

    class Builder {
        private var dependencies: SupportComponentDependencies? = null
        private var sessionProvider: SessionProvider? = null

        fun sessionProvider(sessionProvider: SessionProvider) = apply { this.sessionProvider = sessionProvider }
        fun userPrivacyModuleDefaults(dependencies: SupportComponentDependencies) = apply { this.dependencies = dependencies }
        /**
         * This setter and the next accept their argument and drop it, returning the builder so
         * chained calls keep working.
         */
        fun appGraph(appGraph: AppGraph.Instance) = this
        fun privacyNetworkModule(privacyNetworkModule: PrivacyNetworkModule) = this

        /**
         * checkNotNull throws IllegalStateException if userPrivacyModuleDefaults or
         * sessionProvider was not called first.
         */
        fun build() = UserPrivacyComponent(checkNotNull(dependencies), checkNotNull(sessionProvider))
    }

    companion object {
        fun builder() = Builder()
    }
}
