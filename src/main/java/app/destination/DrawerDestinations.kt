package app.destination

import android.os.Parcel
import android.os.Parcelable

/** The screens the navigation drawer's menu leads to. Objects write nothing to the Parcel. */
sealed class DrawerDestination : Destination() {
    override fun writeToParcel(dest: Parcel, flags: Int) = Unit
    override fun describeContents(): Int = 0
}

internal inline fun <reified T : Destination> parcelCreator(crossinline read: (Parcel) -> T) =
    object : Parcelable.Creator<T> {
        override fun createFromParcel(parcel: Parcel): T = read(parcel)
        override fun newArray(size: Int): Array<T?> = arrayOfNulls(size)
    }

data object ProfileDestination : DrawerDestination() {
    @JvmField val CREATOR = parcelCreator { ProfileDestination }
}

data object MyClubsDestination : DrawerDestination() {
    @JvmField val CREATOR = parcelCreator { MyClubsDestination }
}

data object TicketShopDestination : DrawerDestination() {
    @JvmField val CREATOR = parcelCreator { TicketShopDestination }
}

data object ContactsDestination : DrawerDestination() {
    @JvmField val CREATOR = parcelCreator { ContactsDestination }
}

data object MyMatchesDestination : DrawerDestination() {
    @JvmField val CREATOR = parcelCreator { MyMatchesDestination }
}

data object HelpDestination : DrawerDestination() {
    @JvmField val CREATOR = parcelCreator { HelpDestination }
}

data object EmployeeDestination : DrawerDestination() {
    @JvmField val CREATOR = parcelCreator { EmployeeDestination }
}

/** The preferences screen, opened on one of its sections. */
object PreferencesDestination {
    data object Interests : DrawerDestination() {
        @JvmField val CREATOR = parcelCreator { Interests }
    }

    data object Settings : DrawerDestination() {
        @JvmField val CREATOR = parcelCreator { Settings }
    }
}

/** The meetings screen, opened on [meetingId] when one is given. */
data class MeetingsDestination(val meetingId: String?) : DrawerDestination() {
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(meetingId)

    companion object {
        @JvmField val CREATOR = parcelCreator { MeetingsDestination(it.readString()) }
    }
}
