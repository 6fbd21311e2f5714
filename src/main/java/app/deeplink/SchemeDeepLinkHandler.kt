/*
 * Turns a custom-scheme createRide link into a DeepLinkResult that fixes origin, destination and
 * ride time. Unlike the https handler, it uses no product or session data. No product id is
 * forced, and ride times are accepted without an earliest start check. Coordinates and times come
 * from CreateRideUriParser, and any parameter failure logs a warning and yields null.
 */
package app.deeplink

import android.content.Intent
import api.product.mapping.BookingTime
import app.booking2.ConfirmationState
import app.destination.DeepLinkResult
import app.logging.LogLevel
import app.logging.Logger
import di.DeepLinkHandler
import map.bounds.GeoPoint

/**
 * Creates [DeepLinkResult] from an [Intent] by parsing query parameters of the contained URI.
 *
 * [scheme] and [authority] are used for URI matching,
 * only URIs with this [scheme] and [authority] are matched.
 */
class SchemeDeepLinkHandler(
    private val scheme: String,
    private val authority: String,
) : DeepLinkHandler {
    override suspend fun handle(intent: Intent): DeepLinkResult? {
        val uri = intent.data

        // Only the path /createRide is handled. Other paths under the same scheme and authority
        // return null.
        return when {
            // scheme or authority does not match
            uri == null || uri.scheme != scheme || uri.authority != authority -> null
            // Booking Creation Deep Link
            uri.path == "/createRide" -> {
                try {
                    // Coordinates are read before the time, so a missing coordinate fails first
                    // even when the time is also invalid.
                    val origin = GeoPoint(
                        latitude = CreateRideUriParser.getRequiredDouble(uri, "origin_lat"),
                        longitude = CreateRideUriParser.getRequiredDouble(uri, "origin_lng"),
                    )
                    val destination = GeoPoint(
                        latitude = CreateRideUriParser.getRequiredDouble(uri, "destination_lat"),
                        longitude = CreateRideUriParser.getRequiredDouble(uri, "destination_lng"),
                    )
                    // When parseRideTime finds no single usable time, the ride departs now. A
                    // query that gives both departure_time and arrival_time also falls back this
                    // way.
                    DeepLinkResult(
                        forcedOrigin = ConfirmationState.Confirmed(origin),
                        forcedDestination = ConfirmationState.Confirmed(destination),
                        forcedTime = ConfirmationState.Confirmed(
                            CreateRideUriParser.parseRideTime(uri) ?: BookingTime.DepartNow
                        ),
                    )
                } catch (ex: MissingParameterException) {
                    // The missing case logs without a throwable, while the invalid case below
                    // passes the parse error as its cause.
                    if (Logger.instance.isEnabled(LogLevel.WARN)) {
                        Logger.instance.warn(
                            this,
                            "DeepLink parsing failed. Missing query parameter '${ex.name}', URI: $uri",
                            null
                        )
                    }
                    null
                } catch (ex: InvalidParameterException) {
                    if (Logger.instance.isEnabled(LogLevel.WARN)) {
                        Logger.instance.warn(
                            this,
                            "DeepLink parsing failed. Invalid parameter '${ex.name}', URI: $uri",
                            ex
                        )
                    }
                    null
                }
            }
            else -> null // No DeepLink
        }
    }
}
