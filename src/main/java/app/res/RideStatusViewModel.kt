package app.res

import android.content.res.Resources
import app.formatting.AddressFormatter
import app.map.toLegMarkers
import app.map.toStopMarkers
import app.payment3.CheckoutState
import app.payment3.FormatMoneyAction
import app.provider.DrawerRepository
import app.ride.*
import app.ride2.RideMode
import app.ride2.RideSceneEvent
import app.ride2.RideSceneMessage
import app.ride2.RideState
import app.time.ApiResponse
import app.time.TimeFormatter
import app.time.TimeProvider2
import app.viewmodel.ViewModelBase
import kotlinx.coroutines.CoroutineScope
import de.halfbit.knot3.CompositeKnot
import kotlinx.coroutines.cancel

/**
 * Most callback interfaces are forwarded to injected delegates. This class itself only maps knot
 * state and signaler events to views and sends commands.
 */
internal class RideStatusViewModel(
    private val knot: CompositeKnot<RideState>,
    private val signaler: Vi.b_2<RideSceneEvent>,
    private val resources: Resources,
    private val timeFormatter: TimeFormatter,
    private val timeRangeFormatter: ApiResponse,
    private val addressFormatter: AddressFormatter,
    private val formatMoneyAction: FormatMoneyAction,
    private val formatPaymentMethodAction: CheckoutState,
    private val timeProvider: TimeProvider2,
    private val drawerRepository: DrawerRepository,
    private val shareRideDelegate: ResultCallbacks,
    private val vehicleDelegate: ToastHost,
    private val showTippingDelegate: ReportSink,
    private val unlockDoorDelegate: SessionCallbacks,
    private val showAutonomousOnboardingDelegate: TimeSource,
    private val ticketPurchaseDialogDelegate: ScreenRouter,
    private val coroutineScope: CoroutineScope
) : ViewModelBase(), ScreenBindings,
    ResultCallbacks by shareRideDelegate,
    ToastHost by vehicleDelegate,
    ReportSink by showTippingDelegate,
    SessionCallbacks by unlockDoorDelegate,
    ScreenRouter by ticketPurchaseDialogDelegate {

    // A new shared stream is created on every call.
    private fun sharedStateStream() =
        signaler.S {
            // now is read when each event is mapped, not when the stream is created.
            RideStatusInput(
                value = it,
                now = timeProvider.now(),
                resources = resources,
                timeFormatter = timeFormatter,
                timeRangeFormatter = timeRangeFormatter,
                addressFormatter = addressFormatter,
                formatMoneyAction = formatMoneyAction,
                formatPaymentMethodAction = formatPaymentMethodAction
            )
        }.e0()

    private fun sharedRideStateStream() =
        knot.state.S {
            RideStatusInput(
                value = it,
                now = timeProvider.now(),
                resources = resources,
                timeFormatter = timeFormatter,
                timeRangeFormatter = timeRangeFormatter,
                addressFormatter = addressFormatter,
                formatMoneyAction = formatMoneyAction,
                formatPaymentMethodAction = formatPaymentMethodAction
            )
        }.e0()

    /**
     * Every access builds a new stream that keeps only RideSceneMessage events and emits their
     * message.
     */
    override val titleView
        get() = sharedStateStream()
            .S { it.value }
            .Y(RideSceneMessage::class.java)
            .S { it.message }

    override val iconView get() = iconViewOf(signaler)

    override val subtitleView get() = subtitleViewOf(sharedRideStateStream())

    override val buttonView get() = buttonViewOf(knot.state)

    override val imageView get() = imageViewOf(sharedStateStream())

    override val labelView get() = labelViewOf(signaler)

    override val dividerView get() = dividerViewOf(knot.state)

    override val badgeView
        get() = sharedRideStateStream().S { input ->
            val ready = input.value as? RideState.Ready
            // True only for a Ready state outside historical mode; every other state gives false.
            ready != null && ready.rideMode != RideMode.Historical
        }.s()

    override val checkboxView get() = checkboxViewOf(sharedRideStateStream())

    override val progressView get() = progressViewOf(knot.state)

    override val containerView get() = containerViewOf(signaler)

    override val listView get() = listViewOf(signaler)

    override val emptyView get() = emptyViewOf(knot.state)

    override val searchView get() = searchViewOf(knot.state)

    /**
     * Falls back to an empty list when the state is not Ready or there is no booked solution.
     */
    override val hintView
        get() = sharedRideStateStream()
            .S { input ->
                (input.value as? RideState.Ready)?.rideData?.bookedSolution
                    ?.toLegMarkers(input.addressFormatter) ?: emptyList()
            }.s()

    override val avatarView get() = avatarViewOf(signaler)

    override val menuView get() = menuViewOf(sharedRideStateStream())

    override val adapter get() = adapterOf(signaler)

    override val switchView get() = switchViewOf(sharedRideStateStream())

    override val spinnerView get() = spinnerViewOf(knot.state)

    override val tabView get() = tabViewOf(signaler)

    override val closeView get() = closeViewOf(sharedRideStateStream())

    override val moreView get() = moreViewOf(signaler)

    /**
     * Read from the delegate on every access, not cached.
     */
    override val footer get() = showAutonomousOnboardingDelegate.now

    /**
     * Each command reads knot.change when it is called rather than holding it.
     */
    override fun refresh() { sendRefresh(knot.change) }

    override fun reset() { sendReset(knot.change) }

    override fun dismiss() { sendDismiss(knot.change) }

    override fun startAnimation() { sendStartAnimation(knot.change) }

    override fun clear() { sendClear(knot.change) }

    override fun showLoading() { sendShowLoading(knot.change) }

    override fun hideLoading() { sendHideLoading(knot.change) }

    override fun showError(stationId: String) { sendShowError(knot.change, stationId) }

    /**
     * Only the drawer is closed; the knot gets no command.
     */
    override fun navigateBack() { drawerRepository.close() }

    /**
     * Uses raw knot state because stop markers need no formatter.
     */
    override val fabView
        get() = knot.state
            .S { state ->
                (state as? RideState.Ready)?.rideData?.bookedSolution
                    ?.toStopMarkers() ?: emptyList()
            }
            .s()

    /**
     * The view model owns the injected scope, so it cancels it here before releasing the knot and
     * running base cleanup.
     */
    override fun onCleared() {
        coroutineScope.cancel()
        knot.dispose()
        super.onCleared()
    }
}
