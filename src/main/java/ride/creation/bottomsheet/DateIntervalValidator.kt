/*
 * Limits a Material date picker to a closed range of UTC millisecond dates. The range is written
 * to and read back from a Parcel, so the limit still applies after the picker's constraints are
 * parceled.
 */
package ride.creation.bottomsheet

import android.os.Parcel
import android.os.Parcelable
import com.google.android.material.datepicker.CalendarConstraints

/** Lets the date picker accept only days from start to end (both included, UTC millis). */
internal class DateIntervalValidator(private val start: Long, private val end: Long) : CalendarConstraints.DateValidator {

  override fun isValid(date: Long): Boolean = date in start..end

  override fun describeContents(): Int = 0

  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeLong(start)
    dest.writeLong(end)
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<DateIntervalValidator> =
      object : Parcelable.Creator<DateIntervalValidator> {
        // Reads start and then end, in the order writeToParcel wrote them. Kotlin evaluates
        // arguments left to right, so swapping the two writes would swap the bounds.
        override fun createFromParcel(parcel: Parcel) = DateIntervalValidator(parcel.readLong(), parcel.readLong())

        override fun newArray(size: Int): Array<DateIntervalValidator?> = arrayOfNulls(size)
      }
  }
}
