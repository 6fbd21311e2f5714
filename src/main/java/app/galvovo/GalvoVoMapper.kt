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
    return when (failure) {
        is SessionManager.BootstrapResult.Failure.ApiFailure -> RideBookingSource.LoadResult.Failure(
            failure.message,
        )
        is SessionManager.BootstrapResult.Failure.ApiFailure.NoMessage -> RideBookingSource.LoadResult.Failure(
            null,
        )
        // Only connectivity failures get a fixed resource message. API failures pass their own
        // message through, and generic failures carry none.
        SessionManager.BootstrapResult.Failure.ConnectivityFailure -> RideBookingSource.LoadResult.Failure(
            UiText.fromResource(ResourceIds.connectivityError),
        )
        SessionManager.BootstrapResult.Failure.GenericFailure -> RideBookingSource.LoadResult.Failure(
            null,
        )
    }
}
