package app.navigation.state

import android.os.Parcel
import android.os.Parcelable
import app.destination.Destination

/**
 * Idle until the first destination is known and the start timer ran out; Active from then on, with
 * one stack per opened destination (the last is the current one). Saved across process death.
 */
sealed class NavigationState : Parcelable {
    abstract val isPaused: Boolean

    data class Idle(
        val isStarted: Boolean = false,
        val isTimedOut: Boolean = false,
        override val isPaused: Boolean = false,
        val destination: Destination? = null,
        val pendingDestination: Destination? = null,
    ) : NavigationState()

    data class Active(
        val destinations: List<Stack>,
        val pendingDestination: Destination? = null,
        override val isPaused: Boolean = false,
    ) : NavigationState()

    /** A destination opened as its own stack and the screens shown in it since. */
    data class Stack(val destination: Destination, val entries: List<String> = emptyList())

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        when (this) {
            is Idle -> {
                // Not its start (timer and checks): they end with the process, so a restored one starts them again.
                dest.writeInt(0)
                dest.writeInt(if (isPaused) 1 else 0)
                dest.writeParcelable(destination, flags)
                dest.writeParcelable(pendingDestination, flags)
            }
            is Active -> {
                dest.writeInt(1)
                dest.writeInt(destinations.size)
                destinations.forEach {
                    dest.writeParcelable(it.destination, flags)
                    dest.writeStringList(it.entries)
                }
                dest.writeParcelable(pendingDestination, flags)
                dest.writeInt(if (isPaused) 1 else 0)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NavigationState> = object : Parcelable.Creator<NavigationState> {
            override fun createFromParcel(parcel: Parcel): NavigationState {
                val loader = Destination::class.java.classLoader
                return if (parcel.readInt() == 0) {
                    Idle(
                        isPaused = parcel.readInt() != 0,
                        destination = parcel.readParcelable(loader),
                        pendingDestination = parcel.readParcelable(loader),
                    )
                } else {
                    Active(
                        destinations = List(parcel.readInt()) {
                            Stack(parcel.readParcelable(loader)!!, parcel.createStringArrayList().orEmpty())
                        },
                        pendingDestination = parcel.readParcelable(loader),
                        isPaused = parcel.readInt() != 0,
                    )
                }
            }

            override fun newArray(size: Int): Array<NavigationState?> = arrayOfNulls(size)
        }
    }
}
