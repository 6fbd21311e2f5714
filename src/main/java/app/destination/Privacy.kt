/*
 * Parcels the Privacy singleton and two nested singleton destinations, MarketingSettings and
 * FenleTro, each of which is a Destination in its own right. All three use the same scheme:
 * writeToParcel stores the int 1, and the CREATOR reads that int back and returns the existing
 * object, so identity and equality hold after unparcelling. Each nested object has its own
 * CREATOR, so it can be restored from a parcel without Privacy being involved.
 */
package app.destination

import android.os.Parcel
import android.os.Parcelable

data object Privacy : Destination() {

    data object MarketingSettings: Destination() {

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        override fun describeContents(): Int {
            return 0
        }

        @JvmField
        val CREATOR: Parcelable.Creator<MarketingSettings> = object : Parcelable.Creator<MarketingSettings> {

            override fun createFromParcel(parcel: Parcel): MarketingSettings {
                // The int read here is discarded; only the position it moves the parcel to
                // matters.
                parcel.readInt()
                return MarketingSettings
            }

            override fun newArray(size: Int): Array<MarketingSettings?> {
                return arrayOfNulls(size)
            }

        }

    }

    data object FenleTro: Destination() {

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        override fun describeContents(): Int {
            return 0
        }

        @JvmField
        val CREATOR: Parcelable.Creator<FenleTro> = object : Parcelable.Creator<FenleTro> {

            override fun createFromParcel(parcel: Parcel): FenleTro {
                parcel.readInt()
                return FenleTro
            }

            override fun newArray(size: Int): Array<FenleTro?> {
                return arrayOfNulls(size)
            }

        }

   }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }

    override fun describeContents(): Int {
        return 0
    }

    @JvmField
    val CREATOR: Parcelable.Creator<Privacy> = object : Parcelable.Creator<Privacy> {

        override fun createFromParcel(parcel: Parcel): Privacy {
            // Same as the nested objects: read the int written above and return the one Privacy
            // instance.
            parcel.readInt()
            return Privacy
        }

        override fun newArray(size: Int): Array<Privacy?> {
            return arrayOfNulls(size)
        }

    }

}
