/*
 * Outcome of a purchase call: success value, error with optional message and codes, or
 * connectivity loss.
 */
package app.payment3

import text.UiText

sealed class CallResult {
    data class Success(val value: Any?) : CallResult()

    data class UnknownError(
        val message: UiText?,
        val errorCodes: List<Any?>
    ) : CallResult()

    data object ConnectivityError : CallResult()
}
