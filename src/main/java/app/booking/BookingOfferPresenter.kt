/*
 * Derives the offer-step UI streams from the knot's state stream. Each stream finds the selected
 * solution by matching the ride's solutionId against the step's solutions, then turns it into a
 * fare breakdown, fare text, a chargeability flag or an optional fare-chargeable value. Money is
 * formatted through the injected FormatMoneyAction. States that are not Ready with an Offer step
 * become empty text or false, or are dropped.
 */
package app.booking

import app.rx.mapNotNull
import api.models.Document
import app.booking.model.PriceCharge
import app.booking.model.State
import app.booking.model.Step
import app.booking.model.findSolutionById
import app.fare.FareBreakdown
import app.payment3.FormatMoneyAction
import text.UiText
import util.toOptional
import io.reactivex.rxjava3.core.Observable
import payment.Money
import java.util.Optional
import de.halfbit.knot3.CompositeKnot

/**
 * Streams of the selected offer's fare breakdown, fare text and fare chargeability.
 */
class BookingOfferPresenter(
    knot: CompositeKnot<State>,
    private val formatMoneyAction: FormatMoneyAction
) : OfferContract {
    /**
     * Emits only for Ready states on the Offer step; mapNotNull drops states whose selected
     * solution is missing or has no documents.
     */
    override val offers: Observable<FareBreakdown> =
        knot.state.filter { it is State.Ready && it.step is Step.Booking.Offer }
            .mapNotNull { s ->
                val step = (s as State.Ready).step as Step.Booking.Offer
                val selectedLeg = findSolutionById(step.solutions, step.ride.solutionId)
                selectedLeg?.documents?.let(::mapOffers)
            }

    /**
     * Emits UiText.EMPTY for any state that is not Ready, not on the Offer step, or has no price;
     * distinctUntilChanged then suppresses repeated texts.
     */
    override val fareText: Observable<UiText> =
        knot.state.map { s ->
            when (s) {
                is State.Ready -> {
                    if (s.step is Step.Booking.Offer) {
                        priceFor(s.step) ?: UiText.EMPTY
                    }else{
                        UiText.EMPTY
                    }
                }
                else -> UiText.EMPTY
            }
        }.distinctUntilChanged()

    /**
     * True only when the state is Ready on the Offer step and the selected solution's price is a
     * PriceCharge.Charge.
     */
    override val validity: Observable<Boolean> = knot.state.map(EstimateCheck()).distinctUntilChanged()

    /**
     * An unknown solutionId yields false rather than an empty Optional, so a missing solution is
     * reported as not chargeable.
     */
    override val fareEstimate: Observable<Optional<Boolean>> = knot.state.distinctStationChanges { bookingStep ->
        val selectedLeg = findSolutionById(bookingStep.solutions, bookingStep.ride.solutionId)
        return@distinctStationChanges if (selectedLeg != null){
            val fareChargeable = selectedLeg.fareChargeable
            return@distinctStationChanges  fareChargeable.toOptional()
        }else{
            false.toOptional()
        }

    }

    private class EstimateCheck : (State) -> Boolean {
        override fun invoke(s: State): Boolean {
            if (s !is State.Ready) return false
            val step = s.step as? Step.Booking.Offer ?: return false
            val selectedLeg = findSolutionById(step.solutions, step.ride.solutionId)
            return selectedLeg?.let {
                // NoCharge and CustomMessage both count as not chargeable here.
                val chargeable = it.toLocation() is PriceCharge.Charge
                chargeable
            } == true
        }
    }

    private fun priceFor(step: Step.Booking.Offer): UiText? {
        val selectedLeg = findSolutionById(step.solutions, step.ride.solutionId)
        // Returns null when the solution is not found, and fareText turns that into empty text.
        val priceCharge = selectedLeg?.toLocation() ?: return null
        return priceCharge.toFareText(
                formatMoneyAction, step.options?.eldeZo
            )
    }
    /**
     * Returns the document's items sorted by position together with the formatted total.
     */
    private fun mapOffers(document: Document): FareBreakdown {
        // Items are ordered by ascending sortKey before each one is converted.
        val items = document.items.sortedBy { it.sortKey }.map(::toOfferItem)
        // A non-null overridePrice wins over price; if both are null the total is empty text.
        val total = (document.overridePrice ?: document.price)?.let { formatMoneyAction.format(Money(it.amount, it.currency)) } ?: UiText.EMPTY
        return FareBreakdown(items = items, totalPrice = total)
    }

    private fun toOfferItem(item: Document.Line): FareBreakdown.Item = FareBreakdown.Item(
        name = item.name ?: "",
        quantity = item.quantity,
        amount = item.price?.let { formatMoneyAction.format(Money(it.amountMinor * item.quantity, it.currencyCode)) }
            ?: UiText.EMPTY
    )
}
