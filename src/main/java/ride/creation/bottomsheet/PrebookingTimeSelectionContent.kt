/*
 * Drives the prebooking time selection sheet: a composable renders the controller's timeline
 * state, and binding subscribes to three Rx streams that each open a Material picker on the
 * fragment's child fragment manager. The header stream opens a time picker, the map state stream
 * opens a date picker that allows only today or later in the booking's zone, and the footer stream
 * opens a date picker built from a list and two bounds. Each picker reports its selection back to
 * the same controller, so the controller both requests the pickers and receives their results.
 */
package ride.creation.bottomsheet

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.fragment.app.Fragment
import app.analytics.PrebookingTimeSelectionScreen
import app.booking.dates.ActiveRideScreen
import app.booking.dates.PrebookingTimeSelectionViewState
import app.booking.dates.getEpochMillis
import app.ride.creation.RideCreationFragment
import app.tracking.TrackingEvents
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.DateValidatorPointForward
import com.google.android.material.timepicker.MaterialTimePicker
import java.time.ZoneId
import picker.openDatePicker
import sheet.BottomSheetContent
import sheet.observe
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.atStartOfDayIn
import kotlinx.datetime.toLocalDateTime
import kotlinx.datetime.todayIn
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable

class PrebookingTimeSelectionContent(
    private val viewModel: ActiveRideScreen,
) : BottomSheetContent<Fragment> {
    /**
     * Nothing is drawn until timeline emits, since collection starts at null; a non-null state is
     * cast to PrebookingTimeSelectionViewState and throws if the controller emits another type.
     */
    override val content: @Composable () -> Unit = {
        viewModel.timeline
            .collectAsState(initial = null)
            .value
            ?.let { state ->
                PrebookingTimeSelection(state as PrebookingTimeSelectionViewState) { event ->
                    when (event) {
                        CompositionContext.Retry -> viewModel.onRetry()
                        CompositionContext.Close -> viewModel.onClose()
                        is CompositionContext.Loading -> viewModel.setLoading(event.value)
                        is CompositionContext.Done -> viewModel.onDone()
                        CompositionContext.Cancel -> viewModel.onCancel()
                        is CompositionContext.Route -> viewModel.showRoute(event.route)
                    }
                }
            }
        LaunchedEffect(Unit) {
            TrackingEvents.logEvent(PrebookingTimeSelectionScreen)
        }
    }

    override fun bind(
        fragment: Fragment,
        disposables: CompositeDisposable,
    ) = observeState(fragment as RideCreationFragment, disposables)

    /**
     * The unchecked casts are not verified at runtime, so a stream carrying a different element
     * type only fails later, when the lambda reads or destructures the value.
     */
    @Suppress("UNCHECKED_CAST")
    fun observeState(
        fragment: RideCreationFragment,
        disposables: CompositeDisposable,
    ) {
        (viewModel.header as Observable<LocalDateTime>).observe(disposables) {
            showTimePicker(fragment, viewModel, it)
        }
        (viewModel.mapState as Observable<Pair<LocalDateTime, ZoneId>>).observe(disposables) { (initial, zone) ->
            showDatePicker(fragment, viewModel, initial, zone)
        }
        (viewModel.footer as Observable<Triple<List<Long>, Long, Long>>).observe(disposables) { (items, min, max) ->
            showDateRangePicker(fragment, viewModel, items, min, max)
        }
    }

    private fun showTimePicker(
        controller: RideCreationFragment,
        viewModel: ActiveRideScreen,
        initial: LocalDateTime,
    ) {
        // The picker opens in clock input mode at the emitted time's hour and minute, in 24-hour
        // format when TimeFormatUtils reports that for this fragment.
        val picker =
            MaterialTimePicker
                .Builder()
                .setTimeFormat(TimeFormatUtils.is24HourClock(controller))
                .setHour(initial.hour)
                .setMinute(initial.minute)
                .setInputMode((MaterialTimePicker.INPUT_MODE_CLOCK))
                .build()
        // Only a positive button press reports the chosen hour and minute; this code sends nothing
        // when the picker is dismissed.
        picker.addOnPositiveButtonClickListener {
            viewModel.updateProgress(picker.hour, picker.minute)
        }
        picker.show(controller.childFragmentManager, null)
    }

    private fun showDatePicker(
        controller: RideCreationFragment,
        viewModel: ActiveRideScreen,
        initial: LocalDateTime,
        zone: ZoneId,
    ) {
        // Every day before today in the booking's zone is disabled, so past dates cannot be
        // picked.
        val constraints =
            CalendarConstraints
                .Builder()
                .setValidator(DateValidatorPointForward.from(Clock.System.todayIn(TimeZone.of(zone.id)).getEpochMillis()))
                .build()
        // The selection arrives as a UTC midnight and is turned into the start of that same
        // calendar day in the booking's zone, so for a zone at UTC+1 the instant sent to
        // showVehicle is one hour earlier than the selection.
        openDatePicker(
            controller.childFragmentManager,
            constraints,
            initial.date.getEpochMillis(),
        ) { selection ->
            // The picker's days are UTC midnights; the day picked starts in the booking's zone.
            viewModel.showVehicle(Instant.fromEpochMilliseconds(selection).toLocalDateTime(TimeZone.UTC).date.atStartOfDayIn(TimeZone.of(zone.id)))
        }
    }

    /**
     * The items and the min and max bounds come unchanged from the footer stream, and the helper's
     * callback result goes straight to showStops.
     */
    private fun showDateRangePicker(
        controller: RideCreationFragment,
        viewModel: ActiveRideScreen,
        items: List<Long>,
        min: Long,
        max: Long,
    ) {
        showDatePicker(controller.childFragmentManager, items, min, max) {
            viewModel.showStops(it)
        }
    }
}
