/*
 * Holds the Android resource ids the ride details screen uses, grouped in three objects: string
 * ids for its labels and statuses, drawable ids for its row icons, and the wallet drawable for the
 * payment row. @JvmField makes each one a plain static field for Java callers, with no getter.
 */
package app.ride.details

import com.dormeria.passenger.R

/** The texts of the ride details screen. */
object Labels {
    /**
     * Used as the negative button of the cancel dialog, which closes it without cancelling.
     */
    @JvmField val cancel: Int = R.string.rideDetailsCancel
    /**
     * Used both as the cancel dialog's title and as its confirm button when the ride offers no
     * reasons.
     */
    @JvmField val cancelRide: Int = R.string.rideDetailsCancelRide
    @JvmField val rideDetailsFare: Int = R.string.rideDetailsFare
    @JvmField val rideDetailsStatusSelectPaymentMethod: Int = R.string.rideDetailsStatusSelectPaymentMethod
    @JvmField val rideDetailsStatusSelectPaymentMethodInline: Int = R.string.rideDetailsStatusSelectPaymentMethodInline
    @JvmField val rideDetailsTicketCode: Int = R.string.rideDetailsTicketCode
    @JvmField val rideDetailsPassengers: Int = R.string.rideDetailsPassengers
    @JvmField val rideDetailsFareWarning: Int = R.string.rideDetailsFareWarning
    @JvmField val rideDetailsShowFareDetails: Int = R.string.rideDetailsShowFareDetails
    @JvmField val rideDetailsChangePaymentMethod: Int = R.string.rideDetailsChangePaymentMethod
}

/** The icons of the ride details rows. */
object ItemType {
    /**
     * The icons hold drawable ids, not string ids like Labels.
     */
    @JvmField val fare: Int = R.drawable.rideDetailsFare
    @JvmField val title: Int = R.drawable.rideDetailsTitle
    @JvmField val warning: Int = R.drawable.rideDetailsWarning
}

/** The icon of the payment row. */
object Feature {
    @JvmField val icon: Int = R.drawable.wallet
}
