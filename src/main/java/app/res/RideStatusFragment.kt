/*
 * Shows the status of one ride as a Compose screen and turns the view model's streams into
 * navigation, dialogs and sheets. onCreateView collects the view model's state streams as Compose
 * state, each with a start value, and passes them into RideStatusScreen together with three
 * streams the screen consumes itself. Taps come back through handleAction, which mostly logs an
 * event and then calls one view-model method. onViewCreated registers fragment-result listeners
 * and subscribes to the view model's one-off events, which open rating, tipping, ticket, support
 * and web-page destinations. The ride id and booking-list flag are fragment arguments handed to
 * the view-model factory.
 */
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
import app.fragment.BackPressHandler
import kotlinx.collections.immutable.toImmutableList
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ComposeView
import app.flow.toFlow
import databinding.RideDialogBinding
import app.destination.BottomSheetContent as Support
import app.destination.CalriVik as TicketShop
import app.destination.CalriVik as CancelAndBuyTicket
import app.destination.Rating
import app.destination.RideDetails
import app.destination.TicketDetail
import app.destination.Tipping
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
import java.util.Optional
import app.ride.DetailsMode
import model.RideDialogData
import api.product.mapping.RatingArgs
import api.product.mapping.Station
import app.navigation.navigator as findNavController
import observation.observe
import observation.observeResult
import observation.observeSignal
import observation.observeState
import util.unwrap as orNull
import app.bottomsheet.OptionBuilder as RatingMapper
import app.bottomsheet.createBottomOptions
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.ride2.Header
import rideinfo.WebPageData
import screen.RideStatusScreen
import text.UiText as TextResource
import tipping.TippingBottomSheet
import webpage.WebPageDestination

/**
 * Handles back presses itself through BackPressHandler, so system back reaches the view model the
 * same way as the screen's own back action.
 */
class RideStatusFragment :
    Fragment(),
    BackPressHandler {

    /**
     * Read by the view-model factory and by the rating, tipping, ride-details and cancel-and-buy
     * destinations.
     */
    internal var rideIdArg: String by ArgumentDelegate()

    /**
     * Passed only to the view-model factory; nothing in this fragment branches on it.
     */
    internal var fromBookingListArg: Boolean by ArgumentDelegate()

    /**
     * viewModels builds the view model lazily on first access with the factory below, and later
     * accesses reuse the same instance for this fragment.
     */
    private val viewModel: ScreenBindings by viewModels { createViewModelFactory() }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = ComposeView(requireContext()).apply { setContent {
        // Each stream becomes a Flow collected as Compose state, and the given value is what the
        // screen shows until the stream first emits: no headline (empty Optional), empty lists,
        // flags false, Header.None and DetailsMode.Empty.
        val ticketData = viewModel.dividerView.toFlow().collectAsState(Optional.empty())
        val driverInfo = viewModel.buttonView.toFlow().collectAsState(null)
        val isShowReA = viewModel.badgeView.toFlow().collectAsState(false)
        val centerViewData = viewModel.rootView.toFlow().collectAsState(null)
        val txtActions = viewModel.spinnerView.toFlow().collectAsState(emptyList())
        val infoViewData = viewModel.subtitleView.toFlow().collectAsState(TextResource.EMPTY)
        val bottomSheetContent = viewModel.searchView.toFlow().collectAsState(DetailsMode.Empty)
        val basicFooterOptions = viewModel.progressView.toFlow().collectAsState(false)
        val paymentPageOption = viewModel.checkboxView.toFlow().collectAsState(false)
        val shopOption = viewModel.switchView.toFlow().collectAsState(false)
        val touchButton = viewModel.menuView.toFlow().collectAsState(false)
        val ticketState = viewModel.closeView.toFlow().collectAsState(Header.None)
        val ticketProducts = viewModel.hintView.toFlow().collectAsState(emptyList())
        val timePasses = viewModel.fabView.toFlow().collectAsState(emptyList())
        // navHost is collected without toFlow, so it is already a Flow; the screen state is null
        // until it emits.
        val generalState = viewModel.navHost.collectAsState(null)
        // Lists are copied into immutable lists for the screen. emptyView, sheetView and
        // messageView are passed on uncollected, so the screen itself consumes vehicle updates,
        // camera updates and messages.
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
            vehicleUpdates = viewModel.emptyView,
            userLocation = driverInfo.value,
            vehiclePosition = centerViewData.value,
            actions = txtActions.value.toImmutableList(),
            ticketProducts = ticketProducts.value.toImmutableList(),
            timePasses = timePasses.value.toImmutableList(),
            screenState = generalState.value,
            cameraUpdates = viewModel.sheetView,
            messages = viewModel.messageView,
            onAction = { handleAction(it) },
        )
    } }

    @Suppress("LongMethod")
    private fun bindViewModel(viewModel: ScreenBindings) {
        observe(this, viewModel.titleView, this::onSupportRequested)
        observe(this, viewModel.imageView, this::onRatingSubmitted)
        observeResult(this, viewModel.adapter, this::onFeedbackSubmitted)
        observeSignal(this, viewModel.header) { showTippingDialog() }
        observe(this, viewModel.containerView, this::onCancelRequested)
        observe(this, viewModel.labelView, this::onEndRideRequested)
        observe(this, viewModel.iconView, this::onTicketDataChanged)
        observe(this, viewModel.listView, this::onRideInfoShared)
        observeState(this, viewModel.router, this::onRideDialogRequested)
        observe(this, viewModel.avatarView, this::onShopBookingChanged)
        observe(this, viewModel.footerView, this::onEndRideRequested)
        // The event's fields destructure in the order products, filter, ride id; the ticket shop
        // opens for the ride.
        observe(this, viewModel.tabView) { (_, _, rideId) ->
            findNavController().navigate(TicketShop(rideId))
        }
        observe(this, viewModel.moreView, this::onFinishRequested)
        observeSignal(this, viewModel.footer) { showTippingSheet() }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Logged each time the view is created, so also on coming back to this screen.
        logEvent(
            RideStatusScreenViewed
        )
        // Listeners are set up before the view-model subscriptions in bindViewModel.
        registerResultListeners()
        bindViewModel(viewModel = viewModel)
        // A map made anew (back from the ride's details) frames the ride again, also after it was moved by hand.
        viewModel.startAnimation()
    }

    /**
     * Returning true marks back as handled here; what happens next is up to navigateBack, which
     * the Back and NavigateBackAction taps also call.
     */
    override fun onBackPressed(): Boolean {
        viewModel.navigateBack()
        return true
    }

    private fun createViewModelFactory(): ViewModelProvider.Factory {
        // Called only when viewModels first creates the view model, so the arguments are read once
        // per view-model instance.
        return RideStatusViewModelFactory(rideIdArg, fromBookingListArg)
    }

    private fun onSupportRequested(it: String) {
        // The emitted string is not passed on; every emission opens the same support destination.
        findNavController().navigate(Support)
    }

    private fun onShopBookingChanged(booking: Optional<WebPageData>) {
        // An empty Optional closes the current destination with navigateUp instead of opening a
        // page. A present one logs its own event, if it has one, before the page is shown as a
        // dialog.
        val bookingData = booking.orNull()
        if (bookingData == null) {
            findNavController().navigateUp()
            return
        }
        bookingData.event?.let { logEvent(it) }
        findNavController().showDialog(
            WebPageDestination.create(
                bookingData.title,
                bookingData.uri,
                // Event reported for the page, chosen by the event that opened it
                when (bookingData.event) {
                    // Example: a page opened with TicketPurchaseOpened is given
                    // TicketPurchaseClosed, and PassPurchaseOpened is given PassPurchaseClosed;
                    // any other or null event gives null.
                    TicketPurchaseOpened -> TicketPurchaseClosed
                    PassPurchaseOpened -> PassPurchaseClosed
                    else -> null
                },
            ),
        )
    }

    private fun onFinishRequested(it: Unit) {
        // When the fragment has no activity, activity is null and nothing happens.
        activity?.finish()
    }

    private fun showTippingSheet() {
        // Added to childFragmentManager directly instead of going through the navigator, unlike
        // the Tipping destination in showTippingDialog.
        val tippingPayload = TippingBottomSheet.newInstance(true, TipFromRideStatus)
        tippingPayload
            .showIn(childFragmentManager)
    }

    private fun onRatingSubmitted(param: Pair<Station?, Boolean>) {
        val (station, tippingPopupEnabled) = param
        // Rating is opened with this fragment's own ride id, whereas onFeedbackSubmitted uses the
        // id carried in the RatingArgs.
        findNavController().navigate(
            Rating(
                rideIdArg,
            ),
        )
    }

    private fun onFeedbackSubmitted(args: RatingArgs) {
        findNavController().navigate(
            Rating(args.rideId),
        )
    }

    private fun showTippingDialog() {
        // Navigates to Tipping only when the child fragment manager holds no fragment tagged
        // TippingDialog.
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
        // navigateUp leaves only the current destination, unlike the navigateBack used for ending
        // the ride.
        findNavController().navigateUp()
    }

    /**
     * Used for both returnToStart and finishFlow: as the navigation's back, to the screen the status
     * was opened over (ride creation for a just-booked ride), or out of the app from the start's
     * first screen. The start checks are not run again: they would open the ride's status once more.
     */
    private fun onEndRideRequested(it: Unit) {
        findNavController().navigateBack()
    }

    private fun onTicketDataChanged(ticketData: TicketData) {
        // Direct goes straight to one ticket with no booking id and no variant; Selection may
        // still ask the user to choose.
        when (ticketData) {
            is TicketData.Selection -> showTicketChoices(ticket = ticketData)
            is TicketData.Direct -> {
                navigateToTicket(findNavController(), null, ticketData.ticketId, null)
            }
        }
    }

    private fun onRideInfoShared(rideInfo: TextResource) {
        // The resource share message goes first and the ride's own info text second.
        shareText(
            this,
            TextResource.fromResource(PartialText.share_message),
            rideInfo,
        )
    }

    private fun onRideDialogRequested(it: RideDialogData) {
        // One still shown (the app left and come back to while it showed) is not shown a second time.
        if (rideDialog?.isShowing != true) showRideDialog(rideDialogData = it)
    }

    /**
     * The last dialog built, kept so that onRideDialogRequested can skip one still showing and
     * onDestroyView can close it.
     */
    private var rideDialog: android.app.Dialog? = null

    // The ride's dialog goes with its screen (replaced by the sign-in after a sign-out elsewhere), kept to show again.
    override fun onDestroyView() {
        // The dismiss listener is cleared first, so closing the dialog together with the view does
        // not call viewModel.expand() the way a user dismissal does.
        rideDialog?.apply { setOnDismissListener(null); dismiss() }
        super.onDestroyView()
    }

    private fun showRideDialog(rideDialogData: RideDialogData) {
        // Inflated without a parent, because the dialog's setView places the layout.
        val dialogLayout = RideDialogBinding.inflate(layoutInflater, null, false)
        dialogLayout.title.text = rideDialogData.title.resolve(requireContext())
        dialogLayout.message.text = rideDialogData.message.resolve(requireContext())
        // Any way the dialog closes, by a button or by touching outside, reaches the dismiss
        // listener, which calls expand.
        rideDialog = MaterialAlertDialogBuilder(requireContext())
            .setView(dialogLayout.root).apply {
                when (rideDialogData.type) {
                    is RideDialogData.Type.WithAlternative -> {
                        // WithAlternative offers two buttons: the negative one keeps the booked
                        // ride, and the positive one also opens CancelAndBuyTicket for this ride.
                        setNegativeButton(PartialText.statusBooked) { _, _ -> viewModel.expand() }
                        setPositiveButton(PartialText.CANCEL_AND_BUY_YOUR_OWN) { _, _ ->
                            viewModel.expand()
                            findNavController().navigate(CancelAndBuyTicket(rideIdArg))
                        }
                    }

                    // Info offers a single positive button that only calls expand.
                    RideDialogData.Type.Info -> {
                        setPositiveButton(PartialText.go) { _, _ ->
                            viewModel.expand()
                        }
                    }
                }
            }.setOnDismissListener {
                viewModel.expand()
            }.show()
    }

    /**
     * Each action maps to one view-model call, one navigation or one dial intent. Actions that log
     * do so before acting.
     */
    private fun handleAction(actionState: RideStatusActions) {
        when (actionState) {
            RideStatusActions.Back -> {
                logEvent(
                    BackClicked
                )
                viewModel.navigateBack()
            }

            is RideStatusActions.CallDriver -> {
                logEvent(
                    CallDriverClicked
                )
                // ACTION_DIAL only opens the dialer with the number filled in. Here the number is
                // placed into the tel: URI as given, while ContactHelp below builds the URI with
                // Uri.fromParts, which encodes it.
                val intent = Intent(Intent.ACTION_DIAL)
                intent.data = Uri.parse("tel:${actionState.phoneNumber}")
                startActivity(intent)
            }

            // Both actions log RideDetailsClicked and open the details of this fragment's ride.
            RideStatusActions.OpenRideDetails, RideStatusActions.ItineraryClicked -> {
                logEvent(
                    RideDetailsClicked
                )
                findNavController().navigate(RideDetails(rideIdArg))
            }

            RideStatusActions.CancelRide -> {
                logEvent(
                    CancelRideClicked
                )
                viewModel.dismiss()
            }

            RideStatusActions.RateRide -> {
                logEvent(
                    RateRideClicked
                )
                viewModel.refresh()
            }

            // ShowTickets, BuyTicket, OpenPayment, SelectItem and ItineraryHopClicked log nothing.
            RideStatusActions.ShowTickets -> viewModel.reset()
            RideStatusActions.BuyTicket -> viewModel.clear()
            RideStatusActions.GiveTip -> {
                logEvent(
                    GiveTipClicked
                )
                viewModel.collapse()
            }

            // SelectItem and ItineraryHopClicked pass the toString() of the item or hop to
            // showError.
            RideStatusActions.OpenPayment -> viewModel.showLoading()
            is RideStatusActions.SelectItem -> viewModel.showError(actionState.item.toString())
            is RideStatusActions.ItineraryHopClicked -> viewModel.showError(actionState.hop.toString())
            RideStatusActions.ReportIssue -> {
                logEvent(
                    ReportIssueClicked
                )
                viewModel.hideLoading()
            }

            RideStatusActions.ShareRide -> {
                logEvent(
                    ShareRideClicked
                )
                viewModel.scrollToTop()
            }

            RideStatusActions.ShowRoute -> {
                logEvent(
                    ShowRouteClicked
                )
                viewModel.startAnimation()
            }

            // The map buttons and the unlock header of the status content.
            RideStatusActions.SlideUnlocked -> viewModel.bindViews()
            is RideStatusActions.ContactHelp -> startActivity(Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", actionState.phoneNumber, null)))
            // These repeat the handlers of Back and ShareRide without logging an event.
            RideStatusActions.NavigateBackAction -> viewModel.navigateBack()
            RideStatusActions.ShareAction -> viewModel.scrollToTop()
            // The map, my-location and toggle buttons all reframe the ride through startAnimation,
            // while a map gesture calls stopFollowing instead.
            RideStatusActions.MapAction, RideStatusActions.MyLocationAction, RideStatusActions.ToggleAction -> viewModel.startAnimation()
            RideStatusActions.MapGesture -> viewModel.stopFollowing()
        }
    }

    private fun registerResultListeners() {
        // The tipping result is listened for on childFragmentManager, and the ticket-shop result
        // through the Fragment extension on the parent fragment manager. Any tipping result calls
        // collapse and its bundle is ignored; a ticket-shop result calls showMessage only when it
        // carries a ticket id.
        childFragmentManager.setFragmentResultListener("tipping-dialog-bundle", this) { _, _ ->
            viewModel.collapse()
        }
        setFragmentResultListener("ticket-shop-result-bundle") { _, bundle ->
            bundle.getString("ticket-shop-ticketid")?.let { ticketId ->
                viewModel.showMessage(ticketId)
            }
        }
    }

    private fun showTicketChoices(ticket: TicketData.Selection) {
        // Example: a selection with one item goes straight to that ticket with the booking id and
        // the item's variant. With three items, a bottom options list with three options is shown.
        if (ticket.items.size == 1) {
            navigateToTicket(
                findNavController(),
                ticket.bookingId,
                ticket.items.first().ticketId,
                ticket.items.first().variant,
            )
            return
        }
        // One option is built per item, in list order.
        createBottomOptions {
            ticket.items.forEach { item ->
                option {
                    it.configureTicketOption(item = item, selection = ticket)
                }
            }
        }.show()
    }

    private fun RatingMapper.configureTicketOption(
        item: TicketData.Item,
        selection: TicketData.Selection
    ) {
        // Each option shows the item's label as plain text with the card icon, and a tap opens
        // that item's ticket.
        text(TextResource.fromText(item.label))
        icon(DrawableIds.iconCard)
        onClick { openTicketDetails(selection, item) }
    }

    private fun openTicketDetails(selection: TicketData.Selection, ticket: TicketData.Item) {
        // The same call as the single-item path in showTicketChoices, taking the booking id from
        // the selection and the ticket id and variant from the chosen item.
        navigateToTicket(
            findNavController(),
            selection.bookingId,
            ticket.ticketId,
            ticket.variant,
        )
    }
}
