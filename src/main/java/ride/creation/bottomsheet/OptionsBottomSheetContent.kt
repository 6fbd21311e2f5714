/*
 * Renders the ride options sheet from the controller's session flow and turns each user action
 * into an analytics event plus a controller call. The composable starts from
 * RideOptionsViewState.Empty until the session emits, passes one event handler to OptionsContent,
 * and logs a screen event when the content enters composition. Binding casts the host to
 * RideCreationFragment and hands off to SylaVoBinder, which reacts to the controller's scope
 * stream and opens the passenger screen.
 */
package ride.creation.bottomsheet

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.fragment.app.Fragment
import app.analytics.OptionStateScreen
import app.analytics.OptionsHideTracking
import app.analytics.OptionsMessageTracking
import app.analytics.OptionsPauseTracking
import app.analytics.OptionsResumeTracking
import app.analytics.OptionsShowTracking
import app.analytics.OptionsStartTracking
import app.analytics.OptionsStopTracking
import app.booking.dates.RideOptionsViewState
import app.booking.dates.ScreenController2
import app.ride.creation.RideCreationFragment
import app.tracking.TrackingEvents
import sheet.BottomSheetContent
import io.reactivex.rxjava3.disposables.CompositeDisposable

class OptionsBottomSheetContent(
    private val viewModel: ScreenController2,
) : BottomSheetContent<Fragment> {
    /**
     * The onEvent lambda is rebuilt on each recomposition; every action except Custom logs its own
     * tracking event before calling the controller, while Custom forwards its key and value
     * without logging anything.
     */
    override val content: @Composable () -> Unit = {
        val viewState by viewModel.session.collectAsState(RideOptionsViewState.Empty)
        val onEvent =
            { action: OptionsEvent ->
                when (action) {
                    is OptionsEvent.Show -> {
                        TrackingEvents.logEvent(OptionsShowTracking)
                        viewModel.showLoading()
                    }

                    is OptionsEvent.Message -> {
                        TrackingEvents.logEvent(OptionsMessageTracking)
                        viewModel.showMessage(action.text)
                    }

                    is OptionsEvent.Start -> {
                        TrackingEvents.logEvent(OptionsStartTracking)
                        viewModel.onStart()
                    }

                    // Stop is matched by equality rather than by type, unlike the other branches.
                    OptionsEvent.Stop -> {
                        TrackingEvents.logEvent(OptionsStopTracking)
                        viewModel.onStop()
                    }

                    is OptionsEvent.Resume -> {
                        TrackingEvents.logEvent(OptionsResumeTracking)
                        viewModel.onResume()
                    }

                    is OptionsEvent.Pause -> {
                        TrackingEvents.logEvent(OptionsPauseTracking)
                        viewModel.onPause()
                    }

                    is OptionsEvent.Hide -> {
                        TrackingEvents.logEvent(OptionsHideTracking)
                        viewModel.hideLoading()
                    }

                    is OptionsEvent.Custom -> viewModel.onEvent(action.key, action.value)
                }
            }
        OptionsContent(viewState, onEvent)
        LaunchedEffect(Unit) {
            // Keyed on Unit, so the screen event is logged once when the content enters
            // composition, not on every recomposition.
            TrackingEvents.logEvent(OptionStateScreen)
        }
    }

    /**
     * Casts the host fragment, so binding this content to any other Fragment type throws
     * ClassCastException.
     */
    override fun bind(
        fragment: Fragment,
        disposables: CompositeDisposable,
    ) = observeState(fragment as RideCreationFragment, disposables)

    fun observeState(
        fragment: RideCreationFragment,
        disposables: CompositeDisposable,
    ) {
        SylaVoBinder.bind(viewModel, fragment, disposables)
    }
}
