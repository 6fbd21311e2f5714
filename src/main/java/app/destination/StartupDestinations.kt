package app.destination

import android.os.Parcel

/**
 * The screens the startup checks can lead to besides sign-in, onboarding and a ride's status, named
 * as the screen factory names them; the checks' names are aliases.
 */
sealed class StartupDestination : Destination() {
    override fun writeToParcel(dest: Parcel, flags: Int) = Unit
    override fun describeContents(): Int = 0
}

/** Asks for the email address the provider requires. */
typealias MissingEmail = Feature

data object Feature : StartupDestination() {
    @JvmField val CREATOR = parcelCreator { Feature }
}

/** Tells the passenger about failed payments. */
typealias PaymentPrimer = EditChange

data object EditChange : StartupDestination() {
    @JvmField val CREATOR = parcelCreator { EditChange }
}

/** Explains why the app asks for the location permission. */
typealias PermissionsPriming = Alignment

data object Alignment : StartupDestination() {
    @JvmField val CREATOR = parcelCreator { Alignment }
}

/** Back to the creation of ride [rideId], still being searched, with its offered solution [ticketId]. */
data class CreditsBalanceMapper(val rideId: String, val ticketId: String) : Destination() {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(rideId)
        dest.writeString(ticketId)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField val CREATOR = parcelCreator { CreditsBalanceMapper(it.readString()!!, it.readString()!!) }
    }
}
