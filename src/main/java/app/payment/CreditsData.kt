/*
 * Pairs a nullable Money credit balance with a flag for whether packages exist.
 */
package app.payment

import payment.Money

data class CreditsData(
    val balance: Money?,
    val hasPackages: Boolean
)
