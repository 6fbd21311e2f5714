package ui

import androidx.fragment.app.FragmentManager
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.DateValidatorPointBackward
import com.google.android.material.datepicker.DateValidatorPointForward
import com.google.android.material.datepicker.MaterialDatePicker
import java.time.LocalDate
import java.time.ZoneOffset

/** Where a birthday picker opens when no date is set yet: 1 January thirty years back. */
fun defaultBirthdayMillis(): Long =
    LocalDate.now().minusYears(30).withDayOfYear(1).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli()

/** A date picker of past days only, opened on [selection]; [onConfirm] gets the picked day (UTC midnight, ms). */
fun showBirthdayDatePicker(fragmentManager: FragmentManager, title: String, selection: Long, onConfirm: (Long) -> Unit) =
    show(fragmentManager, title, selection, DateValidatorPointBackward.now(), onConfirm)

/** A date picker of today and later days. */
fun showFutureDatePicker(fragmentManager: FragmentManager, title: String, onConfirm: (Long) -> Unit) =
    show(fragmentManager, title, MaterialDatePicker.todayInUtcMilliseconds(), DateValidatorPointForward.now(), onConfirm)

/** A date picker of any day. */
fun showDatePicker(fragmentManager: FragmentManager, onConfirm: (Long) -> Unit, title: String) =
    show(fragmentManager, title, MaterialDatePicker.todayInUtcMilliseconds(), null, onConfirm)

private fun show(
    fragmentManager: FragmentManager,
    title: String,
    selection: Long,
    validator: CalendarConstraints.DateValidator?,
    onConfirm: (Long) -> Unit,
) = MaterialDatePicker.Builder.datePicker()
    .setTitleText(title)
    .setSelection(selection)
    .apply { validator?.let { setCalendarConstraints(CalendarConstraints.Builder().setValidator(it).build()) } }
    .build()
    .apply { addOnPositiveButtonClickListener { onConfirm(it) } }
    .show(fragmentManager, null)
