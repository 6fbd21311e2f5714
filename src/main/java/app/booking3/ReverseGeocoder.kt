package app.booking3

import android.location.Address
import android.location.Geocoder
import app.formatting.AddressFormatter
import app.logging.LogLevel
import app.logging.Logger
import places.MapSegment
import rx.mapNotNull
import map.bounds.GeoPoint
import java.io.IOException
import ui.j_2
import ui.t_2
import Ui.a_2

class ReverseGeocoder(
        private val geoCoder: Geocoder,
        private val addressFormatter: AddressFormatter,
        private val ioScheduler: t_2,
) : LocationMapper {
    /** Subscribes on the IO scheduler. */
    constructor(geoCoder: Geocoder, addressFormatter: AddressFormatter) : this(geoCoder, addressFormatter, a_2.b())

    override fun toLocation(point: GeoPoint): j_2<MapSegment.ResolvedRideSetting> =
            j_2.g { geocodeLocation(point) }
                    .o(ioScheduler)
                    .mapNotNull { toPlaceResult(it, point) }

    /**
     * Asks for at most one address. An IOException is logged and becomes null instead of failing
     * the stream.
     */
    private fun geocodeLocation(point: GeoPoint): List<Address>? = try {
        geoCoder.getFromLocation(point.latitude, point.longitude, 1)
    } catch (e: IOException) {
        if (Logger.isLoggable(LogLevel.WARN)) {
            Logger.warn(this, "Failed to reverse geocode: $point", e)
        }
        null
    }

    /**
     * An empty address list gives null, which mapNotNull drops, so no result is emitted.
     */
    private fun toPlaceResult(
            addresses: List<Address>?,
            point: GeoPoint,
    ): MapSegment.ResolvedRideSetting? = addresses!!
            .firstOrNull()
            ?.toAddress(point, addressFormatter)
}
