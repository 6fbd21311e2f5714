/*
 * Declares a destination whose route() yields an EditRideViewModel. Its factory, create, feeds
 * process-wide instances of the session, ride, payment, service and router dependencies into a
 * builder, then adds the per-call ride id and constraints, each wrapped in its own type. The same
 * MainRouter instance is passed as both the logging and the feature dependency.
 */
package app.ride.edit

import app.api2.ServiceContainer
import app.booking2.BookingConstraints
import app.bootstrap2.SessionProvider
import app.payment3.PaymentGraph
import app.ride3.RideGraph
import app.injection.MainRouter
import logging.LoggingModule

interface BookingDestination {
    fun route(): EditRideViewModel

    companion object {
        fun create(
            rideId: String,
            bookingConstraints: BookingConstraints
        ): BookingDestination {
            return GraphBuilder.builder()
                .sessionProvider(SessionProvider.instance)
                .rideGraph(RideGraph.instance)
                .paymentGraph(PaymentGraph.instance)
                .logging(MainRouter.instance)
                .serviceContainer(ServiceContainer.instance)
                .feature(MainRouter.instance)
                .rideId(RideId(rideId))
                .constraints(BookingConstraintsHolder(bookingConstraints))
                .build()
        }
    }
}
