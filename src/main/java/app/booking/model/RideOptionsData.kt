/*
 * Bundles the inputs for showing ride options between a resolved origin and destination: the
 * booking time, the options result, the booking constraints, the area at each end, a zoom level
 * and an optional eldeZo. Equality and hashing are written by hand and span all nine constructor
 * fields, in the same order in both methods.
 */
package app.booking.model

import api.product.mapping.BookingTime
import app.booking2.BookingConstraints
import places.MapSegment
import com.dormeria.lib.api.v1.models.PassengerApiArea

class RideOptionsData(
    val bookingTime: BookingTime,
    val origin: MapSegment.ResolvedRideSetting,
    val destination: MapSegment.ResolvedRideSetting,
    val options: PassengerSelectionResult,
    val constraints: BookingConstraints,
    val originArea: PassengerApiArea,
    val destinationArea: PassengerApiArea,
    val locationZoom: Float,
    val eldeZo: EldeZo?
) {
    /** The route's start, the segment the map area spans from; at [mapAreaOptions] zoom without an end. */
    val segment: MapSegment
        get() = origin

    /**
     * Returns locationZoom under another name. It is not a separate field in equals or hashCode.
     */
    val mapAreaOptions: Float
        get() = locationZoom

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RideOptionsData) return false

        if (bookingTime != other.bookingTime) return false
        if (origin != other.origin) return false
        if (destination != other.destination) return false
        if (options != other.options) return false
        if (constraints != other.constraints) return false
        if (originArea != other.originArea) return false
        if (destinationArea != other.destinationArea) return false
        // Float compareTo is used instead of !=, so NaN equals NaN and 0.0f differs from -0.0f.
        // This keeps equals consistent with the Float hashCode below.
        if (locationZoom.compareTo(other.locationZoom) != 0) return false
        if (eldeZo != other.eldeZo) return false

        return true
    }

    override fun hashCode(): Int {
        var result = bookingTime.hashCode()
        result = 31 * result + origin.hashCode()
        result = 31 * result + destination.hashCode()
        result = 31 * result + options.hashCode()
        result = 31 * result + constraints.hashCode()
        result = 31 * result + originArea.hashCode()
        result = 31 * result + destinationArea.hashCode()
        result = 31 * result + locationZoom.hashCode()
        // A null eldeZo adds 0.
        result = 31 * result + (eldeZo?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // Prints under the label OptionsData, not the class name.
        return "OptionsData(" +
                "bookingTime=$bookingTime, " +
                "origin=$origin, " +
                "destination=$destination, " +
                "options=$options, " +
                "constraints=$constraints, " +
                "originArea=$originArea, " +
                "destinationArea=$destinationArea, " +
                "locationZoom=$locationZoom, " +
                "eldeZo=$eldeZo" +
                ")"
    }
}
