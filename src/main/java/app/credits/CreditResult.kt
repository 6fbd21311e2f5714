/*
 * Outcome of adding credit: success, or an error carrying display text.
 */
package app.credits

import text.UiText

sealed class CreditResult {
    data object CreditAdded : CreditResult()
    data class Error(val message: UiText) : CreditResult()
}
