package app.destination

import android.os.Parcel
import api.product.mapping.LocationKind
import android.os.Parcelable

/*
 * Destinations of the screen factory (app.navigation3.DestinationFragmentFactory). Where the
 * startup checks name the same screen differently, the factory's name is an alias of theirs.
 */

typealias ConnectionStatusDetails = Status
typealias TicketDetail = Ticket

/** A screen shown without arguments; objects write nothing to the Parcel. */
sealed class ScreenDestination : Destination() {
    override fun writeToParcel(dest: Parcel, flags: Int) = Unit
    override fun describeContents(): Int = 0
}

/** Contact support. */
data object BottomSheetContent : ScreenDestination() {
    @JvmField val CREATOR = parcelCreator { BottomSheetContent }
}

data object Wallet : ScreenDestination() {
    @JvmField val CREATOR = parcelCreator { Wallet }
}

data object Tutorial : ScreenDestination() {
    @JvmField val CREATOR = parcelCreator { Tutorial }
}

/** The payments screen of app.review.screen. */
data object MviStore : ScreenDestination() {
    @JvmField val CREATOR = parcelCreator { MviStore }
}

/** Buying service credits. */
data object Credits : ScreenDestination() {
    @JvmField val CREATOR = parcelCreator { Credits }
}

/** Personal discounts. */
data object LanroDex : ScreenDestination() {
    @JvmField val CREATOR = parcelCreator { LanroDex }
}

/** Adding a card. */
data object CardFlow : ScreenDestination() {
    @JvmField val CREATOR = parcelCreator { CardFlow }
}

/** Adding a SEPA debit account. */
data object AddSepa : ScreenDestination() {
    @JvmField val CREATOR = parcelCreator { AddSepa }
}

/** Adding a PayPal account. */
data object PayPalPaymentMethod : ScreenDestination() {
    @JvmField val CREATOR = parcelCreator { PayPalPaymentMethod }
}

data object Item : ScreenDestination() {
    @JvmField val CREATOR = parcelCreator { Item }
}

data object UserTickets : ScreenDestination() {
    @JvmField val CREATOR = parcelCreator { UserTickets }
}

/** A screen about one thing, named by a single string argument. */
sealed class ArgumentDestination(private val argument: String?) : Destination() {
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(argument)
    override fun describeContents(): Int = 0
}

/** The headline of a ride series. */
data class ContentStateMapper(val headline: String) : ArgumentDestination(headline) {
    companion object {
        @JvmField val CREATOR = parcelCreator { ContentStateMapper(it.readString()!!) }
    }
}

/** Place search for the field [id], of a ride's departure or arrival ([kind]; its title names it), opened with the field's [address] typed. */
data class CompositionContext(val id: String, val kind: LocationKind? = null, val address: String? = null) : ArgumentDestination(id) {
    override fun writeToParcel(dest: Parcel, flags: Int) = super.writeToParcel(dest, flags).also { dest.writeSerializable(kind); dest.writeString(address) }

    companion object {
        @JvmField val CREATOR = parcelCreator { CompositionContext(it.readString()!!, it.readSerializable() as LocationKind?, it.readString()) }
    }
}

/** Rating ride [id]. */
data class Rating(val id: String) : ArgumentDestination(id) {
    companion object {
        @JvmField val CREATOR = parcelCreator { Rating(it.readString()!!) }
    }
}

/** Choosing how to pay, for the payment [field]. */
data class FieldUtils(val field: String) : ArgumentDestination(field) {
    companion object {
        @JvmField val CREATOR = parcelCreator { FieldUtils(it.readString()!!) }
    }
}

data class RideDetails(val rideId: String) : ArgumentDestination(rideId) {
    companion object {
        @JvmField val CREATOR = parcelCreator { RideDetails(it.readString()!!) }
    }
}

/** The stored card with id [card]. */
data class CardPaymentMethod(val card: String) : ArgumentDestination(card) {
    companion object {
        @JvmField val CREATOR = parcelCreator { CardPaymentMethod(it.readString()!!) }
    }
}

/** The stored SEPA debit account with id [sepa]. */
data class SepaPaymentMethod(val sepa: String) : ArgumentDestination(sepa) {
    companion object {
        @JvmField val CREATOR = parcelCreator { SepaPaymentMethod(it.readString()!!) }
    }
}

data class PayAccount(val accountId: String) : ArgumentDestination(accountId) {
    companion object {
        @JvmField val CREATOR = parcelCreator { PayAccount(it.readString()!!) }
    }
}

/** Adding a payment method of [method] (a SelvaTec method's name) to the passenger's SelvaTec account. */
data class AddSelvaTecPaymentMethod(val method: String) : ArgumentDestination(method) {
    companion object {
        @JvmField val CREATOR = parcelCreator { AddSelvaTecPaymentMethod(it.readString()!!) }
    }
}

/** The ticket shop, buying for the ride [id] when one is given. */
data class CalriVik(val id: String?) : ArgumentDestination(id) {
    companion object {
        @JvmField val CREATOR = parcelCreator { CalriVik(it.readString()) }
    }
}

/** Editing the passengers of a booking [item]. */
data class DiscountItem(val item: Parcelable) : Destination() {
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeParcelable(item, flags)
    override fun describeContents(): Int = 0

    companion object {
        @JvmField val CREATOR = parcelCreator {
            DiscountItem(it.readParcelable<Parcelable>(DiscountItem::class.java.classLoader)!!)
        }
    }
}
