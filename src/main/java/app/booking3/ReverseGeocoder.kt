/*
 * Reverse geocodes a map point into a resolved ride setting: the platform Geocoder lookup runs
 * inside a Maybe on the IO scheduler, and the first address returned is mapped through
 * AddressMapper with the formatter.
 */
package app.booking3

import android.location.Address
import android.location.Geocoder
import app.formatting.AddressFormatter
import app.logging.LogLevel
import app.logging.Logger
import places.MapSegment
import app.rx.mapNotNull
import map.bounds.GeoPoint
import java.io.IOException
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.schedulers.Schedulers

class ReverseGeocoder(
        private val geoCoder: Geocoder,
        private val addressFormatter: AddressFormatter,
        private val ioScheduler: Scheduler,
) : LocationMapper {
    /** Subscribes on the IO scheduler. */
    constructor(geoCoder: Geocoder, addressFormatter: AddressFormatter) : this(geoCoder, addressFormatter, Schedulers.io())

    override fun toLocation(point: GeoPoint): Maybe<MapSegment.ResolvedRideSetting> =
            Maybe.fromCallable { geocodeLocation(point) }
                    .subscribeOn(ioScheduler)
                    .mapNotNull { toPlaceResult(it, point) }

    private fun geocodeLocation(point: GeoPoint): List<Address>? = try {
        // Requests at most one address, so only a single match is ever mapped.
        geoCoder.getFromLocation(point.latitude, point.longitude, 1)
    } catch (e: IOException) {
        if (Logger.isLoggable(LogLevel.WARN)) {
            // The warning is written only when the WARN level is enabled.
            Logger.warn(this, "Failed to reverse geocode: $point", e)
        }
        // Returning null makes Maybe.fromCallable complete empty, so a failed lookup yields no
        // location instead of an error.
        null
    }

    /**
     * An empty address list gives null.
     */
    private fun toPlaceResult(
            addresses: List<Address>?,
            point: GeoPoint,
    ): MapSegment.ResolvedRideSetting? = addresses!!
            .firstOrNull()
            ?.let { AddressMapper.toAddress(it, point, addressFormatter) }
}
