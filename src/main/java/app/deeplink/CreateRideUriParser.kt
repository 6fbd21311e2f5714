/*
 * Parses the create-ride query parameters for the scheme-based handler. It follows the same rules
 * as DeepLinkUtils, except that ride times are not checked against any earliest start time.
 */
package app.deeplink

import android.net.Uri
import api.product.mapping.BookingTime
import api.product.mapping.LocationKind
import java.time.Instant
import java.time.format.DateTimeFormatter
import java.time.Instant as Instant2

object CreateRideUriParser {
    fun parseRideTime(uri: Uri): BookingTime? = parseRideTimeConstraint(uri)

    fun getRequiredDouble(uri: Uri, name: String): Double = parseRequiredDouble(uri, name)

    private fun parseRideTimeConstraint(uri: Uri): BookingTime? {
        val departureTime = parseOptionalTime(uri, "departure_time")
        val arrivalTime = parseOptionalTime(uri, "arrival_time")

        // Exactly one of departure_time and arrival_time yields a fixed time of that kind. Both or
        // neither give null, and the caller then departs now.
        return when {
            departureTime != null && arrivalTime == null ->
                BookingTime.Fixed(departureTime, LocationKind.Departure)
            arrivalTime != null && departureTime == null ->
                BookingTime.Fixed(arrivalTime, LocationKind.Arrival)
            else -> null
        }
    }


    private fun parseOptionalTime(uri: Uri, name: String): Instant2? {
        return uri.getQueryParameter(name)?.let {
            try {
                // ISO_OFFSET_DATE_TIME needs an explicit offset, so a local time without one is
                // rejected.
                DateTimeFormatter.ISO_OFFSET_DATE_TIME.parse(it, Instant::from)
            } catch (ex: Exception) {
                throw InvalidParameterException(name, ex)
            }
        }
    }

    private fun parseRequiredDouble(uri: Uri, name: String): Double {
        // A non-numeric value such as origin_lat=abc also ends in MissingParameterException, not
        // InvalidParameterException.
        return uri.getQueryParameter(name)?.toDoubleOrNull()
            ?: throw MissingParameterException(name)
    }
}
