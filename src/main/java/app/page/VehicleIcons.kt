package app.page

import api.models.TransportType
import ridedesign.RideIcons

/**
 * The icon of a departure's vehicle. The same mapping stands in `api/product/mapping/RideMapperKt`,
 * which is not in the build yet; the page calls this one until it is.
 */
fun TransportType.toVehicleIconRes(): Int =
    when (this) {
        TransportType.BUS -> RideIcons.BUS
        TransportType.UNDERGROUND -> RideIcons.UNDERGROUND
        TransportType.TRAIN_SUBURBAN_TRAIN -> RideIcons.SUBURBAN_TRAIN
        TransportType.TRAM -> RideIcons.TRAM
        TransportType.TRAIN_REGIONAL -> RideIcons.REGIONAL_TRAIN
        TransportType.TRAIN_LONG_DISTANCE -> RideIcons.LONG_DISTANCE_TRAIN
        TransportType.UNSUPPORTED -> RideIcons.UNSUPPORTED
    }
