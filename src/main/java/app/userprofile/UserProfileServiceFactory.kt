/*
 * Wraps each given ApiService in a UserProfileRemoteService, and every wrapper shares this one
 * updater.
 */
package app.userprofile

import app.apiwrapper.ApiService
import app.profile.UserProfileUpdater
import app.apiwrapper.ServiceWrapperFactory

class UserProfileServiceFactory(private val userProfileUpdater: UserProfileUpdater) : ServiceWrapperFactory {

    override fun wrap(service: ApiService): ApiService {
        return UserProfileRemoteService(service, userProfileUpdater)
    }
}
