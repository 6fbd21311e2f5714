package app.destination

import android.os.Parcel
import android.os.Parcelable
import app.booking2.ConfirmationState

/**
 * Ride creation opened from a link: the product, origin, destination and time the link forces.
 * Nothing forced (all null) opens ride creation as it is.
 */
data class DeepLinkResult(
    val forcedProductId: String? = null,
    val forcedOrigin: ConfirmationState? = null,
    val forcedDestination: ConfirmationState? = null,
    val forcedTime: ConfirmationState? = null,
) : Destination() {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(forcedProductId)
        dest.writeSerializable(forcedOrigin)
        dest.writeSerializable(forcedDestination)
        dest.writeSerializable(forcedTime)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DeepLinkResult> = object : Parcelable.Creator<DeepLinkResult> {
            override fun createFromParcel(parcel: Parcel) = DeepLinkResult(
                parcel.readString(),
                parcel.readSerializable() as ConfirmationState?,
                parcel.readSerializable() as ConfirmationState?,
                parcel.readSerializable() as ConfirmationState?,
            )

            override fun newArray(size: Int): Array<DeepLinkResult?> = arrayOfNulls(size)
        }
    }
}
