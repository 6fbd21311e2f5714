package app.booking.dates

import api.product.mapping.LocationKind
import app.analytics.AnalyticsEvent2
import app.booking.model.PassengerAreaStatus
import app.booking.model.PointsOfInterestData
import app.pointofinterest.cluster.PointOfInterestClusterItem
import places.PointOfInterest

/** A point of interest's name, as its info window shows it. */
val PointOfInterest.Details.desiredAddress: String get() = name

/** A point of interest's street and place, as its info window and cluster item show them. */
val PointOfInterest.Details.transitType: String
    get() = listOf("$street $streetNumber".trim(), "$postalCode $city".trim()).filter { it.isNotEmpty() }.joinToString(", ")

/** What the shown info of a point of interest is logged with: its type. */
val PointOfInterest.trackingInfo: PointOfInterest.Type get() = type

/** The info of a point of interest of [type] shown at the route's [endpoint]. */
class PointOfInterestInfoShown(type: PointOfInterest.Type, endpoint: PassengerAreaStatus.RouteEndpoint) : AnalyticsEvent2(
    "set_route_${if (endpoint == PassengerAreaStatus.RouteEndpoint.ORIGIN) "origin" else "dest"}_poi_info_${type.name.lowercase()}",
)

internal object PointOfInterestMappers {
    fun clusterItemOf(pointOfInterest: PointOfInterest) = PointOfInterestClusterItem(
        pointOfInterestId = pointOfInterest.id,
        point = pointOfInterest.location,
        locationName = pointOfInterest.details.desiredAddress,
        formattedStreet = pointOfInterest.details.transitType,
        type = pointOfInterest.type,
    )

    /** Departure at the pickup step, arrival at the destination step, none at the others. */
    fun locationKindOf(step: PassengerAreaStatus): LocationKind? = when (step) {
        is PassengerAreaStatus.DepartureStep -> LocationKind.Departure
        is PassengerAreaStatus.ArrivalStep -> LocationKind.Arrival
        else -> null
    }

    /** The selected point of interest or station; none when nothing is selected or the id is gone. */
    fun pointOfInterestOf(data: PointsOfInterestData): PointOfInterest? =
        data.getAllPointsAndStations().firstOrNull { it.id == data.selectedPointOfInterestId }

    fun routeEndpointOf(type: PointOfInterest.Type, endpoint: PassengerAreaStatus.RouteEndpoint): AnalyticsEvent2 =
        PointOfInterestInfoShown(type, endpoint)
}
