package ride.creation.bottomsheet

import androidx.appcompat.app.AlertDialog
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import checkout.PaymentInfo
import app.destination.Destination
import events.BookingContentShown
import events.BookingReadyShown
import app.fare.FareBreakdown
import h0.a as subscribeAsState
import app.booking.BookingBottomModel
import app.booking.BookingContentState
import app.booking.BookingReadyContent
import app.booking.NavigateToStationDetailsData
import app.booking.RideHeader
import app.navigation.navigator
import optional.orNull
import ridebooking.R
import app.ride.creation.RideCreationFragment
import sheet.BottomSheetContent
import sheet.subscribeIn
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
     * Each subscription shows its default until its stream first emits, so the sheet starts in
     * Loading with an empty header, hops and texts.
     */
    override val content: @Composable () -> Unit = {
        val state by viewModel.contentState().subscribeAsState(BookingContentState.Loading())
        val header by viewModel.header().subscribeAsState(RideHeader.Empty)
        val hops by viewModel.hops().subscribeAsState(emptyList())
        val title by viewModel.title().subscribeAsState(UiText.Empty)
        val fareText by viewModel.fareText().subscribeAsState(UiText.Empty)
        val fareChargeable by viewModel.fareChargeable().subscribeAsState(false)
        val rideId by viewModel.rideId().subscribeAsState(Optional.empty())
        val station by viewModel.stationUri().subscribeAsState(Optional.empty())
        val paymentMethod by viewModel.paymentInfo().subscribeAsState(PaymentInfo.None)
        val fareBreakdown by viewModel.fareBreakdown().subscribeAsState(FareBreakdown(emptyList(), UiText.Empty))

        val bottomModel = BookingBottomModel(
            rideId.orNull(),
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
                // Delegated properties cannot be smart-cast, so this branch casts explicitly.
                val loading = state as BookingContentState.Loading
                showLoading(
                    loading.text,
                    loading.isCancelVisible
                ) { viewModel.cancel() }
            }
            BookingContentState.Ready -> {
                showBookingReadyContent(content) { handleEvent(it) }
            }
        }

        LaunchedEffect(Unit) {
            // Keyed on Unit, this runs once each time the content enters composition, not on every
            // recomposition.
            track(BookingContentShown)
        }
    }

    private fun handleEvent(event: BottomSheetEvent) {
        when (event) {
            BottomSheetEvent.OnCancelClicked -> {
                viewModel.cancel()
            }
            is BottomSheetEvent.OnBookedClicked -> {
                // Tracked on the booking click, before book() is called.
                track(BookingReadyShown)
                viewModel.book(event.paymentMethod)
            }
            is BottomSheetEvent.OnStationClicked -> {
                viewModel.openStation(event.stationId)
            }
        }
    }

    override fun bindFragment(fragment: RideCreationFragment, disposables: CompositeDisposable) {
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
        // True only after a() has run. a() also drops the dialog reference.
        override fun isDisposed(): Boolean {
            return isDisposed
        }
    })
    viewModel.announcements().subscribeIn(disposables) { count -> announceTitle(fragment, count) }
}

private fun forwardSelection(fragment: RideCreationFragment, info: NavigateToStationDetailsData) {
    // Destructuring is positional, so reordering the fields of NavigateToStationDetailsData would
    // silently swap values here. Destination.Stations takes rideId before showPTSchedules.
    val (station, showPTSchedules, rideId) = info
    navigator(fragment).navigate(Destination.Stations(station, rideId, showPTSchedules))
}

private fun announceTitle(fragment: RideCreationFragment, count: Int) {
    // requireView() throws if the fragment has no view, so announcements must only arrive while it
    // exists. The count goes in twice: once to pick the plural form and once as its format
    // argument, so 3 selects the entry for 3 and fills in 3.
    fragment.requireView().announceForAccessibility(
        UiText.plural(R.plurals.announcement, count, count).resolve(fragment.requireContext())
    )
    applyTheme(fragment.requireView())
}
