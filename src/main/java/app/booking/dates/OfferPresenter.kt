/*
 * Connects the ride-booking knot state to an offer screen. getState turns each Ready state's offer
 * step into a UI state, and getTimeline signals when a ShowableOffer should be shown. refresh and
 * selectStop push OfferAction values into the knot. Those actions only take effect after install
 * has registered the reducers, which rewrite a RideDraftCleared step into a Cancelling or Selected
 * step.
 */
package app.booking.dates

import app.analytics.ShowableOffer
import app.booking.action.CancelAction
import app.booking.action.RideRequest
import app.booking.dates.OfferTree.Location
import app.booking.model.OfferStatus
import app.booking.dates.OfferTree.PassengerAreaStatus
import app.booking.dates.OfferTree.RideState
import app.knot.Feature
import app.formatting.AddressFormatter
import app.payment3.FormatMoneyAction
import app.resources.R
import app.rx.mapNotNull
import text.UiText
import app.time.TimeFormatter
import de.halfbit.knot3.CompositeKnot
import de.halfbit.knot3.Effect
import io.reactivex.rxjava3.core.Observable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.rx3.asFlow

internal class OfferPresenter(
    private val knot: CompositeKnot<RideState>,
    private val addressFormatter: AddressFormatter,
    private val formatMoneyAction: FormatMoneyAction,
    private val timeFormatter: TimeFormatter,
) : TimelineScreen, Feature<RideState> {

    /**
     * Non-Ready states are filtered out first, and a null journey is dropped by mapNotNull, so the
     * screen keeps its previous UI state in both cases.
     */
    override fun getState(): Flow<Any> = knot.state.asFlow()
        .filterIsInstance<RideState.Ready>()
        .mapNotNull {
            when (val step = it.journeyOf()) {
                null -> null
                is PassengerAreaStatus.RideDraftCleared.Pending ->
                    OfferUiState.Loading(UiText.CREATOR.fromResource(R.string.offers_loading))
                is PassengerAreaStatus.RideDraftCleared.Cancelling -> OfferUiState.Cancelling
                is PassengerAreaStatus.RideDraftCleared.Submitted -> when (step.offer.propertyName) {
                    // A submitted offer whose availability is Unavailable still shows the loading
                    // text; any other availability builds the full offer UI from the step and the
                    // state's details.
                    OfferStatus.Availability.Unavailable ->
                        OfferUiState.Loading(UiText.CREATOR.fromResource(R.string.offers_loading))
                    else -> step.toJourneyUi(
                        addressFormatter,
                        formatMoneyAction,
                        timeFormatter,
                        it.details.postMessage(),
                    )
                }
            }
        }
        .withMinDelay(1500L)

    /**
     * Works on every state, Ready or not. Only a Pending step or an Unavailable Submitted offer
     * yields ShowableOffer; all other steps are dropped. distinctUntilChanged then collapses
     * repeats, so Pending followed by Unavailable Submitted gives a single emission.
     */
    override fun getTimeline(): Observable<ShowableOffer> = knot.state
        .mapNotNull {
            when (val step = it.journeyOf()) {
                null -> null
                is PassengerAreaStatus.RideDraftCleared.Pending -> ShowableOffer
                is PassengerAreaStatus.RideDraftCleared.Submitted ->
                    if (step.offer.propertyName == OfferStatus.Availability.Unavailable) ShowableOffer else null
                else -> null
            }
        }
        .distinctUntilChanged()

    /**
     * Dispatches CancelClicked, so once install has run the reducer moves the step to Cancelling.
     */
    override fun refresh() {
        knot.change.accept(OfferAction.CancelClicked)
    }

    /**
     * The solutionId becomes the middle field of the Location in the Selected step that the
     * reducer builds.
     */
    override fun selectStop(solutionId: String) =
        knot.change.accept(OfferAction.ShowSelectedOffer(solutionId))

    override fun install(knot: CompositeKnot<RideState>) {
        knot.registerPrime<OfferAction, Any> {
            changes {
                reduce<OfferAction.ShowSelectedOffer> { change ->
                    when (val state = this) {
                        // Outside Ready, or for any step other than RideDraftCleared, the state is
                        // returned unchanged with a null action.
                        !is RideState.Ready -> Effect.WithAction(state, null)
                        else -> when (state.step) {
                            is PassengerAreaStatus.RideDraftCleared -> {
                                val step = state.step as PassengerAreaStatus.RideDraftCleared
                                // Origin, destination and schedule carry over. The Location pairs
                                // the draft's searchId with the chosen solutionId and the product
                                // area id from the current details.
                                state.copy(
                                    step = PassengerAreaStatus.FinishedStep.Selected(
                                        step.origin,
                                        step.destination,
                                        Location(step.searchId, change.solutionId, state.details.productArea.id),
                                        step.schedule,
                                    ),
                                ).only
                            }

                            else -> Effect.WithAction(state, null)
                        }
                    }
                }
                reduce<OfferAction.CancelClicked> {
                    when (val state = this) {
                        !is RideState.Ready -> Effect.WithAction(state, null)
                        else -> when (state.step) {
                            is PassengerAreaStatus.RideDraftCleared -> {
                                val step = state.step as PassengerAreaStatus.RideDraftCleared
                                // The step becomes Cancelling with the same route, searchId and
                                // schedule. Only a Submitted step adds a RideRequest carrying its
                                // offer id; any other RideDraftCleared step adds CancelAction.
                                state.copy(
                                    step = PassengerAreaStatus.RideDraftCleared.Cancelling(
                                        step.origin,
                                        step.destination,
                                        step.searchId,
                                        step.schedule,
                                    ),
                                ) + if (step is PassengerAreaStatus.RideDraftCleared.Submitted)
                                    RideRequest(step.searchId, step.offer.offerId)
                                else CancelAction
                            }

                            else -> Effect.WithAction(state, null)
                        }
                    }
                }
            }
        }
    }

    /**
     * Changes sent through knot.change; they are handled only by the reducers that install
     * registers.
     */
    sealed class OfferAction {
        data object CancelClicked : OfferAction()
        data class ShowSelectedOffer(val solutionId: String) : OfferAction()
    }
}
