/*
 * Turns database updates for one ride into RideResponseChange values and reduces them into the
 * ride state. registerPrime wires a reducer and an event source. The source observes the ride by
 * rideId and fetches the bootstrap for each update. It then finds the ride's product by productId
 * and maps the ride, product and provider into a change. The reducer turns an Initial state into
 * Ready, or refreshes an existing Ready state.
 */
package app.ride

import api.product.mapping.toRideStatus
import app.bootstrap2.SessionManager
import app.knot.Feature
import app.knot.flowSource
import app.ride2.RideState
import app.ride3.DatabaseStore
import de.halfbit.knot3.CompositeKnot
import de.halfbit.knot3.DelegatingChangesBuilder
import de.halfbit.knot3.DelegatingPrimeBuilder
import de.halfbit.knot3.Effect
import de.halfbit.knot3.EventsBuilder
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.rx3.asFlow

class RideBootstrapFeature(
    private val bootstrapRepository: SessionManager,
    private val rideId: String,
    private val rideObserver: DatabaseStore,
) : Feature<RideState> {
    override fun install(knot: CompositeKnot<RideState>) {
        knot.registerPrime<RideResponseChange, Any> { registerPrime(this) }
    }

    private fun registerPrime(registrar: DelegatingPrimeBuilder<RideState, RideResponseChange, Any>) {
        registrar.changes { registerChanges(this) }
        registrar.events { registerEvents(this) }
    }

    private fun registerChanges(changes: DelegatingChangesBuilder<RideState, RideResponseChange, Any>) {
        // One reducer handles every RideResponseChange, whatever the current state.
        changes.reduce(RideResponseChange::class) { change ->
            reduceRideChange(changes, this, change)
        }
    }

    /**
     * From Initial, a new Ready is built that carries over rideMode and positionData. From Ready,
     * copy replaces only rideStatus and rideData, so followMe and isTippedOrCancelled survive
     * updates. The when must cover every subtype of RideState.
     */
    private fun reduceRideChange(
        changes: DelegatingChangesBuilder<RideState, RideResponseChange, Any>,
        state: RideState,
        change: RideResponseChange
    ): Effect<RideState, Any> =
        Effect.WithAction(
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

    private fun registerEvents(events: EventsBuilder<RideResponseChange>) {
        // The bootstrap is fetched again for every ride emission, not once per source.
        events.flowSource {
            rideObserver.observeRide(rideId)
                .asFlow()
                .map { ride ->
                    val response = bootstrapRepository.fetchBootstrap()
                    // On Failure, error throws IllegalStateException inside the flow, naming this
                    // class. No change is emitted for that ride update.
                    val bootstrap = when (response) {
                        is SessionManager.BootstrapResult.Success -> response.bootstrap
                        is SessionManager.BootstrapResult.Failure ->
                            error("No Bootstrap in ${this@RideBootstrapFeature::class.java.name}")
                    }
                    // The ride's product has to be part of the bootstrap
                    val product = bootstrap.products
                        .firstOrNull { it.id == ride.productId }!!
                    // By this point a ride whose productId matches no bootstrap product has
                    // already thrown NullPointerException from the !! above.
                    val provider = bootstrap.provider
                    // The Triple carries all three values to the next map, which destructures them
                    // in this order.
                    Triple(ride, provider, product)
                }
                .map { (ride, provider, product) ->
                    RideResponseChange(
                        rideStatus = ride.toRideStatus(),
                        rideData = ProductMapper.map(
                            ride,
                            product,
                            provider
                        )
                    )
                }
        }
    }
}
