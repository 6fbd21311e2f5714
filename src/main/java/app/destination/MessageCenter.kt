/*
 * Parcels the MessageCenter singleton and its nested Message destination, which carries one
 * message id. The singleton writes and reads a single int and returns the same object, while
 * Message writes its id string and builds a new instance from it.
 */
package app.destination

import android.os.Parcel
import android.os.Parcelable

data object MessageCenter : Destination() {

    data class Message(val id: String) : Destination() {

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(id)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<Message> = object : Parcelable.Creator<Message> {

                override fun createFromParcel(parcel: Parcel): Message {
                    // The id is non-null, so a null string in the parcel throws at !! instead of
                    // producing a Message.
                    return Message(parcel.readString()!!)
                }

                override fun newArray(size: Int): Array<Message?> {
                    return arrayOfNulls(size)
                }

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
    val CREATOR: Parcelable.Creator<MessageCenter> = object : Parcelable.Creator<MessageCenter> {

        override fun createFromParcel(parcel: Parcel): MessageCenter {
            // Skips the int written by writeToParcel; the object returned is always the singleton.
            parcel.readInt()
            return MessageCenter
        }

        override fun newArray(size: Int): Array<MessageCenter?> {
            return arrayOfNulls(size)
        }

    }

}
