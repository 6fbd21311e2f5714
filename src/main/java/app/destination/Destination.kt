package app.destination

import android.os.Parcel
import android.os.Parcelable

/** A screen the app can navigate to; each one writes itself to a Parcel. */
sealed class Destination : Parcelable {

    /** The registration details of a signed-in user, opened to be edited (the account's name and e-mail), with the [email] known so far. */
    open class Registration(val email: String?) : Destination() {
        override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(email)
        override fun describeContents(): Int = 0
        override fun equals(other: Any?) = other?.javaClass == javaClass && (other as Registration).email == email
        override fun hashCode() = email.hashCode()

        companion object {
            @JvmField val CREATOR = parcelCreator { Registration(it.readString()) }
        }
    }

    /** A registration step the signed-in user still has to go through. */
    data class Step(val kind: Kind) : Registration(null) {
        enum class Kind { DETAILS, PERMISSIONS }

        override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(kind.name)

        companion object {
            @JvmField val CREATOR = parcelCreator { Step(Kind.valueOf(it.readString()!!)) }
        }
    }

    /** The user's booked rides. */
    data object Bookings : Destination() {
        override fun writeToParcel(dest: Parcel, flags: Int) = Unit
        override fun describeContents(): Int = 0
        @JvmField val CREATOR = parcelCreator { Bookings }
    }

    /** The user's purchases. */
    data object Purchases : Destination() {
        override fun writeToParcel(dest: Parcel, flags: Int) = Unit
        override fun describeContents(): Int = 0
        @JvmField val CREATOR = parcelCreator { Purchases }
    }
}

internal inline fun <reified T : Destination> parcelCreator(crossinline read: (Parcel) -> T) =
    object : Parcelable.Creator<T> {
        override fun createFromParcel(parcel: Parcel): T = read(parcel)
        override fun newArray(size: Int): Array<T?> = arrayOfNulls(size)
    }
