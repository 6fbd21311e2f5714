/*
 * Turns a cancellation product type into a CancellationNote with a message and an analytics event.
 * toProductItem first tries two special cases: a NoVehicle type with a public transport link, and
 * a Fallback type with its own text. Otherwise it looks up a resource for the message. The
 * NoVehicle link case sets its event directly; every other path takes its event from the private
 * type-to-event mapping.
 */
package app.geo

import app.analytics.AnalyticsEventType
import app.analytics.VelveRelAfterPickup
import app.analytics.VelveRelByDispatcher
import app.analytics.VelveRelDriverCancelled
import app.analytics.VelveRelDriverNotAcceptedInTime
import app.analytics.VelveRelDriverRejects
import app.analytics.VelveRelExpiredRide
import app.analytics.VelveRelNoCapacity
import app.analytics.VelveRelNoDriverAvailable
import app.analytics.VelveRelNoReason
import app.analytics.VelveRelNoStations
import app.analytics.VelveRelNoTasklist
import app.analytics.VelveRelNoVehicle
import app.analytics.VelveRelOfferedRide
import app.analytics.VelveRelOther
import app.analytics.VelveRelPaymentFailed
import app.analytics.VelveRelUnassigned
import app.analytics.VelveRelUnknown
import app.analytics.RideDetailsCancelCtaTap
import app.analytics.RideDetailsCancelGeneral
import app.booking.CancellationNote
import app.booking.model.OfferStatus
import app.di.IconResIds
import app.resources2.ResourceIds
import text.UiText

/**
 * The when has no else branch, so a new product type must be mapped here before it compiles. The
 * result becomes the note's analytics event.
 */
private fun OfferStatus.ProductType.toCategoryIcon(): AnalyticsEventType = when (this) {
    // Ride subtypes each get their own event here, though the message lookup gives all of them no
    // text.
    OfferStatus.ProductType.Ride.General -> RideDetailsCancelGeneral
    OfferStatus.ProductType.Ride.CtaTap -> RideDetailsCancelCtaTap
    OfferStatus.ProductType.Ride.OfferedRide -> VelveRelOfferedRide
    OfferStatus.ProductType.Ride.ByDispatcher -> VelveRelByDispatcher
    OfferStatus.ProductType.Ride.AfterPickup -> VelveRelAfterPickup
    OfferStatus.ProductType.Ride.PaymentFailed -> VelveRelPaymentFailed
    OfferStatus.ProductType.NoDriverAvailable -> VelveRelNoDriverAvailable
    OfferStatus.ProductType.DriverNotAcceptedInTime -> VelveRelDriverNotAcceptedInTime
    OfferStatus.ProductType.DriverCancelled -> VelveRelDriverCancelled
    OfferStatus.ProductType.DriverRejects -> VelveRelDriverRejects
    OfferStatus.ProductType.NoVehicle -> VelveRelNoVehicle
    OfferStatus.ProductType.NoCapacity -> VelveRelNoCapacity
    OfferStatus.ProductType.NoStations -> VelveRelNoStations
    OfferStatus.ProductType.Unassigned -> VelveRelUnassigned
    OfferStatus.ProductType.ExpiredRide -> VelveRelExpiredRide
    OfferStatus.ProductType.NoTasklist -> VelveRelNoTasklist
    // Both Fallback subtypes keep distinct events even though they share one fallback message
    // resource.
    OfferStatus.ProductType.Fallback.NoReason -> VelveRelNoReason
    OfferStatus.ProductType.Fallback.Other -> VelveRelOther
    OfferStatus.ProductType.Unknown -> VelveRelUnknown
}

/**
 * publicTransportUri matters only for NoVehicle and text only for Fallback types; other types
 * ignore both.
 */
fun OfferStatus.ProductType.toProductItem(
    publicTransportUri: String?,
    text: String?,
): CancellationNote {
    // A NoVehicle note with a public transport link wins over the lookup below. It shows a fixed
    // text and carries the link.
    if (this == OfferStatus.ProductType.NoVehicle && publicTransportUri != null) {
        // publicTransportUri is already a String here, so toString yields the same text.
        return CancellationNote(
            message = UiText.fromResource(ResourceIds.noVehiclePublicTransport),
            publicTransportUri = publicTransportUri.toString(),
            analyticsEvent = VelveRelNoVehicle,
        )
    } else if (this is OfferStatus.ProductType.Fallback && text != null) {
        // The given text is shown as it is; a Fallback with null text falls through to the generic
        // fallback resource below.
        return CancellationNote(message = UiText.fromString(text), analyticsEvent = toCategoryIcon())
    }
    // The is check on Ride sends every Ride subtype to null, and the ids come from both IconResIds
    // and ResourceIds.
    val resId = when (this) {
        is OfferStatus.ProductType.Ride -> null
        OfferStatus.ProductType.NoDriverAvailable -> IconResIds.noDriverAvailable
        OfferStatus.ProductType.DriverNotAcceptedInTime -> IconResIds.driverNotAcceptedInTime
        OfferStatus.ProductType.DriverCancelled -> IconResIds.driverCancelled
        OfferStatus.ProductType.DriverRejects -> IconResIds.driverRejects
        // Reached only when NoVehicle has no public transport link, since the first branch returns
        // otherwise.
        OfferStatus.ProductType.NoVehicle -> IconResIds.noVehicle
        OfferStatus.ProductType.NoCapacity -> IconResIds.noCapacity
        OfferStatus.ProductType.NoStations -> IconResIds.noStations
        OfferStatus.ProductType.Unassigned -> IconResIds.unassigned
        OfferStatus.ProductType.ExpiredRide -> IconResIds.expiredRide
        OfferStatus.ProductType.NoTasklist -> IconResIds.noTasklist
        OfferStatus.ProductType.Unknown -> IconResIds.unknown
        is OfferStatus.ProductType.Fallback -> ResourceIds.fallbackReason
    }
    // A null resId leaves the note without text, but the note still carries the analytics event.
    val textResBind = resId?.let { UiText.fromResource(it) }
    return CancellationNote(message = textResBind, analyticsEvent = toCategoryIcon())
}
