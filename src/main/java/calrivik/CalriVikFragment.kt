/*
 * Hosts the ticket shop screen, whose view model is built for an optional ride id and whose
 * Compose scaffold draws a body for each state. UI events and effects from the body either go to
 * the matching store or are turned into navigation here, which opens date, time or search pickers.
 * Each picker writes its value back through the view model, tagged with the field's slug and type.
 * Snackbar messages from the view model are shown one after another. When the view model reports a
 * ticket id, that id is returned to the caller as a fragment result and the screen navigates up.
 */
package calrivik

import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.material.SnackbarDuration
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.clearFragmentResultListener
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.arguments.ArgumentDelegate
import com.google.android.material.timepicker.MaterialTimePicker
import com.google.android.material.timepicker.TimeFormat
import common.R as CommonR
import composeview.createScaffoldView
import content.TicketShopContent
import content.TicketShopStore
import details.TicketShopDetails
import details.TicketShopDetailsStore
import app.flow.collectEach
import places.MapSegment
import app.navigation.navigator
import observers.ResultObserver.observe as observeResult
import product.ProductField.DateField.DateFieldKind
import app.destination.CompositionContext
import composables.TopAppBar
import app.fragment.BackPressHandler
import ui.defaultBirthdayMillis
import ui.showBirthdayDatePicker
import ui.showDatePicker
import ui.showFutureDatePicker

class CalriVikFragment : Fragment(), BackPressHandler {
    internal var rideIdArg by ArgumentDelegate<String?>()

    /**
     * The factory reads rideIdArg only when the view model is first accessed, so the argument must
     * be set before the view is created.
     */
    private val viewModel: RefreshEvent by viewModels {
        CalriVikViewModelFactory(this@CalriVikFragment.rideIdArg)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = createScaffoldView(
        state = { viewModel.state.collectAsStateWithLifecycle() },
        content = { state, snackbarHostState ->
            when (val value = state.value) {
                is CalriVikState.Content -> TicketShopContent(value, remember {
                    { event: CalriVikUiEvent -> handleUiEvent(event, viewModel) }
                })
                is CalriVikState.Details -> TicketShopDetails(value, remember {
                    { effect: CalriVikEffect -> handleEffect(effect, viewModel) }
                })
                // Loading draws no body, and only the top bar is shown.
                CalriVikState.Loading -> Unit
            }

            val context = LocalContext.current
            LaunchedEffect(Unit) {
                viewModel.snackbarMessages().collectEach {
                    val message = it.asString(context)
                    val closeMsg = context.getString(CommonR.string.dismiss)

                    // With Indefinite duration this suspends until the user dismisses the snackbar
                    // or taps the dismiss action.
                    snackbarHostState.showSnackbar(
                        message = message,
                        actionLabel = closeMsg,
                        duration = SnackbarDuration.Indefinite
                    )
                }
            }
        },
        topBar = { state ->
            TopAppBar(
                title = stringResource(R.string.ticket_shop_title),
                showDivider = state.value.isLoading,
                onClickNavigation = {
                    viewModel.onBackPressed()
                }
            )
        }
    )

    /**
     * Always reports back as handled, so the default back navigation never runs and the view model
     * decides what back does.
     */
    override fun onBackPressed(): Boolean {
        viewModel.onBackPressed()

        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        observeResult(this, viewModel.ticketIdResult()) {
            onTicketIdResult(it)
        }
    }

    private fun onTicketIdResult(data: String?) {
        // A null id still produces a result, but it is an empty bundle without the ticket id key.
        val result = when (data) {
            null -> Bundle.EMPTY
            else -> bundleOf(
                "ticket-shop-ticketid" to data
            )
        }

        // The result is set before navigating up so it is already pending when the caller resumes;
        // a shop opened for no ride has no caller waiting, so its result would go to the next ride's status.
        if (rideIdArg != null) setFragmentResult("ticket-shop-result-bundle", result)

        navigator(this).navigateUp()
    }

    /**
     * Close is handled by the content store, and every other CalriVikEvent is navigation.
     */
    private fun handleUiEvent(event: CalriVikUiEvent, store: TicketShopStore) = when (event) {
        CalriVikUiEvent.Close -> store.close()
        is CalriVikEvent -> handleNavigation(event)
    }

    private fun handleNavigation(event: CalriVikEvent) {
        when (event) {
            is CalriVikEvent.OnDateClicked -> {
                val fm = parentFragmentManager
                when (event.constraint) {
                    DateFieldKind.BIRTHDAY -> {
                        // Opens at the field's current date, or at defaultBirthdayMillis() when
                        // the field has no value yet.
                        val constraint = event.currentValue?.toEpochMilli() ?: defaultBirthdayMillis()

                        showBirthdayDatePicker(fm, event.title, constraint) {
                            viewModel.onDateChanged(event.slug, it, event.type)
                        }
                    }
                    DateFieldKind.FUTURE -> showFutureDatePicker(fm, event.title, onConfirm = {
                        viewModel.onDateChanged(event.slug, it, event.type)
                    })
                    DateFieldKind.NONE -> showDatePicker(fm, onConfirm = {
                        viewModel.onDateChanged(event.slug, it, event.type)
                    }, title = event.title)
                }
            }
            is CalriVikEvent.OnGeolocationClicked -> {
                // One-shot listener for the place picked on the search screen
                setFragmentResultListener("search-fragment-bundle") { _, bundle ->
                    val location = bundle.getSerializable("search-fragment-location") as? MapSegment
                    // A missing or non-MapSegment location leaves the field unchanged.
                    if (location != null) {
                        viewModel.onLocationChanged(event.slug, location, event.type)
                    }
                    // Cleared even when no location came back, so a later search result cannot
                    // update this field.
                    clearFragmentResultListener("search-fragment-bundle")
                }

                // The listener is registered before navigating, so it is already in place when the
                // search screen sets its result.
                navigator(this).navigate(CompositionContext("search-fragment-bundle"))
            }
            is CalriVikEvent.OnOptionChanged -> {
                viewModel.onOptionChanged(event.slug, event.value, event.type)
            }
            is CalriVikEvent.OnTimeClicked -> {
                // Matches the clock to the device's 12- or 24-hour setting.
                val is24HourFormat = DateFormat.is24HourFormat(requireContext())

                val timePicker =
                    MaterialTimePicker.Builder()
                        .setTimeFormat(if (is24HourFormat) TimeFormat.CLOCK_24H else TimeFormat.CLOCK_12H)
                        .setHour(event.currentHourMinute?.first ?: 0)
                        .setMinute(event.currentHourMinute?.second ?: 0)
                        .setInputMode(MaterialTimePicker.INPUT_MODE_CLOCK)
                        .build()

                timePicker.addOnPositiveButtonClickListener {
                    val minute = timePicker.minute
                    val hour = timePicker.hour

                    viewModel.onTimeChanged(event.slug, hour, minute, event.type)
                }

                // Unlike the date pickers, which use parentFragmentManager, this dialog is shown
                // in the child fragment manager.
                timePicker.show(childFragmentManager, null)
            }
        }
    }

    /**
     * Reset and the two snackbar effects change the details store, and navigation effects share
     * the same handling as UI events.
     */
    private fun handleEffect(effect: CalriVikEffect, store: TicketShopDetailsStore) {
        when (effect) {
            CalriVikEffect.Reset -> store.reset()
            is CalriVikEffect.ShowSnackbarEffect -> store.putObject(effect.key, effect.value)
            is CalriVikEffect.SnackbarEffect -> store.removeSnackbar(effect.id)
            is CalriVikEvent -> handleNavigation(effect)
        }
    }

}
