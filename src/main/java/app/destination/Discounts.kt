/*
 * Carries an optional promo code to the discounts destination through a Parcel, with the one
 * nullable string written and read in the same slot.
 */
package app.destination

import android.os.Parcel
import android.os.Parcelable

data class Discounts(val promoCode: String?) : Destination() {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // writeString accepts null, so a missing promo code comes back from readString as null.
        dest.writeString(promoCode)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<Discounts> = object : Parcelable.Creator<Discounts> {

            override fun createFromParcel(parcel: Parcel): Discounts {
                return Discounts(parcel.readString())
            }

            override fun newArray(size: Int): Array<Discounts?> {
                return arrayOfNulls(size)
            }

        }

    }

}
