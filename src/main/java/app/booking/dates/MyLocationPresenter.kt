/*
 * Drives the my-location map button by mapping ride state to the button's visibility and turning
 * clicks into map moves or permission requests. Clicks enter through bind, which pushes an event
 * into the shared knot. Install must already have registered the reducers and action handlers that
 * consume it. Permission status arrives as a flow of events that update the location indicator. A
 * click while permission is denied emits a request action, and a denial outcome posts a snackbar.
 */
package app.booking.dates

import androidx.fragment.app.FragmentActivity
import app.booking.model.LocationResult
import app.booking.model.RideState
import resources.R
import app.geo.isBookingEligible
import app.geo.withIndicator
import app.geo.withMapViewport
import app.geo.toSinglePoint
import app.event.SnackbarEventQueue
import app.knot.Feature
import app.knot.flowPerform
import app.knot.flowSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.transformLatest
import app.permission.PermissionRequester
import app.permission.PermissionRequester.PermissionResult
import app.permission.StateFactory
import text.UiText
import de.halfbit.knot3.Effect
import de.halfbit.knot3.CompositeKnot
import io.reactivex.rxjava3.core.Observable

class MyLocationPresenter(
    private val knot: CompositeKnot<RideState>,
    private val getLocationPermissionAction: StateFactory,
    private val requestLocationPermissionAction: PermissionRequester,
    private val snackbarEventQueue: SnackbarEventQueue,
) : ContentHost, Feature<RideState> {

    /**
     * Emits only when the computed visibility differs from the last value, so ride-state changes
     * that leave the button unaffected are not re-emitted.
     */
    private val content =
        knot.state
            .map(ButtonStateMapper())
            .distinctUntilChanged()

    override fun getContent(): Observable<VisibilityState> = content

    /**
     * Each call dispatches a click event carrying the given activity, which is passed on to the
     * permission request if one is needed.
     */
    override fun bind(hostActivity: FragmentActivity) {
        knot.change.accept(Event.MyLocationButtonClicked(hostActivity))
    }

    override fun install(knot: CompositeKnot<RideState>) {
        knot.registerPrime<Event, Action> {
            events {
                flowSource { getLocationPermissionFlow() }
            }
            changes {
                // Only sets the location indicator from the permission flag; no action follows.
                reduce<Event.LocationPermissionUpdate> { event ->
                    Effect.WithAction(withIndicator(event.permissionGranted))
                }
                // Chooses by the current state's user location: Present moves the map viewport to
                // that point, and Absent returns the state unchanged with no action.
                reduce<Event.MyLocationButtonClicked> { event ->
                    when (val state = userLocationData) {
                        is LocationResult.Present ->
                            Effect.WithAction(
                                withMapViewport(
                                    state.point.toSinglePoint(13f),
                                )
                            )

                        LocationResult.Absent -> Effect.WithAction(this)

                        // Without permission the click asks for it instead of moving the map
                        LocationResult.PermissionDenied ->
                            this + Action.RequestLocationPermission(event.hostActivity)
                    }
                }
            }
            actions {
                // transformLatest cancels handling of an earlier request when a newer request
                // action arrives.
                flowPerform<Action.RequestLocationPermission> {
                    transformLatest {
                        when (requestLocationPermissionAction.requestPermission(it.hostActivity)) {
                            // Granting posts nothing here, while a permanent or a
                            // rationale-required denial each posts its own snackbar text.
                            PermissionResult.Granted.INSTANCE ->
                                Unit

                            PermissionResult.PermissionDenial.PermanentlyDenied.INSTANCE ->
                                snackbarEventQueue.accept(UiText.fromResource(R.string.locationPermissionDeniedPermanently))

                            PermissionResult.PermissionDenial.RationaleRequired.INSTANCE ->
                                snackbarEventQueue.accept(UiText.fromResource(R.string.locationPermissionDeniedTemporary))
                        }
                    }
                }
            }
        }
    }

    /**
     * Each boolean emitted by the permission state factory becomes one LocationPermissionUpdate
     * event.
     */
    private fun getLocationPermissionFlow(): Flow<Event> {
        return getLocationPermissionAction()
            .map { Event.LocationPermissionUpdate(it) }
    }

    private sealed class Event {
        data class LocationPermissionUpdate(val permissionGranted: Boolean) : Event()
        data class MyLocationButtonClicked(val hostActivity: FragmentActivity) : Event()
    }

    private sealed class Action {
        data class RequestLocationPermission(val hostActivity: FragmentActivity) : Action()
    }

    /**
     * Booking eligibility wins: when it holds, the button is gone whatever the location. Otherwise
     * a denied permission still enables the button so that a click can request permission, and
     * only an absent location disables it.
     */
    class ButtonStateMapper : (RideState) -> VisibilityState {
        override fun invoke(state: RideState) =
            when {
                state.isBookingEligible -> VisibilityState.Gone

                else -> when (state.userLocationData) {
                    is LocationResult.Present, LocationResult.PermissionDenied -> VisibilityState.Enabled

                    LocationResult.Absent -> VisibilityState.Disabled
                }
            }
    }

}
