package icons

import ridedesign.RideIcons

/** Vehicle icons of the stations page's sample connections. */
object ConnectionIcons {
    @JvmField val primary: Int = RideIcons.SUBURBAN_TRAIN
    @JvmField val secondary: Int = RideIcons.BUS
}
