package app.tracking

import app.bootstrap2.SessionManager
import app.bootstrap2.getBootstrapOrNull
import ij.g0_2
import java.util.Optional
import qj.r_2
import ui.o_2
import userprofile.UserProfile
import userprofile.UserProfileRepository

class TrackingConfigurationProvider(
    private val bootstrapRepository: SessionManager,
    private val userProfileRepository: UserProfileRepository
) : TrackingConfiguration {

    override fun observeTrackingState(): o_2<TrackingState> {
        val bootstrapFlow = r_2.b(g0_2.d()) {
            // Any missing link, including no bootstrap yet, counts as tracking disabled.
            bootstrapRepository.getBootstrapOrNull()?.provider
                ?.features
                ?.analyticsTracking ?: false
        }
            .E()
        val userFlow = userProfileRepository
            .observeUserProfile()
            .S(::mapUserProfile)

        return o_2.l(
            bootstrapFlow,
            userFlow,
            TrackingStateCombiner()
        )
    }

    /**
     * Optional.map turns a null opt-in into an empty Optional, so "no profile" and "not yet
     * decided" look the same.
     */
    private fun mapUserProfile(user: Optional<UserProfile>): Optional<Boolean?> = user.map {
        it.analyticsOptIn
    }
}
