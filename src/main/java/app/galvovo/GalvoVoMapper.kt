/*
 * Converts a session bootstrap failure into a ride-booking load failure that carries an optional
 * user message.
 */
package app.galvovo

import app.bootstrap2.SessionManager
import app.resources2.ResourceIds
import text.UiText

fun SessionManager.BootstrapResult.Failure.toFailure(): RideBookingSource.LoadResult.Failure {
    return mapError(this)
}

private fun mapError(
    failure: SessionManager.BootstrapResult.Failure,
): RideBookingSource.LoadResult.Failure {
    // Api failures keep their own message, and Connectivity maps to the connectivity error
    // resource. Generic carries no message, so callers must handle null text.
    return when (failure) {
        is SessionManager.BootstrapResult.Failure.Api -> RideBookingSource.LoadResult.Failure(
            failure.message,
        )
        is SessionManager.BootstrapResult.Failure.Api.Intercepted -> RideBookingSource.LoadResult.Failure(
            null,
        )
        SessionManager.BootstrapResult.Failure.Connectivity -> RideBookingSource.LoadResult.Failure(
            UiText.fromResource(ResourceIds.connectivityError),
        )
        SessionManager.BootstrapResult.Failure.Generic -> RideBookingSource.LoadResult.Failure(
            null,
        )
    }
}
