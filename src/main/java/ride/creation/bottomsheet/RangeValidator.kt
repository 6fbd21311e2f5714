/*
 * A date validator for Material date picker constraints that accepts only dates within an
 * inclusive start and end range in epoch milliseconds. It writes both bounds to a Parcel, and
 * CREATOR reads them back in the same order, start then end.
 */
package ride.creation.bottomsheet

import android.os.Parcel
import android.os.Parcelable
import com.google.android.material.datepicker.CalendarConstraints

internal class RangeValidator(
    private val startMillis: Long,
    private val endMillis: Long,
) : CalendarConstraints.DateValidator {
    override fun describeContents(): Int = 0

    override fun writeToParcel(
        dest: Parcel,
        flags: Int,
    ) {
        dest.writeLong(startMillis)
        dest.writeLong(endMillis)
    }

    /**
     * Both bounds are inclusive; if start exceeds end, no date is valid.
     */
    override fun isValid(date: Long): Boolean = date <= endMillis && startMillis <= date

    class RangeValidatorCreator : Parcelable.Creator<RangeValidator> {
        override fun createFromParcel(parcel: Parcel) =
            RangeValidator(parcel.readLong(), parcel.readLong())

        override fun newArray(size: Int): Array<RangeValidator?> = arrayOfNulls(size)
    }

    companion object {
        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<RangeValidator> = RangeValidatorCreator()
    }
}
