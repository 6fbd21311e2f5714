package app.destination

import android.os.Parcel

/** The screens the startup checks can lead to besides sign-in, onboarding and a ride's status. */
sealed class StartupDestination : Destination() {
    override fun writeToParcel(dest: Parcel, flags: Int) = Unit
    override fun describeContents(): Int = 0
}

/** Asks for the email address the provider requires. */
data object MissingEmail : StartupDestination() {
    @JvmField val CREATOR = parcelCreator { MissingEmail }
}

/** Tells the passenger about failed payments. */
data object PaymentPrimer : StartupDestination() {
    @JvmField val CREATOR = parcelCreator { PaymentPrimer }
}

/** Explains why the app asks for the location permission. */
data object PermissionsPriming : StartupDestination() {
    @JvmField val CREATOR = parcelCreator { PermissionsPriming }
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
