package app.destination

import android.os.Parcelable

/** A screen the app can navigate to; each one writes itself to a Parcel. */
sealed class Destination : Parcelable
