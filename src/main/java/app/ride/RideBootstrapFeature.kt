package app.ride

import api.product.mapping.toRideStatus
import app.bootstrap2.SessionManager
import app.feature.Feature
import app.feature.subscribe
import app.ride2.RideState
import app.ride3.DatabaseStore
import knot.ChangeRegistrar
import knot.EventsBuilder
import knot.Knot
import knot.Reduction
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.rx3.asFlow

/**
 * Turns each database update of the ride into a RideResponseChange, which moves the state from
 * Initial to Ready on the first response.
 */
class RideBootstrapFeature(
    private val bootstrapRepository: SessionManager,
    private val rideId: String,
    private val rideObserver: DatabaseStore,
) : Feature {
    override fun install(knot: Knot) {
        knot.registerPrime { registerPrime(it) }
    }

    private fun registerPrime(registrar: ChangeRegistrar) {
        registrar.changes { registerChanges(it) }
        registrar.events { registerEvents(it) }
    }

    private fun registerChanges(changes: ChangeRegistrar.ChangesBuilder) {
        changes.reduce(RideResponseChange::class) { state, change ->
            reduceRideChange(changes, state, change)
        }
    }

    /**
     * Initial becomes Ready, keeping its rideMode and positionData. Ready only replaces status and
     * data, so fields such as followMe survive each update.
     */
    private fun reduceRideChange(
        changes: ChangeRegistrar.ChangesBuilder,
        state: RideState,
        change: RideResponseChange
    ): Reduction =
        changes.reduceTo(
            when (state) {
                is RideState.Initial ->
                    RideState.Ready(
                        rideStatus = change.rideStatus,
                        rideData = change.rideData,
                        rideMode = state.rideMode,
                        positionData = state.positionData
                    )
                is RideState.Ready ->
                    state.copy(
                        rideStatus = change.rideStatus,
                        rideData = change.rideData
                    )
            }
        )

    private fun registerEvents(events: EventsBuilder) {
        // The bootstrap is fetched again for every emitted ride, so every update waits on that
        // call.
        events.subscribe {
            rideObserver.observeRide(rideId)
                .asFlow()
                .map { ride ->
                    val response = bootstrapRepository.fetchBootstrap()
                    // A Failure throws through error(), and a missing product throws at the !!
                    // below. Either one ends this flow, and no further ride updates are mapped.
                    val bootstrap = when (response) {
                        is SessionManager.BootstrapResult.Success -> response.bootstrap
                        is SessionManager.BootstrapResult.Failure ->
                            error("No Bootstrap in ${this@RideBootstrapFeature::class.java.name}")
                    }
                    // The ride's product has to be part of the bootstrap
                    val product = bootstrap.products
                        .firstOrNull { it.id == ride.productId }!!
                    val provider = bootstrap.provider
                    Triple(ride, provider, product)
                }
                .map { (ride, provider, product) ->
                    RideResponseChange(
                        rideStatus = ride.toRideStatus(),
                        rideData = ProductMapper.map(
                            ride = ride,
                            product = product,
                            provider = provider
                        )
                    )
                }
        }
    }
}
