/*
 * Builds a knot store that, when its events run, asks GetOutstandingMoneyAmountAction for the
 * amount and turns the answer into one EditAction. NoAmount gives a fixed resource text, and
 * Success gives a label holding the formatted amount. The reducer maps that action to
 * PrimingReady, and result exposes the first ready amount. The store is registered with
 * disposables.
 */
package failedpayment

import app.knot.effects
import app.knot.name
import app.outstanding.GetOutstandingMoneyAmountAction
import app.payment3.FormatMoneyAction
import app.rx.register
import text.UiText
import de.halfbit.knot3.knot
import feature.failedpayment.R

internal class FailedPaymentPrimingViewModel(
    getOutstandingMoneyAmountAction: GetOutstandingMoneyAmountAction,
    formatMoneyAction: FormatMoneyAction,
) : CreditsBalanceMapper() {
    private val store = knot<PrimingState, OpaqueBase, Unit> {
        name("FailedPaymentPrimingViewModel")
        state {
            initial = PrimingState.Initialization
        }
        events {
            effects {
                when (val result = getOutstandingMoneyAmountAction.execute()) {
                    GetOutstandingMoneyAmountAction.Result.NoAmount -> {
                        EditAction(text = UiText.resource(R.string.noAmount))
                    }
                    is GetOutstandingMoneyAmountAction.Result.Success -> {
                        EditAction(text = UiText.resource(R.string.amountLabel, formatMoneyAction.format(result.amount, false)))
                    }
                }
            }
        }
        changes {
            reduce { change ->
                when (change) {
                    is EditAction -> PrimingState.PrimingReady(paymentAmount = change.text).only
                }
            }
        }
    }.also { disposables.register(it) }

    /**
     * ofType drops Initialization, cache shares one upstream subscription, and firstOrError yields
     * the first PrimingReady text or an error if the state stream ends before one arrives.
     */
    override val result = store
        .state
        .ofType(PrimingState.PrimingReady::class.java)
        .map(PrimingState.PrimingReady::paymentAmount)
        .cache()
        .firstOrError()
}
