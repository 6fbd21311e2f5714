/*
 * Checks a list of error codes for either of two payment error codes.
 */
package app.ride.api

object PaymentErrors {

    private const val PAYMENT_METHOD_REQUIRED = "payment_method_required"
    private const val PAYMENT_RESERVATION_FAILED = "payment_reservation_failed"

    /**
     * Matches exactly and with case; an empty list gives false.
     */
    fun List<String>.isPaymentMethodRequired(): Boolean =
        containsPaymentError(this, PAYMENT_METHOD_REQUIRED) ||
            containsPaymentError(this, PAYMENT_RESERVATION_FAILED)

    private fun containsPaymentError(errorCodes: List<String>, errorCode: String): Boolean =
        errorCodes.any { it == errorCode }
}
