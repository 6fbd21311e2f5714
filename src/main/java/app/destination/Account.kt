/*
 * Lets the Account singleton pass through a Parcel as a Destination by writing one int and then
 * giving back the same object when read.
 */
package app.destination

import android.os.Parcel
import android.os.Parcelable

data object Account : Destination() {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }

    override fun describeContents(): Int {
        return 0
    }

    @JvmField
    val CREATOR: Parcelable.Creator<Account> = object : Parcelable.Creator<Account> {

        override fun createFromParcel(parcel: Parcel): Account {
            // Reading the int keeps the parcel position matched to writeToParcel; its value is
            // ignored.
            parcel.readInt()
            return Account
        }

        override fun newArray(size: Int): Array<Account?> {
            return arrayOfNulls(size)
        }

    }

}
