/*
 * Shows a booking's passengers in a list, lets the user add or edit them through a selection
 * dialog, and sends the final list back as a fragment result. The Information set by the factory
 * picks the ride type given to that dialog and the event tracked for the FAB and back press.
 * onViewCreated wires insets, listeners and then eleven flow observers. User actions (FAB, menu
 * item, list item, back press) go to SylaVoViewModel, and its flows drive the list, menu state,
 * progress bar, dialogs and navigation.
 */
package app.screen

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import api.product.mapping.Passenger
import app.fragment.BackPressHandler
import base.BaseFragment
import livedata.Event
import app.compose.setScreenContent
import app.databinding.FragmentSylaVoBinding
import app.dialog.TextDialog
import app.insets.Result
import insets.WindowInsetsController
import app.flow.collectOnLifecycle as observe
import app.logging.Logger
import app.navigation.destinations.Destination
import app.navigation.navigator
import app.resources.R as CommonR
import app.ride.edit.AdditionalPassengerPaymentContent
import app.screen.selection.Selection
import text.UiText
import app.tracking.events.BackPressed
import app.tracking.events.BackPressedOther
import app.tracking.events.MenuItemClicked
import app.tracking.events.SaveFab
import app.tracking.events.SaveFabBack
import app.tracking.logEvent
import app.view.BottomSheetContent
import app.view.makeGone
import app.view.makeVisible
import app.view.setVisibleOrGone
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.util.Optional
import passenger.selection.PassengerSelectionDialog

class SylaVoFragment : BaseFragment<FragmentSylaVoBinding>(), BackPressHandler {

    override val inflater = FragmentSylaVoBinding::inflate

    /**
     * Must be assigned before the view model is first requested, because the view model factory
     * reads it; SylaVoFragmentFactory sets it right after construction.
     */
    internal var information: Information by BottomSheetContent()

    /**
     * Created lazily on first access in onViewCreated, so information is read at that point rather
     * than when the fragment is constructed.
     */
    private val viewModel by viewModels<SylaVoViewModel> {
        SylaVoViewModelFactory(information)
    }

    /**
     * Item clicks are passed to the view model through onPassengerItemClicked.
     */
    private val adapter = PassengerTypeAdapter(::onPassengerItemClicked)

    /**
     * getActionMenuItem looks its item up in this toolbar's menu, so the menu inflated here must
     * contain menu_new_viaggi_search.
     */
    override fun getToolbar(): Toolbar = binding.appBar.toolbar.toolbar.apply {
        title = getString(CommonR.string.forgot_password_email_label)
        inflateMenu(R.menu.new_viaggiochoose_passenger)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        setUpWindowInsets(view)
        setUpListeners()
        // Observers start last, after the adapter is attached and the click listeners are set.
        observeViewModel(viewModel)
    }

    /**
     * Only the app bar gets Result.Default; the list, payment area and bottom space get
     * Result.Ignore, and apply() runs once all fit calls are registered.
     */
    private fun setUpWindowInsets(view: View) = with(WindowInsetsController(requireActivity().window)) {
        fit(binding.appBar.appBarLayout) { Result.Default }
        fit(binding.recyclerView) { Result.Ignore }
        fit(binding.additionalPassengerPayment) { Result.Ignore }
        fit(binding.bottomSpace) { Result.Ignore }
        apply()
        binding.recyclerView.adapter = adapter
        // For screen readers to announce the screen.
        view.announceForAccessibility(getString(CommonR.string.forgot_password_email_label))
    }

    private fun setUpListeners() {
        binding.fab.setOnClickListener(::onFabClicked)
        getActionMenuItem().setOnMenuItemClickListener(::onMenuItemClicked)
        // The Compose area follows stateModel: Hidden shows the FAB and an empty spacer, Shown
        // hides the FAB and shows the extra payment with its currency symbol and price.
        binding.additionalPassengerPayment.setScreenContent {
            val state by viewModel.stateModel.collectAsStateWithLifecycle()
            // Keyed on the state's hash code, so a state with a different hash fades in as new
            // content, while an equal hash keeps the current content.
            AnimatedContent(
                state,
                contentKey = { it.hashCode() },
                transitionSpec = { fadeIn() togetherWith fadeOut() }
            ) { targetState ->
                when (targetState) {
                    EditChange.Hidden -> {
                        binding.fab.makeVisible()
                        Spacer(modifier = Modifier.fillMaxWidth())
                    }
                    is EditChange.Shown -> {
                        binding.fab.makeGone()
                        AdditionalPassengerPaymentContent(
                            targetState.currencySymbol,
                            targetState.price,
                            { viewModel.showError(it) }
                        )
                    }
                }
            }
        }
    }

    private fun onFabClicked(view: View) {
        // NavigationOutcome, an existing ride, logs SaveFab; NewBooking logs SaveFabBack.
        logEvent(if (information is Information.NavigationOutcome) SaveFab else SaveFabBack)
        viewModel.submit()
    }

    private fun onMenuItemClicked(it: MenuItem): Boolean {
        logEvent(MenuItemClicked)
        viewModel.refresh()
        // The menu click returns what the base option handling returns, after the refresh is
        // requested.
        return super.onOptionsItemSelected(it)
    }

    private fun observeViewModel(viewModel: SylaVoViewModel) {
        observe(viewModel.passengersFlow, ::updatePassengers)
        observe(viewModel.selectionFlow, ::showPassengerSelection)
        observe(viewModel.dialogFlow, ::onDialogRequested)
        observe(viewModel.dismissFlow, ::showDialogText)
        observe(viewModel.passengersSelectedFlow, ::onPassengersSelected)
        observe(viewModel.doneFlow, ::onReturnToPrevious)
        observe(viewModel.optionalFlow, ::updateMenuVisibility)
        observe(viewModel.progressFlow, ::updateProgressVisibility)
        observe(viewModel.enabledFlow, ::setMenuEnabled)
        observe(viewModel.cancelFlow, ::onSelectionRequested)
        observe(viewModel.confirmFlow, ::onShowConfirmation)
    }

    private fun updatePassengers(it: List<Passenger>) {
        adapter.submitList(it)
    }

    private fun showPassengerSelection(passengerTypeSelection: Selection) {
        // Registered anew before each dialog so the result is handled with the Selection that
        // opened it; a later registration for the same key replaces this one.
        setFragmentResultListener("passenger-selection-bundle") { _, bundle ->
            onPassengerSelected(passengerTypeSelection, bundle)
        }
        with(PassengerSelectionDialog) {
            // NewBooking has no ride yet and maps to RideType.None; NavigationOutcome passes its
            // rideId as RideType.Existing.
            val rideType = when (val information = information) {
                is Information.NewBooking -> RideType.None
                is Information.NavigationOutcome -> RideType.Existing(information.rideId)
            }
            newInstance(passengerTypeSelection.arguments, rideType)
        }.show(parentFragmentManager, "passenger-selection")
    }

    private fun onSelectionRequested(it: Unit) {
        navigator().navigateTo(Destination.Main)
    }

    /**
     * Only the positive button reaches the view model; the negative one just closes the dialog.
     */
    private fun onShowConfirmation(it: Unit) {
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.import_cancel)
            .setMessage(R.string.exchange_warning)
            .setPositiveButton(CommonR.string.viaggi_current_ride) { _, _ -> viewModel.onConfirmationAccepted() }
            .setNegativeButton(CommonR.string.keyless_addlock_cancel) { _, _ -> }
            .show()
    }

    private fun onDialogRequested(event: Event<UiText>) {
        // The event is consumed only once the dialog is dismissed.
        showDialog(event.value, onDismiss = { event.consume() })
    }

    private fun showDialogText(dialogText: UiText) {
        val dialog = TextDialog.create(dialogText)
        navigator().showDialog(dialog)
    }

    private fun onPassengersSelected(passengers: List<Passenger>) {
        // The result is set before navigating back, so the list goes out under
        // passenger-options-bundle before this screen leaves.
        setPassengersResult(passengers)
        navigator().navigateBack()
    }

    private fun onReturnToPrevious(it: Unit) {
        navigator().navigateBack()
    }

    private fun updateMenuVisibility(it: Optional<UiText>) {
        // An empty Optional hides the item and leaves its old title; a present value shows it and
        // sets the resolved text as title.
        getActionMenuItem().isVisible = it.isPresent
        it.ifPresent(::applyMenuTitle)
    }

    private fun applyMenuTitle(textRef: UiText) {
        getActionMenuItem().title = textRef.resolve(requireContext())
    }

    private fun updateProgressVisibility(isLoading: Boolean) {
        binding.appBar.appProgressBar.setVisibleOrGone(isLoading)
    }

    private fun setMenuEnabled(enabled: Boolean) {
        getActionMenuItem().isEnabled = enabled
    }

    /**
     * findItem returns null if the inflated menu lacks this id, so each caller depends on
     * getToolbar having inflated it.
     */
    private fun getActionMenuItem(): MenuItem =
        binding.appBar.toolbar.toolbar.menu.findItem(R.id.menu_new_viaggi_search)

    private fun setPassengersResult(
        passengers: List<Passenger>
    ) = setFragmentResult(
        "passenger-options-bundle",
        bundleOf("passenger-options-passengers" to passengers)
    )

    private fun onPassengerItemClicked(it: PassengerItem) {
        viewModel.bindDelegate(it)
    }

    /**
     * The passenger comes from the dialog's bundle; Add passes it to addPassenger, Edit replaces
     * the entry at the index stored in the Selection.
     */
    private fun onPassengerSelected(
        passengerTypeSelection: Selection,
        bundle: Bundle
    ) = bundle.getSerializable("passenger-selection-passenger").run {
        when (this) {
            is Passenger -> {
                when (passengerTypeSelection) {
                    is Selection.Add -> viewModel.addPassenger(this)
                    is Selection.Edit -> {
                        viewModel.updatePassenger(passengerTypeSelection.index, this)
                    }
                }
            }
            else -> Logger.error("SylaVoFragment") { "Invalid type of serializable: ${this?.javaClass?.simpleName}" }
        }
    }

    /**
     * Tracks the device back press and lets the view model handle it.
     *
     * @return true to intercept the back press
     */
    override fun onBackPressed(): Boolean = true.also {
        // Back is always consumed here, so leaving the screen depends on what viewModel.dismiss
        // triggers.
        logEvent(if (information is Information.NavigationOutcome) BackPressed else BackPressedOther)
        viewModel.dismiss()
    }
}
