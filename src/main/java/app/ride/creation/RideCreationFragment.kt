/*
 * Hosts the ride creation screen as a Compose scaffold. Its UI state is collected from the view
 * model's content and toolbar streams, and its UI events go back to the view model. Start data set
 * before first use reaches the view model once, through the provider's factory. Reminder actions
 * drive dialogs, navigation, closing and cancellation notes, and dialog buttons answer through
 * those same actions. Camera moves start reverse geocoding, and its answer fills the open location
 * step's place only if that step and place are unchanged.
 */
package app.ride.creation

import android.app.Dialog
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import api.product.mapping.LocationKind
import ride.creation.bottomsheet.DestinationUseCaseFactory
import ride.creation.bottomsheet.LocationSelectionContentFactory
import ride.creation.bottomsheet.OriginUseCaseFactory
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.actions.ActionsListener
import app.analytics.events.NoVehicleTracking
import app.analytics.VelveRelNoVehicle
import app.analytics.events.RideCancelledEvent
import app.analytics.events.RideCancelledTracking
import app.tracking.logEvent
import app.cancellation.CancellationNoteDialog
import kotlinx.collections.immutable.toImmutableList
import app.compose.createScaffoldView
import app.delegate.ValueHolder
import app.dialog.AlertDialogBuilder
import app.util.Consumable
import app.flow.toFlow
import app.destination.Destination
import app.destination.Status
import app.navigation.navigator
import livedata.observe
import livedata.observeEvent
import util.unwrap as orNull
import app.booking.CancellationNote
import app.ride.creation.model.ConsumableValue
import app.ride.creation.model.ReminderAction
import app.ride.creation.model.RideCreationStartDataHolder
import app.ride.creation.model.StartData
import app.booking.dates.PointOfInterestAnalyticsEvents
import app.ride.creation.ui.ToolbarState
import app.ride.creation.ui.ToolbarVisibility
import app.ride.creation.viewmodel.ReminderActions
import app.ride.creation.viewmodel.RideCreationViewModel
import java.util.Optional
import android.location.Geocoder
import app.booking3.GeocoderFactory
import app.formatting.AddressFormatterModule
import app.formatting.SecondaryFormatterProvider
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import map.viewport.MapViewport

/**
 * Ride creation screen.
 */
class RideCreationFragment : Fragment(),
    ActionsListener {
    /**
     * The single alert on screen, if any. showConsumableDialog replaces it, and it is dismissed
     * only in onDestroy, so it outlives a view made again.
     */
    private var dialog: Dialog? = null
    /**
     * Set by the first observeActions call. Observers tied to the fragment's own lifecycle are
     * then added only once, while the view-scoped close observer is added again with each new
     * view.
     */
    private var actionsObserved = false

    /** The device's geocoder, which names the map's centre through `booking3.ReverseGeocoder`. */
    internal val geocoder by lazy { Geocoder(requireContext()) }
    /**
     * Built on the first camera move that reaches a lookup. It wraps the device geocoder with a
     * secondary address formatter.
     */
    private val reverseGeocoder by lazy { GeocoderFactory.newInstance(geocoder, SecondaryFormatterProvider.provideSecondaryFormatter(AddressFormatterModule())) }
    /**
     * The pending centre lookup. It is disposed before a new one starts, so only the latest centre
     * can answer, and again in onDestroy.
     */
    private var centreLookup: Disposable? = null
    /** Whether the camera's last move was the user's (a gesture) rather than the app's. */
    private var movedByUser = false

    /**
     * Backing store for startData, which createViewModel reads once and then clears.
     */
    private val startDataHolder = ValueHolder<StartData>()
    internal var startData: StartData? by startDataHolder

    /**
     * Created on first access, from the Compose content or onViewCreated. startData must be set
     * before then: a value set afterwards is never read.
     */
    private val viewModel: RideCreationViewModel by lazy { createViewModel() }
    private val actions: ReminderActions by lazy { viewModel.reminderActions }

    /**
     * Every back press is consumed here and handed to the reminder actions. Returning true keeps
     * the host's default back handling from running.
     */
    override fun onBackPressed(): Boolean {
        actions.onBackPressed()
        return true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // Each stream is collected with a default that applies until it emits. For example,
        // isLoading starts true, the sheet starts hidden and the toolbar starts Gone.
        return createScaffoldView(
            content = {
                val mapMarkers by viewModel.content.mapMarkers.collectAsState(emptyList())
                val selection by viewModel.content.selection.collectAsState(null)
                val routeSegments by viewModel.content.routeSegments.observeAsState(emptyList())
                val stopMarkers by viewModel.content.stopMarkers.observeAsState(emptyList())
                val pointOfInterestInfoWindow by viewModel.content.pointOfInterestInfoWindow.observeAsState(Optional.empty())
                val pointOfInterestAnalyticsEvents by viewModel.content.pointOfInterestAnalyticsEvents.observeAsState(
                    PointOfInterestAnalyticsEvents(null, null, null),
                )
                val isLoading by viewModel.content.isLoading.observeAsState(true)
                val cameraPosition by viewModel.content.cameraUpdates.toFlow().collectAsState(viewModel.content.initialCamera)
                val locationKind by viewModel.content.locationKind.observeAsState(Optional.empty())
                val isSheetExpanded by viewModel.content.isSheetExpanded.observeAsState(false)
                val isSheetVisible by viewModel.content.isSheetVisible.toFlow().collectAsState(false)
                val serviceAreas by viewModel.content.serviceAreas.observeAsState(emptyList())
                val restrictedAreas by viewModel.content.restrictedAreas.observeAsState(emptyList())
                val showBackButton by viewModel.toolbar.showBackButton.collectAsState(false)
                val showCloseButton by viewModel.toolbar.showCloseButton.observeAsState(false)
                val showHelpButton by viewModel.toolbar.showHelpButton.observeAsState(false)
                val showSettingsButton by viewModel.toolbar.showSettingsButton.observeAsState(false)
                val products by viewModel.content.products.collectAsState(null)
                val selectedProductArea by viewModel.content.selectedProductArea.collectAsState(null)
                val selectedOption by viewModel.content.selectedOption.observeAsState(Optional.empty())
                val toolbarVisibility by viewModel.toolbar.visibility.observeAsState(ToolbarVisibility.Gone)
                val toolbarState by viewModel.toolbar.state.collectAsState(ToolbarState(null, null, null, null))
                val effects = viewModel.reminderActions.effects.toFlow()
                val locationSheet = currentSheet(viewModel)
                val uiState =
                    RideCreationUiState(
                        cameraPosition,
                        isLoading,
                        showBackButton,
                        showHelpButton,
                        showCloseButton,
                        showSettingsButton,
                        toolbarState,
                        products?.toImmutableList(),
                        selectedProductArea,
                        mapMarkers.toImmutableList(),
                        selection,
                        routeSegments.toImmutableList(),
                        stopMarkers.toImmutableList(),
                        pointOfInterestInfoWindow.orNull(),
                        pointOfInterestAnalyticsEvents,
                        selectedOption.orNull(),
                        locationKind.orNull(),
                        isSheetExpanded,
                        isSheetVisible,
                        serviceAreas.toImmutableList(),
                        restrictedAreas.toImmutableList(),
                    )
                RideCreationScreen(
                    uiState,
                    toolbarVisibility,
                    effects,
                    { modifier ->
                        val banner by viewModel.bannerModel.banner.observeAsState(null)
                        // The banner is composed only while the banner model holds a value. Its
                        // dismiss callback goes to content.dismissBanner.
                        banner?.let {
                            RideCreationBanner(this, it, modifier) { viewModel.content.dismissBanner() }
                        }
                    },
                    { event -> handleUiEvent(event) },
                    locationSheet?.let { sheet -> @Composable { modifier: Modifier -> BottomSheetContent(this, sheet, modifier) {} } },
                    { event ->
                        if (event == RideCreationUiEvent.CameraMovedByUser || event == RideCreationUiEvent.CameraMovedByApp) {
                            // The last user-or-app event decides movedByUser, and onCameraMoved
                            // reads it when a CameraMoved event arrives later. That is why the
                            // flag is set before the move is handled.
                            movedByUser = event == RideCreationUiEvent.CameraMovedByUser
                        }
                        if (event is RideCreationUiEvent.CameraMoved) onCameraMoved(event.viewport)
                    },
                )
            },
        )
    }

    /**
     * Ties the dialog and the lookup to the fragment's life, not the view's.
     */
    override fun onDestroy() {
        dialog?.dismiss()
        dialog = null
        // Stops a pending answer from reaching the view model once the fragment is gone.
        centreLookup?.dispose()
        super.onDestroy()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Runs for each view created. observeActions uses its own flag to keep fragment-scoped
        // observers from being added twice.
        observeActions(actions)
    }

    private fun observeActions(actions: ReminderActions) {
        val firstView = !actionsObserved
        actionsObserved = true
        // Observed with the fragment as owner, so the observer stays while the view is made again.
        if (firstView) observe(this, actions.dialogEvents) { showConsumableDialog(it) }
        observeEvent(this, actions.navigationEvents) { handleNavigation(it) }
        // A close event only navigates back, once: the observer ends with the view (one more comes with each view made again).
        observe(viewLifecycleOwner, actions.closeEvents) { onRetry() }
        // Added once, with the fragment as owner, like the dialog observer.
        if (firstView) observe(this, actions.cancellationNotes) { showCancellationNote(it) }
    }

    /**
     * Dismissing the previous dialog fires its dismiss listener, which runs its dismissAction and
     * consumes it before the new dialog is shown.
     */
    private fun showConsumableDialog(consumable: Consumable<ConsumableValue>) {
        dialog?.dismiss()
        val newDialog = createDialog(consumable)
        newDialog.show()
        dialog = newDialog
    }

    /**
     * Status destinations go through showStatus and all others through navigate. Each is handled
     * once: the view made again (back from the screen it opened) does not open it anew.
     */
    private fun handleNavigation(destination: Destination) {
        // Status destinations and all other destinations go through separate navigator calls.
        when (destination) {
            is Status -> navigator(this).showStatus(destination)
            else -> navigator(this).navigate(destination)
        }
    }

    private fun onRetry() {
        navigator(this).navigateBack()
    }

    private fun showCancellationNote(note: CancellationNote) {
        // The analytics event is logged even when there is no message and so no dialog.
        note.analyticsEvent?.let { logEvent(event = it) }
        val message = note.message
        if (message != null) {
            // Only the two known cancellation events map to a tracking type. Any other event, or
            // none, passes null.
            val type =
                when (note.analyticsEvent) {
                    RideCancelledEvent -> RideCancelledTracking
                    VelveRelNoVehicle -> NoVehicleTracking
                    else -> null
                }
            // Shown only when the note carries a message. A public transport link is parsed into a
            // Uri only if present.
            navigator(this).showDialog(
                CancellationNoteDialog.newInstance(
                    message = message,
                    publicTransportUri = note.publicTransportUri?.let { Uri.parse(it) },
                    trackingType = type,
                ),
            )
        }
    }

    /**
     * Builds the alert from the consumed value: a title and message, or a custom view, then
     * optional buttons and a dismiss hook. Both buttons go through handleRejectClick, whatever
     * their role.
     */
    private fun createDialog(consumable: Consumable<ConsumableValue>): Dialog {
        val value = consumable.value
        val builder = AlertDialogBuilder(requireContext())
        when (value) {
            is ConsumableValue.Text -> {
                // Title and message are resolved against the builder's context, each only if
                // present.
                value.title?.let { builder.setTitle(it.resolve(builder.context)) }
                value.message?.let { builder.setMessage(it.resolve(builder.context)) }
            }
            is ConsumableValue.CustomView -> builder.setView(value.view)
        }
        value.positiveButton?.let {
            builder.setPositiveButton(it.text.resolve(builder.context)) { _, _ -> handleRejectClick(it, this) }
        }
        value.negativeButton?.let {
            builder.setNegativeButton(it.text.resolve(builder.context)) { _, _ -> handleRejectClick(it, this) }
        }
        // Every dismissal runs the value's dismissAction, if any, and consumes the consumable,
        // including when a newer dialog replaces this one.
        builder.setOnDismissListener { _ -> handleDialogDismiss(value, consumable, this) }
        // Back and outside taps cannot close it, so it closes only through its buttons or a
        // dismiss call.
        builder.setCancelable(false)
        return builder.create()
    }

    private fun handleRejectClick(
        button: ConsumableValue.Button,
        fragment: RideCreationFragment,
    ) {
        // A button without an action returns here, so it neither logs nor acts.
        val reminder = button.action as ReminderAction? ?: return
        // The analytics event is logged before the reminder is handled.
        logEvent(event = button.analyticsEvent)
        fragment.handleReminder(reminder)
    }

    private fun handleDialogDismiss(
        value: ConsumableValue,
        consumable: Consumable<ConsumableValue>,
        fragment: RideCreationFragment,
    ) {
        val reminder = value.dismissAction as ReminderAction?
        if (reminder != null) fragment.handleReminder(reminder)
        // Consumed after the dismiss action has run.
        consumable.consume()
    }

    private fun handleReminder(reminder: ReminderAction) {
        // Each of the four reminder kinds maps one-to-one to its call on the reminder actions.
        when (reminder) {
            ReminderAction.ACCEPT_TICKET_REMINDER -> actions.acceptTicketReminder()
            ReminderAction.REJECT_TICKET_REMINDER -> actions.rejectTicketReminder()
            ReminderAction.CONFIRM_PAYMENT_METHOD_REMINDER -> actions.confirmPaymentMethodReminder()
            ReminderAction.REJECT_PAYMENT_METHOD_REMINDER -> actions.rejectPaymentMethodReminder()
        }
    }

    /**
     * While a location step is open, the address of the map's centre becomes its place: on the user's moves, and on the
     * app's own (the camera fitted again as the sheet or the view changes) only while the step has no place yet, so a
     * place picked in the search stays. An answer that comes once its step was left (continue tapped meanwhile) is dropped,
     * not taken by the next step, as is one that comes once the step's place changed (a place picked in the search meanwhile).
     */
    private fun onCameraMoved(viewport: MapViewport) {
        // Only point viewports carry a centre. Other viewports, or no open location step, end here
        // without a lookup.
        val centre = (viewport as? MapViewport.Point)?.location ?: return
        val step = viewModel.locations.step.value ?: return
        // A Departure step edits the pickup. Any other location kind edits the destination.
        val places = if (step == LocationKind.Departure) viewModel.locations.pickup else viewModel.locations.destination
        val place = places.value
        // Example: a Destination step that already has a place ignores an app-made move but looks
        // up on a user move. A step with no place looks up on either kind of move.
        if (place != null && !movedByUser) return
        // Cancels any lookup still pending for an earlier centre.
        centreLookup?.dispose()
        // The answer is observed on the main thread and checked against the step and place
        // captured above. Example: a lookup starts in Departure with no place, then continue is
        // tapped and the step becomes Destination; the answer fails the step check and is dropped.
        // The place is compared by identity, so a newly picked place also drops the answer.
        centreLookup = reverseGeocoder.toLocation(centre).observeOn(AndroidSchedulers.mainThread())
            .subscribe { if (viewModel.locations.step.value == step && places.value === place) viewModel.locations.onEvent(it) }
    }

    /**
     * Routes each screen event to the toolbar or content part of the view model. Help needs the
     * activity.
     */
    private fun handleUiEvent(event: RideCreationEvent) {
        when (event) {
            RideCreationEvent.Back -> viewModel.toolbar.onBackClicked()
            RideCreationEvent.Close -> viewModel.toolbar.onCloseClicked()
            RideCreationEvent.Help -> viewModel.toolbar.onHelpClicked(requireActivity())
            RideCreationEvent.Settings -> viewModel.toolbar.onSettingsClicked()
            is RideCreationEvent.Dismiss -> viewModel.content.dismiss()
            RideCreationEvent.Retry -> viewModel.content.retry()
            is RideCreationEvent.Refresh -> viewModel.content.refresh()
            // Reset clears content first, then refresh reloads it, in that order.
            RideCreationEvent.Reset -> {
                viewModel.content.reset()
                viewModel.content.refresh()
            }
            is RideCreationEvent.Select -> viewModel.content.select(event.item)
            is RideCreationEvent.Confirm -> viewModel.content.confirm(event.item)
            is RideCreationEvent.Remove -> viewModel.content.remove(event.item)
        }
    }

    // The start data is handed to the view model once and then dropped.
    private fun createViewModel(): RideCreationViewModel {
        // Runs once per fragment instance through lazy. An instance made again with its activity (theme or language
        // switched, the process restored) has none: the provider's view model is kept, else ride creation starts anew.
        val data = startData ?: StartData()
        // Cleared so the fragment does not keep the data after handing it over.
        startData = null
        // The holder passes the data to the provider's factory, which is used only when no view
        // model exists yet for this fragment.
        return ViewModelProvider(this, RideCreationStartDataHolder(data))[RideCreationViewModel::class.java]
    }
}
