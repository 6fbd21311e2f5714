/*
 * Derives the tracking state from two sources. One is a single bootstrap read of the analytics
 * feature flag on the IO dispatcher; the other is the user profile stream, mapped to its opt-in
 * value. combineLatest emits once both have produced a value, then again on each profile change,
 * passing the pair through TrackingStateCombiner.
 */
package app.tracking

import app.bootstrap2.SessionManager
import app.bootstrap2.getBootstrapOrNull
import java.util.Optional
import io.reactivex.rxjava3.core.Observable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx3.rxSingle
import app.profile.UserProfile
import userprofile.UserProfileRepository

class TrackingConfigurationProvider(
    private val bootstrapRepository: SessionManager,
    private val userProfileRepository: UserProfileRepository
) : TrackingConfiguration {

    override fun observeTrackingState(): Observable<TrackingState> {
        val bootstrapFlow = rxSingle(Dispatchers.IO) {
            // A missing bootstrap, provider, features or flag all count as the feature being off.
            bootstrapRepository.getBootstrapOrNull()?.provider
                ?.features
                ?.analyticsTracking ?: false
        }
            // A fetch that a logout cancelled gives no bootstrap either.
            .onErrorReturnItem(false)
            .toObservable()
        val userFlow = userProfileRepository
            .get()
            .map(::mapUserProfile)

        return Observable.combineLatest(
            bootstrapFlow,
            userFlow,
            TrackingStateCombiner()
        )
    }

    /**
     * Optional.map turns a null opt-in into an empty Optional, so a profile with no choice reads
     * the same as no profile.
     */
    private fun mapUserProfile(user: Optional<UserProfile>): Optional<Boolean?> = user.map {
        it.analyticsOptIn
    }
}
