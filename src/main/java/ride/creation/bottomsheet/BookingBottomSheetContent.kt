/*
 * Renders the booking bottom sheet in Compose and binds its navigation and accessibility side
 * effects to a fragment. The composable collects each view-model stream as Compose state, packs
 * the values into a BookingReadyContent, and switches on the content state: Loading shows a
 * cancellable progress view, and Ready shows the booking content. Clicks from the ready content go
 * through handleEvent to the view model's cancel, book or openStation. When the fragment calls
 * bind, station-details navigation and announcement counts are subscribed into the fragment's
 * CompositeDisposable, so they end when the caller disposes it.
 */
package ride.creation.bottomsheet

import androidx.appcompat.app.AlertDialog
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import app.booking3.WaitLimit
import app.flow.toFlow
import androidx.compose.runtime.collectAsState
import app.destination.Stations
import events.BookingContentShown
import events.BookingReadyShown
import app.fare.FareBreakdown
import app.booking.BookingBottomModel
import app.booking.BookingContentState
import app.booking.BookingReadyContent
import app.booking.NavigateToStationDetailsData
import app.booking.RideHeader
import app.navigation.navigator
import util.unwrap as orNull
import ridebooking.R
import app.ride.creation.RideCreationFragment
import sheet.BottomSheetContent
import sheet.observe as subscribeIn
import text.UiText
import theme.applyTheme
import app.tracking.track
import viewmodel.BookingViewModel
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import java.util.Optional

class BookingBottomSheetContent(
    private val viewModel: BookingViewModel
) : BottomSheetContent<RideCreationFragment> {

    /**
     * Every stream is collected with an initial value, so the first composition can draw before
     * any emission. The sheet starts in Loading with an empty header, text and breakdown, and the
     * booking flag stays false until a ride id arrives.
     */
    override val content: @Composable () -> Unit = {
        val state by viewModel.contentState().toFlow().collectAsState(BookingContentState.Loading())
        val header by viewModel.header().toFlow().collectAsState(RideHeader.Empty)
        val hops by viewModel.hops().toFlow().collectAsState(emptyList())
        val title by viewModel.title().toFlow().collectAsState(UiText.Empty)
        val fareText by viewModel.fareText().toFlow().collectAsState(UiText.Empty)
        val fareChargeable by viewModel.fareChargeable().toFlow().collectAsState(false)
        val rideId by viewModel.rideId().toFlow().collectAsState(Optional.empty())
        val station by viewModel.stationUri().toFlow().collectAsState(Optional.empty())
        val paymentMethod by viewModel.paymentInfo().toFlow().collectAsState(WaitLimit.Infinite)
        val fareBreakdown by viewModel.fareBreakdown().toFlow().collectAsState(FareBreakdown(emptyList(), UiText.Empty))

        val bottomModel = BookingBottomModel(
            rideId.orNull() != null,
            fareText,
            fareChargeable,
            title,
            paymentMethod,
            station.orNull()?.toString()
        )
        val content = BookingReadyContent(
            header,
            hops,
            bottomModel,
            fareBreakdown
        )

        when (state) {
            is BookingContentState.Loading -> {
                // The explicit cast is needed because state is a delegated property, which Kotlin
                // cannot smart-cast after the is check.
                val loading = state as BookingContentState.Loading
                showProgressView(
                    loading.text,
                    loading.isCancelVisible
                ) { viewModel.cancel() }
            }
            BookingContentState.Ready -> {
                showBookingReadyContent(content) { handleEvent(it) }
            }
        }

        LaunchedEffect(Unit) {
            track(BookingContentShown)
        }
    }

    private fun handleEvent(event: BottomSheetEvent) {
        when (event) {
            BottomSheetEvent.OnCancelClicked -> {
                viewModel.cancel()
            }
            is BottomSheetEvent.OnBookedClicked -> {
                // The event is tracked before the payment method, which may be null, is handed to
                // book.
                track(BookingReadyShown)
                viewModel.book(event.paymentMethod)
            }
            is BottomSheetEvent.OnStationClicked -> {
                viewModel.openStation(event.stationId)
            }
        }
    }

    /**
     * Subscriptions live in the caller's disposables, so disposing them stops navigation and
     * announcements.
     */
    override fun bind(fragment: RideCreationFragment, disposables: CompositeDisposable) {
        bindSideEffects(viewModel, fragment, disposables)
    }
}

private fun bindSideEffects(viewModel: BookingViewModel, fragment: RideCreationFragment, disposables: CompositeDisposable) {
    viewModel.stationDetailsNavigation().subscribeIn(disposables) { info ->
        forwardSelection(fragment, info)
    }
    var dialog: AlertDialog? = null
    // Dismisses the dialog once the bindings are disposed.
    disposables.add(object : Disposable {
        private var isDisposed = false
        override fun dispose() {
            dialog?.dismiss()
            dialog = null
            isDisposed = true
        }
        override fun isDisposed(): Boolean {
            return isDisposed
        }
    })
    viewModel.announcements().subscribeIn(disposables) { count -> announceTitle(fragment, count) }
}

private fun forwardSelection(fragment: RideCreationFragment, info: NavigateToStationDetailsData) {
    // Destructuring is positional, following the component order of NavigateToStationDetailsData.
    // Stations takes rideId before showPTSchedules, so reordering either side silently swaps the
    // arguments.
    val (station, showPTSchedules, rideId) = info
    navigator(fragment).navigate(Stations(station, rideId, showPTSchedules))
}

/**
 * The count both picks the plural form and fills the format argument. For example, 3 selects the
 * plural entry for 3 and inserts "3". requireView and requireContext throw if the fragment has no
 * view or context. The theme is reapplied to the view after announcing.
 */
private fun announceTitle(fragment: RideCreationFragment, count: Int) {
    fragment.requireView().announceForAccessibility(
        UiText.plural(R.plurals.announcement, count, count).resolve(fragment.requireContext())
    )
    applyTheme(fragment.requireView())
}
