/*
 * Shows the booked rides list in a Compose screen hosted by a fragment, and turns the user's taps
 * into view-model calls, navigation and analytics events. The view model's state feeds the
 * scaffold content. Row events go through handleEvent, and tab, paging and refresh effects go
 * through handleEffect. Tapping a row's more button opens a bottom sheet built from that row's set
 * of booking options. The options are sorted, each is wired to its own tracked action, and a close
 * action is tracked per tab. Once the view exists, the view model's refresh and booking flows lead
 * either to a ride's status screen or to a booking flow with forced values.
 */
package app.bookings

import viewmodel.BaseViewModel
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.analytics.BookedRidesActiveChangeTap
import app.analytics.BookedRidesActiveCloseTap
import app.analytics.BookedRidesActiveEditTap
import app.analytics.BookedRidesActiveRescheduleTap
import app.analytics.BookedRidesActiveSkipTap
import app.analytics.BookedRidesActiveUrlTap
import app.analytics.BookedRidesBackTap
import app.analytics.BookedRidesPastChangeTap
import app.analytics.BookedRidesPastCloseTap
import app.analytics.BookedRidesPastEditTap
import app.analytics.BookedRidesPastRescheduleTap
import app.analytics.BookedRidesPastSkipTap
import app.analytics.BookedRidesPastUrlTap
import app.analytics.BookedRidesReceiptTap
import app.analytics.BookedRidesRideTap
import app.analytics.BookedRidesSeriesTap
import api.product.mapping.BookingTime
import app.eldezo.BookingTicket as TicketData
import app.booking2.ConfirmationState
import app.bottomsheet.ActionBuilder
import app.bottomsheet.BottomSheetBuilder
import app.bottomsheet.OptionBuilder
import app.bottomsheet.createBottomOptions
import app.bottomsheet.showBottomOptions
import app.compose.scaffold.createScaffoldView
import app.destination.RideDetails
import app.destination.DeepLinkResult
import app.destination.ContentStateMapper as DetailsDestination
import app.destination.Status as RideDestination
import app.destination.TicketDetail
import app.flow.collectOnLifecycle
import app.fragment.BackPressHandler as TippingEventsHost
import app.icons.SupportMainKt
import app.navigation.navigator
import app.resources2.ResourceIds
import app.galvovo.RideBookingRequest
import app.eldezo.BookingOption
import text.UiText as TextResource
import app.ticket.Ticket
import app.tracking.track
import composables.TopAppBar as AppTopBar
import map.bounds.GeoPoint
import java.util.Comparator

/**
 * Handles back presses itself through the host interface, so a back press is tracked before the
 * fragment navigates up.
 */
internal class BookingsFragment : Fragment(), TippingEventsHost {
    /**
     * The view model comes from the factory below and is scoped to this fragment, so it outlives
     * view re-creation within the same fragment.
     */
    private val viewModel by viewModels<BookingsViewModel>(factoryProducer = {
        BookingsViewModelFactory()
    })

    /**
     * Sorts by the value sortOrder gives each option. Options with equal values keep their set
     * iteration order, because sortedWith is a stable sort.
     */
    private class OptionOrderComparator : Comparator<BookingOption> {
        override fun compare(left: BookingOption, right: BookingOption): Int {
            val leftOrder = sortOrder(left)
            val rightOrder = sortOrder(right)
            return compareValues(leftOrder, rightOrder)
        }
    }

    /**
     * Returns true after tracking the tap and navigating up. The top bar's navigation button runs
     * the same two steps without returning anything.
     */
    public override fun onBackPressed(): Boolean {
        track(BookedRidesBackTap)
        navigator().navigateUp()
        return true
    }

    override fun onCreateView(inflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View {
        // State is collected with lifecycle awareness, and the cast assumes the state flow holds a
        // ViewState. The event handler is remembered, so the lambda handed to the content keeps
        // its identity across recompositions. The effect lambda is created anew on each
        // recomposition.
        return createScaffoldView(
            fragment = this,
            state = { viewModel.state.collectAsStateWithLifecycle() },
            content = { state, snackBarHostState ->
                BookingsContent(
                    state.value as ViewState,
                    snackBarHostState,
                    viewModel.productEvents,
                    remember<(RideListEvent) -> Unit> { { handleEvent(it) } },
                    { handleEffect(it) }
                )
            },
            topBar = {
                AppTopBar(
                    title = getString(ErrorMessages.bookings),
                    elevation = 0.dp,
                    onClickNavigation = {
                        track(BookedRidesBackTap)
                        navigator().navigateUp()
                    }
                )
            }
        )
    }

    /**
     * The list was shown before: back on it (from a ride's status or details), the shown tab loads again. So does the
     * list made again with the activity (a theme or language switch), which comes with its saved state.
     */
    private var shownBefore = false

    public override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // The check reads the flag before it is set. On the very first view with no saved state it
        // is therefore false, and no extra Refresh is sent.
        if (shownBefore || bundle != null) handleEffect(BookingsEvent.Refresh)
        shownBefore = true
        val navigateEvt = viewModel
        // Each ride id from refreshEvents opens that ride's status screen, with the flag passed as
        // true.
        collectOnLifecycle(navigateEvt.refreshEvents) { rideId ->
            navigator().navigate(RideDestination(rideId, true))
        }
        // Each request from bookingEvents is turned into a deep-link result and navigated to by
        // sendBookingRequest.
        collectOnLifecycle(navigateEvt.bookingEvents) { request ->
            sendBookingRequest(request)
        }
    }

    /**
     * Adds one sheet row per option, in sorted order. Each lambda captures its own option and the
     * tab flag, and runs configureOption whenever the builder calls it.
     */
    private fun addBottomOptions(dialogBuilder: BottomSheetBuilder, bookingOptions: Set<BookingOption>, forActiveTab: Boolean) {
        val sortedOptions = bookingOptions
            .sortedWith(OptionOrderComparator())
        for (option in sortedOptions) {
            val f: Function1<OptionBuilder, Unit> = { optionBuilder ->
                configureOption(option, forActiveTab, optionBuilder)
            }
            dialogBuilder.option(f)
        }
    }

    private fun configureOption(option: BookingOption, forActiveTab: Boolean, optionBuilder: OptionBuilder) {
        // Sets the title, icon and click for each option kind. For Edit, Change, Skip, Reschedule
        // and Url, the tab flag picks the Active or Past analytics event before the action runs.
        // Receipt, Ride and Series track one event on both tabs, and Details tracks nothing.
        when (option) {
            is BookingOption.Action.Details -> {
                optionBuilder.title(ErrorMessages.details)
                optionBuilder.icon(MyProductsToolbar.details)
                // Opens the series details screen by the option's series id, with no analytics
                // event.
                optionBuilder.onClick {
                    navigator()
                        .navigate(
                            DetailsDestination(option.seriesId)
                        )
                }
            }
            is BookingOption.Action.Edit -> {
                optionBuilder.title(ErrorMessages.edit)
                optionBuilder.icon(MyProductsToolbar.edit)
                optionBuilder.onClick {
                    if (forActiveTab) {
                        track(BookedRidesActiveEditTap)
                    } else {
                        track(BookedRidesPastEditTap)
                    }
                    // Edit, Change, Skip and Reschedule all pass only the ride id to the view
                    // model. They differ only in which view-model method they call.
                    viewModel.rebookRide(option.rideId)
                }
            }
            is BookingOption.Action.Change -> {
                optionBuilder.title(ErrorMessages.change)
                optionBuilder.icon(MyProductsToolbar.change)
                optionBuilder.onClick {
                    if (forActiveTab) {
                        track(BookedRidesActiveChangeTap)
                    } else {
                        track(BookedRidesPastChangeTap)
                    }
                    viewModel.rebookReversedRide(option.rideId)
                }
            }
            is BookingOption.Action.Skip -> {
                optionBuilder.title(ErrorMessages.skip)
                optionBuilder.icon(MyProductsToolbar.skip)
                optionBuilder.onClick {
                    if (forActiveTab) {
                        track(BookedRidesActiveSkipTap)
                    } else {
                        track(BookedRidesPastSkipTap)
                    }
                    viewModel.rebookRideWithTracking(option.rideId)
                }
            }
            is BookingOption.Action.Reschedule -> {
                optionBuilder.title(ErrorMessages.reschedule)
                optionBuilder.icon(MyProductsToolbar.reschedule)
                optionBuilder.onClick {
                    if (forActiveTab) {
                        track(BookedRidesActiveRescheduleTap)
                    } else {
                        track(BookedRidesPastRescheduleTap)
                    }
                    viewModel.rebookRideWithTimeWindow(option.rideId)
                }
            }
            is BookingOption.Action.Receipt -> {
                optionBuilder.title(ResourceIds.receipt)
                optionBuilder.icon(SupportMainKt.receipt)
                optionBuilder.onClick {
                    track(BookedRidesReceiptTap)
                    val ticket = option.ticket
                    // A Confirmed ticket goes through the leg chooser, since it can hold several
                    // legs. A Single ticket opens its detail screen directly by its id.
                    when (ticket) {
                        is TicketData.Confirmed -> showLegChooser(ticket)
                        is TicketData.Single -> navigator()
                            .navigate(
                                TicketDetail(Ticket.Ride(ticket.id))
                            )
                    }
                }
            }
            is BookingOption.Action.Url -> {
                optionBuilder.title(ErrorMessages.openUrl)
                optionBuilder.icon(SupportMainKt.link)
                optionBuilder.onClick {
                    if (forActiveTab) {
                        track(BookedRidesActiveUrlTap)
                    } else {
                        track(BookedRidesPastUrlTap)
                    }
                    // Opens the option's URL with the standard view action, and the system
                    // resolves which app handles it.
                    startActivity(
                        Intent("android.intent.action.VIEW", Uri.parse(option.url))
                    )
                }
            }
            is BookingOption.Action.Ride -> {
                optionBuilder.title(ErrorMessages.ride)
                optionBuilder.icon(SupportMainKt.ride)
                optionBuilder.onClick {
                    track(BookedRidesRideTap)
                    navigator()
                        .navigate(
                            RideDetails(option.rideId)
                        )
                }
            }
            is BookingOption.SeriesAction.Series -> {
                // Uses the same ride icon and the same details destination as Details, but unlike
                // Details it tracks the tap.
                optionBuilder.title(ErrorMessages.series)
                optionBuilder.icon(SupportMainKt.ride)
                optionBuilder.onClick {
                    track(BookedRidesSeriesTap)
                    navigator()
                        .navigate(
                            DetailsDestination(option.seriesId)
                        )
                }
            }
        }
    }

    private fun handleEvent(rideListEvent: RideListEvent) {
        // A more tap opens the options sheet for that row and tells it which tab the row is on. A
        // series tap opens the series details screen.
        when (rideListEvent) {
            is RideListEvent.OnItemClick -> {
                viewModel.cancelRide(rideListEvent.rideId)
            }
            is RideListEvent.OnMoreClick -> {
                this.showMoreOptions(rideListEvent.moreOptions, rideListEvent.isActiveTab)
            }
            is RideListEvent.OnSeriesClick -> {
                navigator()
                    .navigate(DetailsDestination(rideListEvent.seriesId))
            }
        }
    }

    private fun handleEffect(bookingsEvent: BookingsEvent) {
        // Refresh calls clearBookedRides, and onViewCreated also sends Refresh on later views.
        // TabSelected passes the selected tab index on to the view model.
        when (bookingsEvent) {
            is BookingsEvent.Refresh -> {
                viewModel.clearBookedRides()
            }
            is BookingsEvent.LoadMore -> {
                viewModel.syncFilterWithStatus()
            }
            is BookingsEvent.TabSelected -> {
                viewModel.selectBooking(bookingsEvent.index)
            }
        }
    }

    private fun sendBookingRequest(rideBookingRequest: RideBookingRequest) {
        // Origin and destination are always forced, each as a confirmed point built from the
        // request's latitude and longitude.
        val confirmationStateOrigin = ConfirmationState.Confirmed(GeoPoint(rideBookingRequest.origin.latitude, rideBookingRequest.origin.longitude))
        val confirmationStateDestination = ConfirmationState.Confirmed(GeoPoint(rideBookingRequest.destination.latitude, rideBookingRequest.destination.longitude))
        val scheduledDate = rideBookingRequest.bookingTime
        // A time is forced only when the request carries one. For example, a request with a
        // booking time and a lounge value becomes a confirmed fixed time holding both. A null
        // booking time leaves forcedTime null.
        val confirmationState = if (scheduledDate != null) {
            val fixedTime = BookingTime.Fixed(
                time = scheduledDate,
                lounge = rideBookingRequest.lounge
            )
            ConfirmationState.Confirmed(fixedTime)
        } else {
            null
        }
        val deepLinkResult = DeepLinkResult(
            forcedOrigin = confirmationStateOrigin,
            forcedDestination = confirmationStateDestination,
            forcedTime = confirmationState
        )
        navigator()
            .navigate(deepLinkResult)
    }

    /**
     * @param bookingOptions A set of booking option items to be displayed in a bottom sheet dialog
     * @param forActiveTab Selects which analytics events the options and the close action track.
     */
    private fun showMoreOptions(bookingOptions: Set<BookingOption>, forActiveTab: Boolean) {
        // The sheet builder is the receiver of this lambda and is passed on as this.
        showBottomOptions {
            populateBottomOptions(
                this,
                bookingOptions,
                forActiveTab
            )
        }
    }

    private fun populateBottomOptions(
        bottomSheetBuilder: BottomSheetBuilder,
        bookingOptions: Set<BookingOption>,
        forActiveTab: Boolean
    ) {
        addBottomOptions(
            dialogBuilder = bottomSheetBuilder,
            bookingOptions = bookingOptions,
            forActiveTab = forActiveTab
        )
        // The close action is added after all options and only tracks the tap, using the Active or
        // Past event picked by the tab flag.
        bottomSheetBuilder.action { addDismissAction(forActiveTab, this) }
    }

    private fun addDismissAction(forActiveTab: Boolean, actionBuilder: ActionBuilder) {
        actionBuilder.text(TextResource.fromRes(ResourceIds.close))
        actionBuilder.onClick { trackDismiss(forActiveTab) }
    }

    private fun trackDismiss(forActiveTab: Boolean) {
        if (forActiveTab) {
            track(BookedRidesActiveCloseTap)
        } else {
            track(BookedRidesPastCloseTap)
        }
    }

    private fun showLegChooser(ticketData: TicketData.Confirmed) {
        // A ticket with exactly one leg opens directly with that leg's reservation code and
        // creation time. Two or more legs get a sheet with one row per leg. Zero legs also take
        // the else branch, and the sheet is then built with no rows.
        if (ticketData.legs.size == 1) {
            openTicket(
                navigator = navigator(),
                ticketId = ticketData.ticketId,
                reservationCode = ticketData.legs
                    .first()
                    .reservationCode,
                createdAt = ticketData.legs
                    .first()
                    .createdAt
            )
        } else {
            // The sheet is built first and then shown here, whereas showMoreOptions uses
            // showBottomOptions.
            createBottomOptions {
                populateLegChooser(ticketData, this)
            }
                .show()
        }
    }

    private fun populateLegChooser(
        showLegChooser: TicketData.Confirmed,
        bottomSheetBuilder: BottomSheetBuilder
    ) {
        // Each row's lambda captures its own leg, so tapping a row opens that leg's ticket.
        for (leg in showLegChooser.legs) {
            val f: Function1<OptionBuilder, Unit> = { optionBuilder ->
                configureLegOption(leg, showLegChooser, optionBuilder)
            }
            bottomSheetBuilder.option(f)
        }
    }

    private fun configureLegOption(
        leg: TicketData.Confirmed.Leg,
        showLegChooser: TicketData.Confirmed,
        optionBuilder: OptionBuilder
    ) {
        // The row label is the leg's own name as plain text, not a string resource.
        optionBuilder.text(
            TextResource.fromString(leg.name)
        )
        optionBuilder.icon(SupportMainKt.receipt)
        optionBuilder.onClick {
            // The ticket id comes from the parent ticket, while the reservation code and creation
            // time come from the tapped leg.
            openTicket(
                navigator = navigator(),
                ticketId = showLegChooser.ticketId,
                reservationCode = leg.reservationCode,
                createdAt = leg.createdAt
            )
        }
    }
}
