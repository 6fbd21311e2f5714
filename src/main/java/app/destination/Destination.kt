package app.destination

import android.os.Parcel
import android.os.Parcelable

/** A screen the app can navigate to; each one writes itself to a Parcel. */
sealed class Destination : Parcelable {

    /** A registration step the signed-in user still has to go through. */
    data class Step(val kind: Kind) : Destination() {
        enum class Kind { DETAILS, PERMISSIONS }

        override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(kind.name)
        override fun describeContents(): Int = 0

        companion object {
            @JvmField val CREATOR = parcelCreator { Step(Kind.valueOf(it.readString()!!)) }
        }
    }
}
