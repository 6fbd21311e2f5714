/*
 * Builds the ride edit destination from dependencies set one by one. Each setter stores its value
 * and returns the builder for chaining. build checks that all eight are set, then returns a
 * BookingDestination whose route creates an EditRideViewModel. Only rideId and constraints reach
 * the view model; the other six are only checked for null.
 */
package app.ride.edit

import androidx.lifecycle.ViewModel
import app.api2.ServiceContainer
import app.booking2.BookingConstraints
import app.bootstrap2.SessionProvider
import app.payment3.PaymentGraph
import app.ride3.RideGraph
import features.FeatureFlags
import logging.LoggingModule

/** The view model of a booked ride's edit, for the ride [rideId] within [bookingConstraints]. No file calls a member. */
class EditRideViewModel(val rideId: String, val bookingConstraints: BookingConstraints) : ViewModel()

/** The ride edit's graph, written as the hand-written Dagger builders: each step sets one dependency, build() requires all. */
class GraphBuilder private constructor() {
    /**
     * Every dependency is null until its setter runs. Calling a setter again replaces the earlier
     * value.
     */
    private var sessionProvider: SessionProvider? = null
    private var rideGraph: RideGraph? = null
    private var paymentGraph: PaymentGraph? = null
    private var logging: LoggingModule? = null
    private var serviceContainer: ServiceContainer? = null
    private var feature: FeatureFlags? = null
    private var rideId: RideId? = null
    private var constraints: BookingConstraintsHolder? = null

    fun sessionProvider(sessionProvider: SessionProvider) = apply { this.sessionProvider = sessionProvider }
    fun rideGraph(rideGraph: RideGraph) = apply { this.rideGraph = rideGraph }
    fun paymentGraph(paymentGraph: PaymentGraph) = apply { this.paymentGraph = paymentGraph }
    fun logging(logging: LoggingModule) = apply { this.logging = logging }
    fun serviceContainer(serviceContainer: ServiceContainer) = apply { this.serviceContainer = serviceContainer }
    fun feature(feature: FeatureFlags) = apply { this.feature = feature }
    fun rideId(rideId: RideId) = apply { this.rideId = rideId }
    fun constraints(constraints: BookingConstraintsHolder) = apply { this.constraints = constraints }

    fun build(): BookingDestination {
        // The first unset dependency makes checkNotNull throw IllegalStateException, and build
        // then returns nothing.
        listOf(sessionProvider, rideGraph, paymentGraph, logging, serviceContainer, feature).forEach { checkNotNull(it) }
        // The holders are unwrapped here, so the view model gets the plain id and constraints.
        val rideId = checkNotNull(rideId).rideId
        val constraints = checkNotNull(constraints).bookingConstraints
        return object : BookingDestination {
            /**
             * Each call of route creates a new view model with the same id and constraints.
             */
            override fun route() = EditRideViewModel(rideId, constraints)
        }
    }

    companion object {
        /**
         * The only way to get a builder, since the constructor is private.
         */
        fun builder() = GraphBuilder()
    }
}
