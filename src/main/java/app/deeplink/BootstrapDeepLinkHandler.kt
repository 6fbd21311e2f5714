/*
 * Turns an https create-ride link into a DeepLinkResult that pins the product id, origin,
 * destination and ride time. It first filters the intent through DeepLinkUtils. It then reads the
 * session's product list, because the chosen product's pre-booking threshold sets the earliest
 * ride time accepted. Coordinates and time are parsed last. A missing or unparsable parameter
 * aborts the parse, logs a warning and yields null.
 */
package app.deeplink

import android.content.Intent
import api.product.mapping.BookingTime
import app.bootstrap2.SessionManager
import app.bootstrap2.getBootstrapOrNull
import app.booking2.ConfirmationState
import app.destination.DeepLinkResult
import app.logging.LogLevel
import app.logging.Logger
import app.time.TimeProvider2
import di.DeepLinkHandler
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlin.time.toJavaDuration
import map.bounds.GeoPoint

/**
 * Creates [DeepLinkResult] from an [Intent] by parsing query parameters of the contained URI.
 *
 * [host] is the DeepLinkHost part of a URI, parsing is restricted to URIs containing it.
 */
class BootstrapDeepLinkHandler(
    private val host: String,
    private val bootstrapRepository: SessionManager,
    private val timeProvider: TimeProvider2,
) : DeepLinkHandler {
    override suspend fun handle(intent: Intent): DeepLinkResult? {
        // check for deep link
        val uri = DeepLinkUtils.getCreateRideUri(intent, host)
            ?: return null
        // A matching link with no query at all still counts as a deep link and returns a
        // DeepLinkResult built with no arguments.
        if (uri.queryParameterNames.isEmpty()) return DeepLinkResult()

        val products = bootstrapRepository.getBootstrapOrNull()?.products.orEmpty()
        return try {
            val productId = DeepLinkUtils.getProductId(uri)
            // If product_id is absent or matches no product, the last product in the list supplies
            // the threshold. The result still forces the raw product_id, which may be null.
            val apiProduct = products.firstOrNull { it.id == productId } ?: products.lastOrNull()
            val origin = GeoPoint(
                DeepLinkUtils.getRequiredDouble(uri, "origin_lat"),
                DeepLinkUtils.getRequiredDouble(uri, "origin_lng"),
            )
            val destination = GeoPoint(
                DeepLinkUtils.getRequiredDouble(uri, "destination_lat"),
                DeepLinkUtils.getRequiredDouble(uri, "destination_lng"),
            )
            // earliest accepted time: now plus the product's pre-booking threshold
            val minimumStartTime = apiProduct?.rideOptions?.preBookingThreshold?.minSeconds
                ?.let { seconds -> timeProvider.now().plus(seconds.toDuration(DurationUnit.SECONDS).toJavaDuration()) }
                ?: timeProvider.now()
            // Example: a threshold of 900 seconds with now at 10:00 gives a minimum of 10:15. A
            // departure_time of 10:10 is not later, so parseRideTime returns null and the ride
            // departs now.
            val rideTime = DeepLinkUtils.parseRideTime(uri, minimumStartTime)
                ?: BookingTime.DepartNow
            DeepLinkResult(
                forcedProductId = productId,
                forcedOrigin = ConfirmationState.Confirmed(origin),
                forcedDestination = ConfirmationState.Confirmed(destination),
                forcedTime = ConfirmationState.Confirmed(rideTime),
            )
        } catch (ex: MissingParameterException) {
            // Checking the level first skips building the message when warnings are off. The
            // missing case passes no throwable.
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
}
