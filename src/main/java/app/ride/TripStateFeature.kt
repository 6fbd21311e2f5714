package app.ride

import api.product.mapping.RatingArgs
import app.feature.Feature
import app.knot.ChangeRegistrar
import app.knot.ChangesBuilder
import app.knot.Knot
import app.knot.Reduction
import app.ride2.RideSceneAction
import app.ride2.RideSceneEvent
import app.ride2.RideState

internal class TripStateFeature : Feature {
    override fun install(knot: Knot) = knot.registerPrime {
        registerPrimeState()
    }

    private fun ChangeRegistrar.registerPrimeState() = changes {
        registerChanges()
    }

    private fun ChangesBuilder.registerChanges() = reduce(
        CloseSceneChange::class
    ) { ready: RideState, change: CloseSceneChange -> reduceChange(ready) }

    private fun ChangesBuilder.reduceChange(ready: RideState): Reduction {
        // A change that arrives before the ride is ready emits no action and leaves the state as
        // it is.
        if (ready !is RideState.Ready) return Reduction.WithAction(ready, null)
        // Order matters: a rateable completed ride also passes isActiveOrRequested, so the rating
        // check has to come first or rating is never reached.
        val newEvent = when {
            ready.isActiveWithFlag() -> RideSceneAction(
                RideSceneEvent.NavigateToRating(
                    args = RatingArgs(
                        rideId = ready.rideData.rideId,
                        rideVersion = ready.rideData.rideVersion,
                    ),
                )
            )

            ready.isActiveOrRequested() -> RideSceneAction(RideSceneEvent.CompleteScene)
            else -> RideSceneAction(RideSceneEvent.NavigateBack)
        }
        return plusAction(ready, newEvent)
    }
}
