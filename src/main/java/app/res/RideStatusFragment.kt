package app.res

import app.tracking.logEvent
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import backpress.BackPressHandler
import cj.f
import composeutils.composeView
import databinding.RideDialogBinding
import destinations.CancelAndBuyTicket
import destinations.Feedback
import destinations.Rating
import destinations.RideDetails
import destinations.Support
import app.destination.TicketDetail
import destinations.TicketShop
import app.destination.Tipping
import e2.b
import events.BackClicked
import events.CallDriverClicked
import events.CancelRideClicked
import events.GiveTipClicked
import events.PassPurchaseClosed
import events.PassPurchaseOpened
import events.RateRideClicked
import events.ReportIssueClicked
import events.RideDetailsClicked
import events.RideStatusScreenViewed
import events.ShareRideClicked
import events.ShowRouteClicked
import events.TicketPurchaseClosed
import events.TicketPurchaseOpened
import events.TipFromRideStatus
import app.arguments.ArgumentDelegate
import fragments.shareText
import h0.a
import icons.Icons
import java.util.Optional
import app.ride.DetailsMode
import model.RideDialogData
import api.product.mapping.RatingArgs
import api.product.mapping.Station
import api.product.mapping.TicketData
import navargs.TicketShopArgs
import navigation.findNavController
import observation.observe
import observation.observeResult
import observation.observeSignal
import observation.observeState
import optionals.component1
import optionals.orNull
import options.RatingMapper
import options.createBottomOptions
import rideinfo.TicketState
import rideinfo.WebPageData
import screen.RideStatusScreen
import textresource.TextResource
import ticketdetail.TicketDetailArgs
import tipping.TippingBottomSheet
import webpage.WebPageDestination

class RideStatusFragment :
    Fragment(),
    BackPressHandler {

    internal var rideIdArg: String by ArgumentDelegate()

    internal var fromBookingListArg: Boolean by ArgumentDelegate()

    private val viewModel: ScreenBindings by viewModels { createViewModelFactory() }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = composeView(this) {
        val ticketData = viewModel.headline.a(Optional.empty())
        val driverInfo = viewModel.userLocation.a(null)
        val isShowReA = viewModel.showInfoIcon.a(false)
        val centerViewData = viewModel.vehiclePosition.a(null)
        val txtActions = viewModel.actions.a(emptyList())
        val infoViewData = viewModel.statusText.a(TextResource.EMPTY)
        val bottomSheetContent = viewModel.detailsMode.a(DetailsMode.Empty)
        val basicFooterOptions = viewModel.showProgress.a(false)
        val paymentPageOption = viewModel.showPaymentAction.a(false)
        val shopOption = viewModel.showThirdPartyTickets.a(false)
        val touchButton = viewModel.showTouchCard.a(false)
        val ticketState = viewModel.ticketState.a(TicketState.Loading)
        val ticketProducts = viewModel.ticketProducts.a(emptyList())
        val timePasses = viewModel.timePasses.a(emptyList())
        val generalState = viewModel.screenState.b(null)
        RideStatusScreen(
            headline = ticketData.value.orNull(),
            statusText = infoViewData.value,
            ticketState = ticketState.value,
            detailsMode = bottomSheetContent.value,
            showProgress = basicFooterOptions.value,
            showPaymentAction = paymentPageOption.value,
            showThirdPartyTickets = shopOption.value,
            showTouchCard = touchButton.value,
            showInfoIcon = isShowReA.value,
            vehicleUpdates = viewModel.vehicleUpdates,
            userLocation = driverInfo.value,
            vehiclePosition = centerViewData.value,
            actions = txtActions.value.f(),
            ticketProducts = ticketProducts.value.f(),
            timePasses = timePasses.value.f(),
            screenState = generalState.value,
            cameraUpdates = viewModel.cameraUpdates,
            onAction = { handleAction(it) },
        )
    }

    @Suppress("LongMethod")
    private fun bindViewModel(viewModel: ScreenBindings) {
        observe(this, viewModel.openSupport, this::onSupportRequested)
        observe(this, viewModel.openRating, this::onRatingSubmitted)
        observeResult(this, viewModel.openFeedback, this::onFeedbackSubmitted)
        observeSignal(this, viewModel.openTipping) { showTippingDialog() }
        observe(this, viewModel.closeScreen, this::onCancelRequested)
        observe(this, viewModel.returnToStart, this::onEndRideRequested)
        observe(this, viewModel.openTicket, this::onTicketDataChanged)
        observe(this, viewModel.shareRideInfo, this::onRideInfoShared)
        observeState(this, viewModel.rideDialog, this::onRideDialogRequested)
        observe(this, viewModel.openWebPage, this::onShopBookingChanged)
        observe(this, viewModel.finishFlow, this::onEndRideRequested)
        // The event's fields destructure in the order products, filter, ride id, and
        // TicketShopArgs.ForRide takes them in a different order.
        observe(this, viewModel.openCalriVik) { (products, filter, rideId) ->
            findNavController().navigate(TicketShop(TicketShopArgs.ForRide(rideId, products, filter)))
        }
        observe(this, viewModel.finishActivity, this::onFinishRequested)
        observeSignal(this, viewModel.openTippingSheet) { showTippingSheet() }
    }

    /**
     * Runs every time the view is created, so the screen-viewed event is logged again when the
     * view is rebuilt, for example on return from the back stack. Result listeners are registered
     * before the observers are bound.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        logEvent(
            RideStatusScreenViewed
        )
        registerResultListeners()
        bindViewModel(viewModel = viewModel)
    }

    /**
     * Back is always consumed here. The view model decides where to go and signals it through
     * closeScreen, returnToStart or finishFlow.
     */
    override fun onBackPressed(): Boolean {
        viewModel.onBackClicked()
        return true
    }

    /**
     * viewModels calls this factory only when the ViewModel is first created, so both arguments
     * must already be set by then. A recreated fragment gets the stored ViewModel back without
     * calling it again.
     */
    private fun createViewModelFactory(): ViewModelProvider.Factory {
        return RideStatusViewModelFactory(rideIdArg, fromBookingListArg)
    }

    private fun onSupportRequested(it: String) {
        findNavController().navigate(Support(it))
    }

    /**
     * An empty Optional closes the current page by navigating up instead of opening one. The
     * opening event, if any, is logged before the page is presented.
     */
    private fun onShopBookingChanged(booking: Optional<WebPageData>) {
        val (bookingData) = booking
        if (bookingData == null) {
            findNavController().navigateUp()
            return
        }
        bookingData.event?.let { logEvent(it) }
        findNavController().present(
            WebPageDestination.create(
                bookingData.title,
                bookingData.uri,
                // Event reported for the page, chosen by the event that opened it
                when (bookingData.event) {
                    TicketPurchaseOpened -> TicketPurchaseClosed
                    PassPurchaseOpened -> PassPurchaseClosed
                    else -> null
                },
            ),
        )
    }

    private fun onFinishRequested(it: Unit) {
        activity?.finish()
    }

    private fun showTippingSheet() {
        val tippingPayload = TippingBottomSheet.newInstance(true, TipFromRideStatus)
        tippingPayload
            .showIn(childFragmentManager)
    }

    private fun onRatingSubmitted(param: Pair<Station?, Boolean>) {
        // The rating screen takes its ride id from this fragment's argument, not from the event.
        // The event supplies only the station and whether the tipping popup is enabled.
        val (station, tippingPopupEnabled) = param
        findNavController().navigate(
            Rating(
                station,
                rideIdArg,
                tippingPopupEnabled,
            ),
        )
    }

    private fun onFeedbackSubmitted(args: RatingArgs) {
        findNavController().navigate(
            Feedback(args),
        )
    }

    /**
     * The tag check stops a second tipping dialog from opening while one is already in the child
     * fragment manager.
     */
    private fun showTippingDialog() {
        if (childFragmentManager.findFragmentByTag("TippingDialog") == null) {
            findNavController()
                .navigate(
                    Tipping(
                        rideIdArg,
                    ),
                )
        }
    }

    private fun onCancelRequested(it: Unit) {
        findNavController().navigateUp()
    }

    /**
     * Used for both returnToStart and finishFlow, which clear the back stack down to its root.
     */
    private fun onEndRideRequested(it: Unit) {
        findNavController().popToRoot()
    }

    private fun onTicketDataChanged(ticketData: TicketData) {
        // A Direct ticket opens by id straight away. A Selection may first need the user to pick
        // one item.
        when (ticketData) {
            is TicketData.Selection -> showTicketChoices(ticket = ticketData)
            is TicketData.Direct -> {
                findNavController().navigate(
                    TicketDetail(
                        TicketDetailArgs.ById(ticketData.ticketId),
                    ),
                )
            }
        }
    }

    private fun onRideInfoShared(rideInfo: TextResource) {
        shareText(
            this,
            TextResource.fromResource(PartialText.share_message),
            rideInfo,
        )
    }

    /**
     * Every way out of this dialog calls dismissRideDialog. This clears the rideDialog state so
     * the dialog does not show again for the same data.
     */
    private fun onRideDialogRequested(it: RideDialogData) {
        showRideDialog(rideDialogData = it)
    }

    private fun showRideDialog(rideDialogData: RideDialogData) {
        val dialogLayout = RideDialogBinding.inflate(layoutInflater, null, false)
        dialogLayout.title.text = rideDialogData.title.resolve(requireContext())
        dialogLayout.message.text = rideDialogData.message.resolve(requireContext())
        A5.b_2(requireContext())
            .T(dialogLayout.root).apply {
                when (rideDialogData.type) {
                    is RideDialogData.Type.WithAlternative -> {
                        j(PartialText.statusBooked) { _, _ -> viewModel.dismissRideDialog() }
                        p(PartialText.CANCEL_AND_BUY_YOUR_OWN) { _, _ ->
                            viewModel.dismissRideDialog()
                            // This path dismisses the dialog and also leaves the screen to cancel
                            // and buy a ticket for the same ride.
                            findNavController().navigate(CancelAndBuyTicket(rideIdArg))
                        }
                    }

                    RideDialogData.Type.Info -> {
                        p(PartialText.go) { _, _ ->
                            viewModel.dismissRideDialog()
                        }
                    }
                }
            }.L {
                viewModel.dismissRideDialog()
            }.w()
    }

    private fun handleAction(actionState: RideStatusActions) {
        when (actionState) {
            RideStatusActions.Back -> {
                logEvent(
                    BackClicked
                )
                viewModel.onBackClicked()
            }

            is RideStatusActions.CallDriver -> {
                logEvent(
                    CallDriverClicked
                )
                // ACTION_DIAL only fills in the number in the dialer, so no call permission is
                // needed. The user still has to place the call.
                val intent = Intent(Intent.ACTION_DIAL)
                intent.data = Uri.parse("tel:${actionState.phoneNumber}")
                startActivity(intent)
            }

            RideStatusActions.OpenRideDetails -> {
                logEvent(
                    RideDetailsClicked
                )
                findNavController().navigate(RideDetails(rideIdArg))
            }

            RideStatusActions.CancelRide -> {
                logEvent(
                    CancelRideClicked
                )
                viewModel.cancelRide()
            }

            RideStatusActions.RateRide -> {
                logEvent(
                    RateRideClicked
                )
                viewModel.rateRide()
            }

            // These actions are passed on without logging an event here.
            RideStatusActions.ShowTickets -> viewModel.showTickets()
            RideStatusActions.BuyTicket -> viewModel.buyTicket()
            RideStatusActions.GiveTip -> {
                logEvent(
                    GiveTipClicked
                )
                viewModel.giveTip()
            }

            RideStatusActions.OpenPayment -> viewModel.openPayment()
            is RideStatusActions.SelectItem -> viewModel.selectItem(actionState.item)
            RideStatusActions.ReportIssue -> {
                logEvent(
                    ReportIssueClicked
                )
                viewModel.reportIssue()
            }

            RideStatusActions.ShareRide -> {
                logEvent(
                    ShareRideClicked
                )
                viewModel.shareRide()
            }

            RideStatusActions.ShowRoute -> {
                logEvent(
                    ShowRouteClicked
                )
                viewModel.showRoute()
            }
        }
    }

    /**
     * Tipping results come from a child of this fragment. Ticket-shop results arrive through
     * setFragmentResultListener, which listens on the parent fragment manager. Both are tied to
     * this fragment's lifecycle.
     */
    private fun registerResultListeners() {
        childFragmentManager.setFragmentResultListener("tipping-dialog-bundle", this) { _, _ ->
            viewModel.onTippingFinished()
        }
        // A result bundle without a ticket id is ignored, so onTicketPurchased only ever receives
        // a non-null id.
        setFragmentResultListener("ticket-shop-result-bundle") { _, bundle ->
            bundle.getString("ticket-shop-ticketid")?.let { ticketId ->
                viewModel.onTicketPurchased(ticketId)
            }
        }
    }

    private fun showTicketChoices(ticket: TicketData.Selection) {
        // With exactly one item the option sheet is skipped and that ticket opens directly. With
        // two or more, the user picks from the sheet.
        if (ticket.items.size == 1) {
            navigateToTicket(
                findNavController(),
                ticket.bookingId,
                ticket.items.first().ticketId,
                ticket.items.first().variant,
            )
            return
        }
        createBottomOptions(this) {
            ticket.items.forEach { item ->
                option {
                    configureTicketOption(item = item, selection = ticket)
                }
            }
        }.show()
    }

    /**
     * Each option shows the item's label, and tapping it opens the same detail navigation as the
     * single-item case.
     */
    private fun RatingMapper.configureTicketOption(
        item: TicketData.Item,
        selection: TicketData.Selection
    ) {
        title(TextResource.fromText(item.label))
        icon(Icons.ticket)
        onClick { openTicketDetails(selection, item) }
    }

    private fun openTicketDetails(selection: TicketData.Selection, ticket: TicketData.Item) {
        navigateToTicket(
            findNavController(),
            selection.bookingId,
            ticket.ticketId,
            ticket.variant,
        )
    }
}
