/*
 * Exposes the ride status screen as Rx streams drawn from two sources, the knot's state stream and
 * the signaler subject of scene events, and turns user commands into changes on the knot. Some
 * streams wrap each value in a RideStatusInput that carries the current time and the shared
 * formatters. Others pass the raw state stream or the signaler to helper functions. Several
 * callback interfaces are implemented by delegating to injected objects. When the view model is
 * cleared, the coroutine scope is cancelled and the knot is disposed.
 */
package app.res

import android.content.res.Resources
import app.formatting.AddressFormatter
import app.map.toLegMarkers
import app.map.toStopMarkers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject
import app.payment3.CheckoutState
import app.payment3.FormatMoneyAction
import app.provider.DrawerRepository
import app.ride.*
import app.ride2.RideMode
import app.ride2.RideSceneEvent
import app.ride2.RideSceneMessage
import app.ride2.RideState
import app.ride2.ShowMessage
import app.time.ApiResponse
import app.time.TimeFormatter
import app.time.TimeProvider2
import androidx.lifecycle.ViewModel as ViewModelBase
import kotlinx.coroutines.CoroutineScope
import de.halfbit.knot3.CompositeKnot
import kotlinx.coroutines.cancel
import ridestate.MviStore
import text.UiText

internal class RideStatusViewModel(
    private val knot: CompositeKnot<RideState>,
    private val signaler: PublishSubject<RideSceneEvent>,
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
        signaler.map {
            // now is read as each event is mapped, so every emission carries the time it was
            // processed, not the time the stream was created.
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
        }.share()

    /**
     * This works like sharedStateStream but for knot state. Each call builds its own shared
     * pipeline, so only subscribers of one returned stream share a mapping. Two getters each map
     * and timestamp the state separately.
     */
    private fun sharedRideStateStream() =
        knot.state.map {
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
        }.share()

    /**
     * Only RideSceneMessage events pass the type filter, and the title is the message each one
     * carries. Other scene events emit nothing here.
     */
    override fun getTitleView() =
        sharedStateStream()
            .map { it.value }
            .ofType(RideSceneMessage::class.java)
            .map { it.message }

    /**
     * The helpers below that take signaler or knot.state get raw values, with no timestamp or
     * formatters attached.
     */
    override fun getIconView() = iconViewOf(signaler)

    override fun getSubtitleView() = subtitleViewOf(sharedRideStateStream())

    override fun getButtonView() = buttonViewOf(knot.state)

    override fun getImageView() = imageViewOf(sharedStateStream())

    override fun getLabelView() = labelViewOf(signaler)

    override fun getDividerView() = dividerViewOf(knot.state)

    /**
     * This emits true only for a Ready state whose mode is not Historical. distinctUntilChanged
     * drops repeats, so Ready(Active), Ready(Active), Initial emits true, false.
     */
    override fun getBadgeView() =
        sharedRideStateStream().map { input ->
            val ready = input.value as? RideState.Ready
            ready != null && ready.rideMode != RideMode.Historical
        }.distinctUntilChanged()

    override fun getCheckboxView() = checkboxViewOf(sharedRideStateStream())

    override fun getProgressView() = progressViewOf(knot.state)

    override fun getContainerView() = containerViewOf(signaler)

    override fun getListView() = listViewOf(signaler)

    override fun getRootView() = emptyViewOf(knot.state)

    override fun getSearchView() = searchViewOf(knot.state)

    /**
     * Leg markers come from the Ready state's booked solution, formatted with the input's address
     * formatter. A non-Ready state or a missing solution gives an empty list.
     */
    override fun getHintView() =
        sharedRideStateStream()
            .map { input ->
                (input.value as? RideState.Ready)?.rideData?.bookedSolution
                    ?.toLegMarkers(input.addressFormatter) ?: emptyList()
            }.distinctUntilChanged()

    override fun getAvatarView() = avatarViewOf(signaler)

    override fun getMenuView() = menuViewOf(sharedRideStateStream())

    override fun getAdapter() = adapterOf(signaler)

    override fun getSwitchView() = switchViewOf(sharedRideStateStream())

    override fun getSpinnerView() = spinnerViewOf(knot.state)

    override fun getTabView() = tabViewOf(signaler)

    override fun getCloseView() = closeViewOf(sharedRideStateStream())

    override fun getMoreView() = moreViewOf(signaler)

    /**
     * Merges two filtered views of the same signaler in arrival order. ShowMessage events give
     * their message and MviStore events give their status.
     */
    override fun getMessageView(): Observable<UiText> =
        Observable.merge(signaler.ofType(ShowMessage::class.java).map { it.message }, signaler.ofType(MviStore::class.java).map { it.status })

    /**
     * Returns the onboarding delegate's now property, read anew on each call.
     */
    override fun getFooter() = showAutonomousOnboardingDelegate.now

    /**
     * Each command reads knot.change when it is called rather than holding it.
     */
    override fun refresh() { sendRefresh(knot.change) }

    override fun reset() { sendReset(knot.change) }

    override fun dismiss() { sendDismiss(knot.change) }

    override fun startAnimation() { sendStartAnimation(knot.change) }

    /**
     * The unfollow action is put on knot.change directly instead of going through a send helper.
     */
    override fun stopFollowing() { knot.change.accept(FollowMeFeature.FollowMeAction.UnfollowMe) }

    override fun clear() { sendClear(knot.change) }

    override fun showLoading() { sendShowLoading(knot.change) }

    override fun hideLoading() { sendHideLoading(knot.change) }

    override fun showError(stationId: String) { sendShowError(knot.change, stationId) }

    /**
     * The drawer is closed and the knot asked to close the scene (TripStateFeature: rating, back
     * to the start, or up).
     */
    override fun navigateBack() { drawerRepository.close(); knot.change.accept(CloseSceneChange) }

    /**
     * Stop markers need no formatter, so this maps knot.state without a RideStatusInput wrapper. A
     * non-Ready state or a missing solution gives an empty list.
     */
    override fun getFabView() =
        knot.state
            .map { state ->
                (state as? RideState.Ready)?.rideData?.bookedSolution
                    ?.toStopMarkers() ?: emptyList()
            }
            .distinctUntilChanged()

    /**
     * The scope is cancelled before the knot is disposed, and the base class cleanup runs last.
     */
    override fun onCleared() {
        coroutineScope.cancel()
        knot.dispose()
        super.onCleared()
    }
}
