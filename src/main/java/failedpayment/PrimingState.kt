/*
 * Lists the priming screen's states: Initialization before the amount arrives, then PrimingReady
 * holding the amount text.
 */
package failedpayment

import text.UiText

sealed class PrimingState private constructor() {
    data object Initialization : PrimingState()
    class PrimingReady(val paymentAmount: UiText) : PrimingState() {
        /**
         * Equality and hash use only paymentAmount, so ready states with equal text compare equal.
         */
        override fun equals(other: Any?): Boolean = other is PrimingReady && paymentAmount == other.paymentAmount

        override fun hashCode(): Int = paymentAmount.hashCode()

        override fun toString(): String = "Ready(paymentAmount=${paymentAmount})"
    }
}
