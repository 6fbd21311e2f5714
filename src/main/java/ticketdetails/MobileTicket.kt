package ticketdetails

import android.os.Parcel
import android.os.Parcelable
import ticketing.Ticket

/** A voucher's mobile ticket, as the user's tickets open it: the code to show, its issuer and host, and the purchase. */
data class MobileTicket(val customerCode: String, val host: String, val issuer: String, val purchaseId: String) : Ticket {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = listOf(customerCode, host, issuer, purchaseId).forEach(dest::writeString)

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<MobileTicket> {
            override fun createFromParcel(parcel: Parcel) = MobileTicket(parcel.readString()!!, parcel.readString()!!, parcel.readString()!!, parcel.readString()!!)
            override fun newArray(size: Int): Array<MobileTicket?> = arrayOfNulls(size)
        }
    }
}
