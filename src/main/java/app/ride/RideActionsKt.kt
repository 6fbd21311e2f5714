/*
 * Builds the cancellation note shown for a cancelled ride and streams it from ride states. For
 * each ready, active, cancelled state, the API status is converted with toCancellation.
 * createAction then picks the message, an optional public transport link and an analytics event
 * from the cancellation kind and the translated reason.
 */
package app.ride

import android.net.Uri
import app.ride.RideCancellation as RideStatus
import app.analytics.AnalyticsEvent
import app.analytics.VelveRelByOperator
import app.analytics.VelveRelByRider
import app.analytics.VelveRelDriverCancelled
import app.analytics.VelveRelDriverNotAcceptedInTime
import app.analytics.VelveRelDriverRejects
import app.analytics.VelveRelExpired
import app.analytics.VelveRelNoShow
import app.analytics.VelveRelNoStations
import app.analytics.VelveRelNoTasklist
import app.analytics.VelveRelNoVehicle
import app.analytics.VelveRelNoreason
import optional.OptionalMapper
import app.resources2.ResourceIds
import app.ride2.CancellationNote
import app.ride2.RideMode
import app.ride2.RideState
import app.rx.mapNotNull
import text.UiText
import io.reactivex.rxjava3.core.Observable

/**
 * NoReason and Other share VelveRelNoreason; with no else branch, a new Cancelled kind must be
 * added here before this compiles.
 */
private fun iconFor(status: RideStatus.Cancelled): AnalyticsEvent =
    when (status) {
        RideStatus.Cancelled.NoReason -> VelveRelNoreason
        RideStatus.Cancelled.ByRider -> VelveRelByRider
        RideStatus.Cancelled.DriverNotAcceptedInTime -> VelveRelDriverNotAcceptedInTime
        RideStatus.Cancelled.DriverCancelled -> VelveRelDriverCancelled
        RideStatus.Cancelled.DriverRejects -> VelveRelDriverRejects
        RideStatus.Cancelled.NoVehicle -> VelveRelNoVehicle
        RideStatus.Cancelled.ByOperator -> VelveRelByOperator
        RideStatus.Cancelled.NoStations -> VelveRelNoStations
        RideStatus.Cancelled.NoShow -> VelveRelNoShow
        RideStatus.Cancelled.Expired -> VelveRelExpired
        RideStatus.Cancelled.NoTasklist -> VelveRelNoTasklist
        RideStatus.Cancelled.Other -> VelveRelNoreason
    }

/**
 * Returns null only for NoReason. A non-blank translated reason always wins; a null or blank one
 * falls back to a resource. Only NoVehicle with a non-null link is built with that link and
 * without an analytics event argument. Every other case, including NoVehicle with a null link,
 * gets the generic cancellation message plus iconFor's event.
 */
fun createAction(
    status: RideStatus.Cancelled,
    publicTransportUri: Uri?,
    cancelReasonTranslated: String?,
): CancellationNote? = when (status) {
    RideStatus.Cancelled.NoReason -> null

    RideStatus.Cancelled.NoVehicle if (publicTransportUri != null) -> {
        CancellationNote(
            message = if (!cancelReasonTranslated.isNullOrBlank()) {
                UiText.CREATOR.fromString(cancelReasonTranslated)
            } else {
                UiText.CREATOR.fromResource(ResourceIds.noVehicleMessage)
            },
            publicTransportUri = publicTransportUri,
        )
    }

    else -> CancellationNote(
        message = if (!cancelReasonTranslated.isNullOrBlank()) {
            UiText.CREATOR.fromString(cancelReasonTranslated)
        } else {
            UiText.CREATOR.fromResource(ResourceIds.cancellationMessage)
        },
        analyticsEvent = iconFor(status),
    )
}

/**
 * Only Ready states in Active mode whose status is Cancelled yield a value; other states yield
 * null for mapNotNull. distinctUntilChanged then drops repeats of an equal result.
 */
fun Observable<RideState>.distinctActionLabels() =
    mapNotNull { state: RideState ->
        (state as? RideState.Ready)
            ?.let { ready ->
                (ready.rideStatus as? api.product.mapping.RideStatus.Cancelled)?.toCancellation()
                    ?.takeIf { ready.rideMode == RideMode.Active }
                    ?.let { status ->
                        val uri = ready.rideData.publicTransportUri
                        val reason = ready.rideData.cancellationReasonTranslated
                        OptionalMapper.of(createAction(status, uri, reason))
                    }
            }
    }.distinctUntilChanged()
