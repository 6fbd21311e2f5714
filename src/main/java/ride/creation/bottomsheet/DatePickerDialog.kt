/*
 * Shows a multi-day Material date picker whose selection lives in a SelectedDates instance, and
 * whose calendar is limited to the span from intervalStart to intervalEnd. That one instance is
 * seeded with the incoming dates, handed to the builder, and read again by the positive-button
 * listener, so the callback receives whatever days the calendar toggled.
 */
package ride.creation.bottomsheet

import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.google.android.material.R as MaterialR
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.MaterialDatePicker

internal fun showDatePicker(
  fragmentManager: FragmentManager,
  dates: List<Long>,
  intervalStart: Long,
  intervalEnd: Long,
  onDatesSelected: (List<Long>) -> Unit,
) {
  val selectedDates = SelectedDates()
  selectedDates.setSelection(dates)
  val picker =
    MaterialDatePicker.Builder
      .customDatePicker(selectedDates)
      .setCalendarConstraints(
        CalendarConstraints
          .Builder()
          .setValidator(DateIntervalValidator(intervalStart, intervalEnd))
          .setStart(intervalStart)
          .setEnd(intervalEnd)
          .build(),
      )
      .build()
  picker.addOnPositiveButtonClickListener { onDatesSelected(selectedDates.selectedDays.toList()) }
  picker.show(fragmentManager, "datesPicker")
  // The header is hidden once the picker's view has been created.
  picker.viewLifecycleOwnerLiveData.observe(picker) { owner ->
    if (owner != null) picker.hideDatePickerHeader()
  }
}

private fun Fragment.hideDatePickerHeader() {
  // If the layout has no view with this id, the ?. skips the change and the header stays visible.
  requireView().findViewById<View>(MaterialR.id.mtrl_picker_header)?.visibility = View.GONE
}
