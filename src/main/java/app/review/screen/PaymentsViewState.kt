/*
 * Models the payments screen's state as loading, ready or failed. A ready state holds the data
 * that PaymentsOverviewMapper turns into sections and may name a selection mode.
 */
package app.review.screen

import app.payment.model.PaymentMethod
import app.payment.AvailablePaymentMethod
import app.payment.CreditsData
import app.payment.SelvaTecAccount
import app.payment3.FormattedLanroDex

sealed class PaymentsViewState {

    data object LoadingState : PaymentsViewState() {
        override fun toString(): String = "Loading"
    }

    /**
     * When null, creditsData, passes and selvaTecAccount each drop their section in the mapper,
     * and a null selectionMode gives a ViewState with no selection mode.
     */
    data class ReadyState(
        val availablePaymentMethods: AvailablePaymentMethod,
        val creditsData: CreditsData?,
        val passes: List<FormattedLanroDex>?,
        val selvaTecAccount: SelvaTecAccount?,
        val addedPaymentMethods: List<PaymentMethod>,
        val selectionMode: SelectionMode?,
    ) : PaymentsViewState() {
        /**
         * Keeps the data-class format but uses the shorter name Ready, matching the Loading and
         * Failed names of the objects.
         */
        override fun toString(): String =
            "Ready(availablePaymentMethods=$availablePaymentMethods, creditsData=$creditsData, " +
                "passes=$passes, selvaTecAccount=$selvaTecAccount, " +
                "addedPaymentMethods=$addedPaymentMethods, selectionMode=$selectionMode)"
    }

    data object FailedState : PaymentsViewState() {
        override fun toString(): String = "Failed"
    }

    sealed interface SelectionMode {
        data object PaymentMethods : SelectionMode {
            override fun toString(): String = "PaymentMethods"
        }

        data object CreditOptions : SelectionMode {
            override fun toString(): String = "CreditOptions"
        }
    }
}
