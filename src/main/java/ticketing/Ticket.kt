package ticketing

import android.os.Parcelable

/** A ticket of the user, as its detail screen is opened with it. */
interface Ticket : Parcelable
