/*
 * Supplies a service wrapper factory that makes wrapped API services pass user profile changes to
 * the given updater.
 */
package app.userprofile

import app.profile.UserProfileUpdater
import app.apiwrapper.ServiceWrapperFactory

class UserProfileModule {

    fun provideService(userProfileUpdater: UserProfileUpdater): ServiceWrapperFactory {
        return UserProfileServiceFactory(userProfileUpdater)
    }
}
