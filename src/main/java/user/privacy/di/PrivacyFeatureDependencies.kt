/*
 * Creates the privacy feature's intent relay and its repository.
 */
package user.privacy.di

import relay.IntentRelay
import app.api.ApiService
import app.user.PrivacyRepository
import app.user.UserRepository

class PrivacyFeatureDependencies {
    val relay = IntentRelay.create()

    /**
     * Returns a new UserRepository around the given service on every call.
     */
    fun createRepository(iokiService: ApiService): PrivacyRepository {
        return UserRepository(iokiService)
    }
}
