/*
 * Implements Material's DateSelector as a set of individually toggled days rather than a range.
 * The set is capped at 14 by select and holds Long values in insertion order. The picker drives it
 * through select, getSelection and isSelectionComplete. It survives parceling by writing the count
 * followed by each value.
 */
package ride.creation.bottomsheet

import android.content.Context
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.core.util.Pair

import com.google.android.material.R as MaterialR
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.DateSelector
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.datepicker.OnSelectionChangedListener
import com.google.android.material.resources.MaterialAttributes
import java.text.SimpleDateFormat

import ridecreation.R

internal class SelectedDates(private var dates: MutableSet<Long> = LinkedHashSet()) : DateSelector<List<Long>> {

  override fun setSelection(selection: List<Long>) {
    // Replaces the set with a copy, so later toggles do not touch the caller's list, and
    // duplicates collapse: for example, [5, 5, 7] becomes {5, 7}. No 14-day cap is applied here.
    dates = selection.toMutableSet()
  }

  override fun getSelectionDisplayString(context: Context): String = ""

  override fun getDefaultThemeResId(context: Context): Int =
    MaterialAttributes.resolveOrThrow(context, MaterialR.attr.materialCalendarTheme, MaterialDatePicker::class.java.canonicalName)

  /**
   * No ranges are reported; days are exposed only through getSelectedDays.
   */
  override fun getSelectedRanges(): Collection<Pair<Long, Long>> = arrayListOf()

  override fun getDefaultTitleResId(): Int = R.string.select_dates_title

  /**
   * Formats the selected_dates_count string with the current count and the 14-day cap, for example
   * 3 and 14.
   */
  override fun getSelectionContentDescription(context: Context): String = String.format(context.getString(R.string.selected_dates_count), dates.size, 14)

  // Text input is not supported, so an empty container is returned
  override fun onCreateTextInputView(
    layoutInflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,
    constraints: CalendarConstraints,
    listener: OnSelectionChangedListener<List<Long>>,
  ): View {
    val context = container!!.context
    return FrameLayout(context)
  }

  /**
   * Returns a fresh list, so callers cannot change the set through it.
   */
  override fun getSelectedDays(): Collection<Long> = dates.toCollection(arrayListOf())

  override fun isSelectionComplete(): Boolean = dates.isNotEmpty()

  override fun describeContents(): Int = 0

  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeInt(dates.size)
    dates.forEach { dest.writeLong(it) }
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<SelectedDates> =
      object : Parcelable.Creator<SelectedDates> {
        override fun createFromParcel(parcel: Parcel): SelectedDates {
          // Reads in the same order that writeToParcel wrote: the count first, then that many
          // longs.
          val selectionCount = parcel.readInt()
          val selection = mutableSetOf<Long>()
          repeat(selectionCount) { selection += parcel.readLong() }
          return SelectedDates(selection)
        }

        override fun newArray(size: Int): Array<SelectedDates?> = arrayOfNulls(size)
      }
  }

  // Toggles a day; at most 14 days can be selected
  override fun select(value: Long) {
    // For example, with 14 days selected, tapping a selected day removes it, while tapping a new
    // day is ignored.
    if (dates.contains(value)) {
      dates.remove(value)
    } else if (dates.size < 14) dates.add(value)
  }

  override fun getSelection(): List<Long> = dates.toList()

  override fun getError(): String? = null

  // Text input is not supported (see onCreateTextInputView), so the format is not used
  override fun setTextInputFormat(format: SimpleDateFormat?) {}
}
