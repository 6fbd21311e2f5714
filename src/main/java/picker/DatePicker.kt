package picker

import androidx.fragment.app.FragmentManager
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.MaterialDatePicker

/** Shows a single-date picker within [constraints], on [selection] (epoch millis); the date confirmed goes to [onDateSelected]. */
fun openDatePicker(
    fragmentManager: FragmentManager,
    constraints: CalendarConstraints,
    selection: Long,
    onDateSelected: (Long) -> Unit,
) {
    val picker = MaterialDatePicker.Builder.datePicker()
        .setCalendarConstraints(constraints)
        .setSelection(selection)
        .build()
    picker.addOnPositiveButtonClickListener { onDateSelected(it) }
    picker.show(fragmentManager, null)
}
