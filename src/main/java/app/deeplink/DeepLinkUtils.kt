/*
 * Holds the parsing rules used by BootstrapDeepLinkHandler: recognising the create-ride URI,
 * reading the product id and coordinates, and turning a departure or arrival time into a
 * BookingTime. Each public function delegates to a private one. Failures surface as
 * MissingParameterException or InvalidParameterException for the caller to catch.
 */
package app.deeplink

import android.content.Intent
import android.net.Uri
import api.product.mapping.BookingTime
import api.product.mapping.LocationKind
import java.time.Instant
import java.time.format.DateTimeFormatter
import java.time.Instant as Instant2

/**
 * Functions to parse DeepLink query parameters.
 */
object DeepLinkUtils {
    /**
     * Parses ride time parameters into [BookingTime].
     *
     * Returns the departure or arrival time if only one of them is present and it is later than
     * [taxiArrivalTime], otherwise null.
     */
    fun parseRideTime(uri: Uri, taxiArrivalTime: Instant2): BookingTime? =
        parseRideTimeConstraint(uri, taxiArrivalTime)

    fun getProductId(uri: Uri): String? = getProductIdParameter(uri)

    fun getRequiredDouble(uri: Uri, name: String): Double = parseRequiredDouble(uri, name)

    fun getCreateRideUri(intent: Intent, host: String?): Uri? = findCreateRideUri(intent, host)

    private fun parseOptionalTime(uri: Uri, name: String): Instant2? {
        return uri.getQueryParameter(name)?.let {
            try {
                // Any parse failure, including a missing offset, is rethrown as
                // InvalidParameterException with the parameter name and the cause.
                DateTimeFormatter.ISO_OFFSET_DATE_TIME.parse(it, Instant::from)
            } catch (ex: Exception) {
                throw InvalidParameterException(name, ex)
            }
        }
    }

    private fun parseRideTimeConstraint(uri: Uri, taxiArrivalTime: Instant2): BookingTime? {
        val departureTime = parseOptionalTime(uri, "departure_time")
        val arrivalTime = parseOptionalTime(uri, "arrival_time")

        return when {
            // The comparison is strict, so a time equal to taxiArrivalTime is dropped. A rejected
            // case gives null rather than an exception.
            departureTime != null && arrivalTime == null && departureTime > taxiArrivalTime ->
                BookingTime.Fixed(departureTime, LocationKind.Departure)

            arrivalTime != null && departureTime == null && arrivalTime > taxiArrivalTime ->
                BookingTime.Fixed(arrivalTime, LocationKind.Arrival)

            else -> null
        }
    }

    private fun getProductIdParameter(uri: Uri): String? = uri.getQueryParameter("product_id")

    private fun parseRequiredDouble(uri: Uri, name: String): Double {
        return uri.getQueryParameter(name)?.toDoubleOrNull()
            ?: throw MissingParameterException(name)
    }

    private fun findCreateRideUri(intent: Intent, host: String?): Uri? {
        val uri = intent.data ?: return null
        // Scheme, authority and path are compared exactly. A trailing slash after /create_ride, or
        // a different scheme, fails the match and yields null.
        return uri.takeIf {
            it.scheme == "https"
                    && it.authority == host
                    && it.path == "/create_ride"
        }
    }
}
